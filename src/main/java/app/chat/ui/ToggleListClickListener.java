package app.chat.ui;

import android.view.View;

public class ToggleListClickListener implements View.OnClickListener {
    public final ChatScreen host;

    public ToggleListClickListener(ChatScreen host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.controller.setExpanded(true);
    }
}
