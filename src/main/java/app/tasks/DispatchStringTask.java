/*
 * Deferred delivery of one string to the listener's onString; TaskDispatcher.dispatch creates this
 * task and posts it to its EventBus.
 */
package app.tasks;

import tasks.BaseStore;

public class DispatchStringTask extends BaseStore {
    public final TaskDispatcher dispatcher;
    public final String text;

    public DispatchStringTask(TaskDispatcher dispatcher, String text) {
        super(1);
        this.dispatcher = dispatcher;
        this.text = text;
    }

    @Override
    public void execute() {
        dispatcher.listener.onString(text);
    }
}
