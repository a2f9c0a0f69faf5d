/*
 * Bundles a session object with an AuthError kind and, on execute, reports them together through
 * onSessionChange of the dispatcher's current listener, read at run time rather than at
 * construction.
 */
package app.tasks;

import tasks.BaseStore;

public class ErrorTypeTask extends BaseStore {
    public final TaskDispatcher dispatcher;
    public final com.helpshift.f_2 session;
    public final AuthError errorType;

    public ErrorTypeTask(TaskDispatcher dispatcher, com.helpshift.f_2 session, AuthError errorType) {
        super(1);
        this.dispatcher = dispatcher;
        this.session = session;
        this.errorType = errorType;
    }

    @Override
    public void execute() {
        dispatcher.listener.onSessionChange(session, errorType);
    }
}
