package app.tasks2;

/**
 * A component of the measurement host that its managers reach through getMeasurementHelper.
 */
public class MeasurementHelper {
}
