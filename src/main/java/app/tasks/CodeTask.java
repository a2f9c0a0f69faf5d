/*
 * Carries an int code and, when executed, passes it to onCode of whatever listener the dispatcher
 * holds at that moment.
 */
package app.tasks;

import tasks.BaseStore;

public class CodeTask extends BaseStore {
    public final TaskDispatcher dispatcher;
    public final int code;

    public CodeTask(TaskDispatcher dispatcher, int code) {
        super(1);
        this.dispatcher = dispatcher;
        this.code = code;
    }

    @Override
    public void execute() {
        dispatcher.listener.onCode(code);
    }
}
