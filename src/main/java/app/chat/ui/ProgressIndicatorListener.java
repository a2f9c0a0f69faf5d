package app.chat.ui;

import app.events.EventListener;
import app.events.AdapterModeEvent;

/**
 * Keeps the adapter's progress row in step with progress events. A progress of 0, or one equal to
 * the current state, is ignored.
 */
public class ProgressIndicatorListener implements EventListener {
    public final ChatController fragment;

    public ProgressIndicatorListener(ChatController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        AdapterModeEvent event = (AdapterModeEvent) o;
        ChatFragment chatFragment = fragment.navigator;
        int progress = event.mode;
        ConversationAdapter adapter = chatFragment.adapter;
        if (adapter != null && progress != 0) {
            int current = adapter.headerState;
            if (current != progress) {
                // state 1 has no row at position 0, every other state shows one
                if (current == 1) {
                    // headerState is set before each notification, so the adapter already
                    // reflects the new state.
                    adapter.headerState = progress;
                    adapter.notifyItemRangeInserted(0, 1);
                } else if (progress == 1) {
                    adapter.headerState = progress;
                    adapter.notifyItemRangeRemoved(0, 1);
                } else {
                    // When neither state is 1, both have the row, so the row is changed instead.
                    adapter.headerState = progress;
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }
}
