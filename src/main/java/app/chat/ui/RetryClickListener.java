package app.chat.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final AppNavigator navigator;

    public RetryClickListener(AppNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        ChatController controller = (ChatController) navigator.controller;
        // Every tap restarts the controller with the same fixed arguments.
        controller.restart(null, true);
    }
}
