/*
 * Watches the chat list's scrolling and posts UI updates through a handler. Whether the last
 * adapter item is laid out sets the controller's scroll-state flag, and reaching the top refreshes
 * the footer when its state is 1. onScrolled reports once per scroll burst via isScrolling, which
 * every state change clears, and an idle state triggers a fresh report. The callback must be a
 * ChatController, since each posted task casts it.
 */
package app.chat.ui;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.state.ScrollStateHolder;
import conversation.ConversationController;

public class ChatScrollListener extends RecyclerView.OnScrollListener {
    public final Handler handler;
    public final ScrollCallback callback;
    /**
     * Set by the first onScrolled of a burst so later calls are skipped until the next state
     * change.
     */
    public boolean isScrolling = false;

    public interface ScrollCallback {
    }

    public ChatScrollListener(Handler handler, ScrollCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        isScrolling = false;
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyScrollState(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Repeats are skipped only while the list is actually scrolling; a scroll reported at idle
        // state still notifies.
        if(isScrolling && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        isScrolling = true;
        notifyScrollState(recyclerView);
    }

    public final void notifyScrollState(RecyclerView recyclerView) {
        // Defaults to true, so an empty list or one without a layout manager counts as at the
        // bottom.
        boolean onBottom = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int itemCount = layoutManager.getItemCount();
            int childCount = layoutManager.getChildCount();
            if (childCount > 0) {
                View last = layoutManager.getChildAt(childCount - 1);
                if (last != null) {
                    int lastPosition = layoutManager.getPosition(last);
                    // Example: with 20 items, a last visible child at position 19 stays at the
                    // bottom, while position 17 does not. A position of -1 is ignored.
                    if (lastPosition != -1 && itemCount != lastPosition + 1) {
                        onBottom = false;
                    }
                }
            }
        }
        // canScrollVertically(-1) is false when the list cannot move further up, that is, when it
        // shows its top.
        if(!recyclerView.canScrollVertically(-1)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(((ChatController) callback).navigator.adapter.footerState == 1) {
                        ((ChatController) callback).conversationController.refreshFooter();
                    }
                }
            });
        }
        if (onBottom) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ConversationController controller = ((ChatController) callback).conversationController;
                    ScrollStateHolder scrollState = controller.scrollState;
                    // Listeners are notified only on a real change from active to inactive.
                    if (scrollState.active) {
                        scrollState.active = false;
                        scrollState.notifyChanged(scrollState);
                    }
                    controller.scrollState.setActive(false);
                }
            });
        }
        if (!onBottom) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScrollStateHolder scrollState = ((ChatController) callback).conversationController.scrollState;
                    // Mirrors the bottom case: the flag switches to active, with a notification,
                    // only if it was inactive.
                    if (!scrollState.active) {
                        scrollState.active = true;
                        scrollState.notifyChanged(scrollState);
                    }
                }
            });
        }
    }
}
