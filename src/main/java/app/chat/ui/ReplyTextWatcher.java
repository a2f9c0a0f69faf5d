package app.chat.ui;

import app.bus.EventBus;
import conversation.ConversationPresenter;
import conversation.UpdateFieldTask;

public class ReplyTextWatcher extends EmptyTextWatcher {

    public final FormHolder form;

    public ReplyTextWatcher(FormHolder form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ConversationPresenter presenter = form.presenter;
        String input = s.toString();
        EventBus bus = presenter.bus;
        // Every text change submits an UpdateFieldTask with the whole current text, not just the
        // changed range.
        UpdateFieldTask task = new UpdateFieldTask(presenter, input);
        bus.executor.submit(task).execute();
    }
}
