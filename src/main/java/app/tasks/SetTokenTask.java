/*
 * Holds a token string and delivers it through onToken of the dispatcher's listener when the task
 * executes.
 */
package app.tasks;

import tasks.BaseStore;

public class SetTokenTask extends BaseStore {
    public final TaskDispatcher listener;

    public final String token;

    public SetTokenTask(TaskDispatcher listener, String token) {
        super(1);
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void execute() {
        listener.listener.onToken(this.token);
    }
}
