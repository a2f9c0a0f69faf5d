/*
 * Applies a mode event to the chat footer. When the conversation adapter exists, the mode becomes
 * the adapter's footer state and the whole list is redrawn; when there is no adapter, the event is
 * dropped.
 */
package app.chat.ui;

import app.events.AdapterModeEvent;
import app.events.EventListener;

public class AdapterModeListener implements EventListener {

    public final ChatController controller;

    public AdapterModeListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(Object event) {
        AdapterModeEvent casted = (AdapterModeEvent) event;
        ChatFragment navigator = controller.navigator;
        int mode = casted.mode;
        if (navigator.adapter != null) {
            // Any mode other than 1 disables reply input. This includes mode 0, which below still
            // ends as the no-footer state.
            if (mode != 1) {
                navigator.disableReplyInput();
            }
            ConversationAdapter adapter = navigator.adapter;
            // a missing mode falls back to the no-footer state
            if (mode == 0) {
                mode = 1;
            }
            adapter.footerState = mode;
            // A full refresh is needed because the footer state decides whether the list has a
            // footer row at all, so the item count and positions can change.
            adapter.notifyDataSetChanged();
        }
    }
}
