/*
 * Holds an error code and message and, when executed, passes both unchanged to onError of the
 * listener the dispatcher holds at that time.
 */
package app.tasks;

import tasks.BaseStore;

public class ErrorTask extends BaseStore {
    public final TaskDispatcher dispatcher;
    public final int code;
    public final String message;

    public ErrorTask(TaskDispatcher dispatcher, int code, String message) {
        super(1);
        this.dispatcher = dispatcher;
        this.code = code;
        this.message = message;
    }

    @Override
    public void execute() {
        dispatcher.listener.onError(code, message);
    }
}
