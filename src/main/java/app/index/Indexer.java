package app.index;

import android.os.Handler;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import support.FaqStore;

/**
 * The FAQ search: the FAQs that match a text, at most the given number. Once loaded in the
 * background (conversation.StartIndexingTask), it searches its index of the FAQs' words while the
 * index holds the FAQ store's FAQs, else the store itself.
 */
public class Indexer {
    /** Each word of the FAQs' questions and answers, in lower case, with the FAQs that hold it. */
    private volatile Map<String, Set<Faq>> index;
    /** The FAQs that the index was built from, in the store's order. */
    private volatile List<Faq> indexed;

    /** Tells the handler to load the index (1), unless it holds the store's FAQs already (2). */
    public void load(Handler handler, Handler callbackHandler, Object data) {
        handler.sendEmptyMessage(FaqStore.section(null).equals(indexed) ? 2 : 1);
    }

    /** Indexes the FAQ store's FAQs. */
    public void build() {
        List<Faq> faqs = FaqStore.section(null);
        Map<String, Set<Faq>> words = new HashMap<>();
        for (Faq faq : faqs) {
            for (String word : (faq.title + " " + faq.body).toLowerCase(Locale.ROOT).split("\\W+")) {
                words.computeIfAbsent(word, key -> new HashSet<>()).add(faq);
            }
        }
        index = words;
        indexed = faqs;
    }

    /** Copies of the FAQs that hold a word of the text (three letters or more), those with the most words first. */
    public ArrayList<Faq> search(String text, int limit, Object filter) {
        Map<String, Set<Faq>> words = index;
        List<Faq> faqs = indexed;
        ArrayList<Faq> found = new ArrayList<>();
        if (words == null || !FaqStore.section(null).equals(faqs)) {
            found = FaqStore.search(null, text);
        } else {
            ArrayList<String> terms = new ArrayList<>();
            for (String term : text.toLowerCase(Locale.ROOT).split("\\W+")) {
                if (term.length() >= 3) {
                    terms.add(term);
                }
            }
            final Map<Faq, Integer> counts = new HashMap<>();
            for (String term : terms) {
                Set<Faq> holding = new HashSet<>();
                for (Map.Entry<String, Set<Faq>> word : words.entrySet()) {
                    if (word.getKey().contains(term)) {
                        holding.addAll(word.getValue());
                    }
                }
                for (Faq faq : holding) {
                    counts.merge(faq, 1, Integer::sum);
                }
            }
            for (Faq faq : faqs) {
                if (counts.containsKey(faq)) {
                    Faq result = new Faq(faq.g, faq.sectionPublishId, faq.title, faq.body);
                    result.m = terms;
                    counts.put(result, counts.get(faq));
                    found.add(result);
                }
            }
            Collections.sort(found, (a, b) -> counts.get(b) - counts.get(a));
        }
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }
}
