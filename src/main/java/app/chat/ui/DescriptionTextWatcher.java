/*
 * On each change in the watched field, the new text is wrapped in an UpdateSelectionTask for the
 * form's view model, submitted to its domain executor and executed. The other TextWatcher
 * callbacks come from EmptyTextWatcher.
 */
package app.chat.ui;

import platform.EventBus;
import conversation.NewConversationViewModel;
import conversation.UpdateSelectionTask;

public class DescriptionTextWatcher extends EmptyTextWatcher {

    public final SearchFragment form;

    public DescriptionTextWatcher(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        NewConversationViewModel presenter = form.presenter;
        String input = s.toString();
        EventBus bus = presenter.domain;
        UpdateSelectionTask task = new UpdateSelectionTask(presenter, input);
        bus.executor.submit(task).execute();
    }
}
