package app.chat.ui;

import app.bus.EventBus;
import conversation.ConversationPresenter;
import conversation.UpdateOptionTask;

public class DescriptionTextWatcher extends EmptyTextWatcher {

    public final FormHolder form;

    public DescriptionTextWatcher(FormHolder form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ConversationPresenter presenter = form.presenter;
        String input = s.toString();
        EventBus bus = presenter.bus;
        // Every text change submits an UpdateOptionTask carrying the whole current text.
        UpdateOptionTask task = new UpdateOptionTask(presenter, input);
        bus.executor.submit(task).execute();
    }
}
