package app.tasks2;

/**
 * Where a measurement BaseTask is scheduled.
 */
public interface TaskHost {
}
