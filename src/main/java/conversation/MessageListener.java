/*
 * Callback contract through which a view hears of messages being added, removed or loaded in bulk,
 * and of status and refresh events.
 */
package conversation;

import java.util.ArrayList;

import app.model.Payload;
import search.SearchItem;

public interface MessageListener {
    void onClear();

    void onRefresh();

    void onMessageRemoved(long id);

    void onStatusChanged(Payload payload);

    void onScrollToBottom();

    void onMessageAdded(SearchItem message);

    void onMessagesLoaded(ArrayList result);
}
