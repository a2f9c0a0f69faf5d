/*
 * Defers an onClear call: execute looks up the dispatcher's listener at run time and calls onClear
 * on it.
 */
package app.tasks;

import tasks.BaseStore;

public class ClearTask extends BaseStore {
    public final TaskDispatcher listener;

    public ClearTask(TaskDispatcher listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public void execute() {
        listener.listener.onClear();
    }
}
