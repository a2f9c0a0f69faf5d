/*
 * Forwards a click to the navigator's refresh; the controller is held only to reach its navigator.
 */
package app.chat.ui;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {
    public final ChatController host;

    public RefreshClickListener(ChatController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.navigator.refresh();
    }
}
