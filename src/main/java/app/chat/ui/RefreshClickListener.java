package app.chat.ui;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {
    public final ChatScreen host;

    public RefreshClickListener(ChatScreen host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.controller.refresh();
    }
}
