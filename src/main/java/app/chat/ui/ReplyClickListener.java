package app.chat.ui;

import android.view.View;

import app.bus.EventBus;
import conversation.ConversationPresenter;
import conversation.OpenArticleTask;

public class ReplyClickListener implements View.OnClickListener {

    public final FormHolder form;

    public ReplyClickListener(FormHolder form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        ConversationPresenter presenter = form.presenter;
        // Ignored while the presenter's state is locked; otherwise the task is submitted and the
        // input is cleared with null.
        if (!presenter.state.locked) {
            EventBus bus = presenter.bus;
            OpenArticleTask task = new OpenArticleTask(presenter);
            bus.executor.submit(task).execute();
            presenter.clearInput(null);
        }
    }
}
