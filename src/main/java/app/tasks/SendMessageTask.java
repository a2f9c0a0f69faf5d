/*
 * Stores an OptionType and a text and, when executed, forwards the pair to onMessage of the
 * dispatcher's listener, which is looked up at execute time rather than when the task is built.
 */
package app.tasks;

import tasks.BaseStore;
import options.OptionType;

public class SendMessageTask extends BaseStore {
    public final TaskDispatcher listener;

    public final OptionType message;
    public final String text;

    public SendMessageTask(TaskDispatcher listener, OptionType message, String text) {
        super(1);
        this.listener = listener;
        this.message = message;
        this.text = text;
    }

    @Override
    public void execute() {
        listener.listener.onMessage(this.message, this.text);
    }
}
