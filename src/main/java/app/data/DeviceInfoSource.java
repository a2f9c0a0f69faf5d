package app.data;

/**
 * Facts about the device and the app that the support SDK reports.
 */
public interface DeviceInfoSource {
}
