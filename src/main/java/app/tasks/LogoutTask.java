/*
 * Deferred logout signal: execute calls onLogout on the listener held by the stored TaskDispatcher
 * at run time.
 */
package app.tasks;

import tasks.BaseStore;

public class LogoutTask extends BaseStore {
    public final TaskDispatcher listener;

    public LogoutTask(TaskDispatcher listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public void execute() {
        listener.listener.onLogout();
    }
}
