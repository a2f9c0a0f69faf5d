package app.chat.ui;

import android.view.View;

import app.util.InputMethodUtils;

public class HideKeyboardClickListener implements View.OnClickListener {
    public final ChatScreen host;

    public HideKeyboardClickListener(ChatScreen host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.fragment.messageInput.requestFocus();
        InputMethodUtils.toggleKeyboard(host.fragment.context, host.fragment.messageInput);
        host.controller.setExpanded(false);
    }
}
