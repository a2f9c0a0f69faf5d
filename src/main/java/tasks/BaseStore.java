package tasks;

/**
 * A task of the support SDK: its body is execute(), and running it runs the body, so it can be
 * posted to a handler or an executor. The kind tells tasks apart (1 for all of the SDK's tasks).
 */
public abstract class BaseStore implements Runnable {
    public final int kind;

    public BaseStore(int kind) {
        this.kind = kind;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
