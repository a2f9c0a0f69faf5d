/*
 * On tap, a DispatchTask for the form's view model is submitted to the model's domain executor and
 * executed.
 */
package app.chat.ui;

import android.view.View;

import platform.EventBus;
import conversation.NewConversationViewModel;
import conversation.DispatchTask;

public class OptionClickListener implements View.OnClickListener {

    public final SearchFragment form;

    public OptionClickListener(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        NewConversationViewModel presenter = form.presenter;
        // Taps are ignored while the form is sent (its attachment is disabled then).
        if (presenter.attachmentField.enabled) {
            EventBus bus = presenter.domain;
            DispatchTask task = new DispatchTask(presenter);
            bus.executor.submit(task).execute();
        }
    }
}
