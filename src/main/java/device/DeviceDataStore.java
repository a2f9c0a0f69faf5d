package device;

/**
 * The support SDK's store of device data.
 */
public class DeviceDataStore {
}
