/*
 * Each change in the watched field submits an UpdateFieldTask carrying the new text for the form's
 * view model to its domain executor, and runs it. The remaining TextWatcher callbacks come from
 * EmptyTextWatcher.
 */
package app.chat.ui;

import platform.EventBus;
import conversation.NewConversationViewModel;
import conversation.UpdateFieldTask;

public class ReplyTextWatcher extends EmptyTextWatcher {

    public final SearchFragment form;

    public ReplyTextWatcher(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        NewConversationViewModel presenter = form.presenter;
        String input = s.toString();
        EventBus bus = presenter.domain;
        UpdateFieldTask task = new UpdateFieldTask(presenter, input);
        bus.executor.submit(task).execute();
    }
}
