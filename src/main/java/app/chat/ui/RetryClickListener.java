/*
 * On tap, restarts the chat through its controller by calling restart with null and true.
 */
package app.chat.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final ChatController navigator;

    public RetryClickListener(ChatController navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        ChatController controller = navigator;
        controller.restart(null, true);
    }
}
