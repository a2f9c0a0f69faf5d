package app.chat.ui;

import app.state.EventListener;
import app.state.ProgressChangeEvent;

/**
 * Keeps the adapter's progress row in step with progress events. A progress of 0, or one equal to
 * the current state, is ignored.
 */
public class ProgressIndicatorListener implements EventListener {
    public final ChatScreen fragment;

    public ProgressIndicatorListener(ChatScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        ProgressChangeEvent event = (ProgressChangeEvent) o;
        ChatFragment chatFragment = fragment.fragment;
        int progress = event.progress;
        MessagesAdapter adapter = chatFragment.adapter;
        if (adapter != null && progress != 0) {
            int current = adapter.progressState;
            if (current != progress) {
                // state 1 has no row at position 0, every other state shows one
                if (current == 1) {
                    // progressState is set before each notification, so the adapter already
                    // reflects the new state.
                    adapter.progressState = progress;
                    adapter.a_5.e(0, 1);
                } else if (progress == 1) {
                    adapter.progressState = progress;
                    adapter.a_5.f(0, 1);
                } else {
                    // When neither state is 1, both have the row, so e(0) is called instead.
                    adapter.progressState = progress;
                    adapter.e(0);
                }
            }
        }
    }
}
