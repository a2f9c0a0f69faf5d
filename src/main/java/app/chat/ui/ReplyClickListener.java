package app.chat.ui;

import android.view.View;

import platform.EventBus;
import conversation.NewConversationViewModel;
import conversation.OpenArticleTask;

public class ReplyClickListener implements View.OnClickListener {

    public final SearchFragment form;

    public ReplyClickListener(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        NewConversationViewModel presenter = form.presenter;
        // Ignored while the form is sent (its attachment is disabled then); otherwise the task is submitted and the
        // input is cleared with null.
        if (presenter.attachmentField.enabled) {
            EventBus bus = presenter.domain;
            OpenArticleTask task = new OpenArticleTask(presenter);
            bus.executor.submit(task).execute();
            presenter.clearInput(null);
        }
    }
}
