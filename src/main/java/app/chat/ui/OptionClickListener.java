package app.chat.ui;

import android.view.View;

import app.bus.EventBus;
import conversation.ConversationPresenter;
import conversation.DispatchTask;

public class OptionClickListener implements View.OnClickListener {

    public final FormHolder form;

    public OptionClickListener(FormHolder form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        ConversationPresenter presenter = form.presenter;
        // Taps are ignored while the presenter's state is locked.
        if (!presenter.state.locked) {
            EventBus bus = presenter.bus;
            DispatchTask task = new DispatchTask(presenter);
            bus.executor.submit(task).execute();
        }
    }
}
