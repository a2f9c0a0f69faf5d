/*
 * Runs the message search as the user types. When h_2.k accepts the text, every result is listed
 * and the footer shown; otherwise the footer is hidden. Short or termless queries still list every
 * result. Other queries are split into lowercased terms of two or more characters and passed to a
 * suggestions task. List and footer updates are posted through the searcher's event bus rather
 * than applied directly.
 */
package app.chat.ui;

import conversation.ComputeSuggestionsTask;
import conversation.HideFooterTask;
import conversation.MessageSearcher;
import conversation.ResultPair;
import conversation.ShowFooterTask;
import conversation.UpdateListTask;

import java.util.ArrayList;
import java.util.List;

import platform.EventBus;

public class SearchTextWatcher extends EmptyTextWatcher {
    public final ChatFragment fragment;

    public SearchTextWatcher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null text, or a searcher not yet created, makes the change a no-op.
        if(s == null) {
            return;
        }
        ChatView chatView = fragment.chatView;
        String str = s.toString();
        MessageSearcher searcher = ((ChatFragment) chatView).controller.searcher;
        if (searcher == null) {
            return;
        }
        if (androidx.appcompat.widget.h_2.k(str)) {
            List<ResultPair> results = searcher.searchAll();
            searcher.sdk.post(new UpdateListTask(searcher, results));
            searcher.sdk.post(new ShowFooterTask(searcher));
        } else {
            searcher.sdk.post(new HideFooterTask(searcher));
            String query = str.trim();
            // A query under two characters after trimming, such as "a ", falls back to the full
            // list.
            if (query.length() < 2) {
                List<ResultPair> results = searcher.searchAll();
                searcher.sdk.post(new UpdateListTask(searcher, results));
            } else {
                // split on word boundaries and keep terms of at least two characters
                String[] words = query.split("\\b");
                ArrayList<String> terms = new ArrayList<>();
                for (String word : words) {
                    String term = word.trim().toLowerCase();
                    // Example: "hi, a cat" splits into "hi", ", ", "a", " ", "cat"; after
                    // trimming, only "hi" and "cat" are kept.
                    if (term.length() >= 2) {
                        terms.add(term);
                    }
                }
                // Input such as "a b" leaves no terms, so the full list is shown instead.
                if (terms.size() == 0) {
                    List<ResultPair> results = searcher.searchAll();
                    searcher.sdk.post(new UpdateListTask(searcher, results));
                } else {
                    // The suggestions task is created and submitted while holding
                    // MessageSearcher.lock.
                    synchronized (MessageSearcher.lock) {
                        EventBus bus = searcher.sdk;
                        ComputeSuggestionsTask task = new ComputeSuggestionsTask(searcher, terms);
                        bus.executor.submit(task).execute();
                    }
                }
            }
        }
    }
}
