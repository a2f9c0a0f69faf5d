package app.tasks2;

/**
 * A measurement task of a TaskHost: its body is execute().
 */
public abstract class BaseTask {
    public final TaskHost host;

    public BaseTask(TaskHost host) {
        this.host = host;
    }

    public abstract void execute();
}
