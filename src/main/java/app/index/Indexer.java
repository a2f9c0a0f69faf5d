package app.index;

import com.helpshift.support.Faq;

import java.util.ArrayList;

import support.FaqStore;

/**
 * The FAQ search: the FAQs that match a text, at most the given number.
 */
public class Indexer {
    public ArrayList<Faq> search(String text, int limit, Object filter) {
        ArrayList<Faq> found = FaqStore.search(null, text);
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }
}
