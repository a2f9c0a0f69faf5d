// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The FAQs that the support server would serve, kept in memory: found by publish id, listed by
// section, and searched (the FAQs with the most words of the query first); and the sections' titles.
package support;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FaqStore {
    private static final Map<String, Faq> faqs = new LinkedHashMap<>();
    private static final Map<String, String> sectionTitles = new HashMap<>();

    private FaqStore() {
    }

    public static synchronized void add(Faq faq) {
        faqs.put(faq.g, faq);
    }

    public static synchronized void addSection(String publishId, String title) {
        sectionTitles.put(publishId, title);
    }

    public static synchronized void clear() {
        faqs.clear();
        sectionTitles.clear();
    }

    /** The section's title, null for an unknown one. */
    public static synchronized String sectionTitle(String publishId) {
        return sectionTitles.get(publishId);
    }

    public static synchronized Faq find(String publishId) {
        return faqs.get(publishId);
    }

    /** The FAQs of the section, or all of them when the section is null. */
    public static synchronized List<Faq> section(String sectionPublishId) {
        List<Faq> found = new ArrayList<>();
        for (Faq faq : faqs.values()) {
            if (sectionPublishId == null || sectionPublishId.equals(faq.sectionPublishId)) {
                found.add(faq);
            }
        }
        return found;
    }

    /**
     * Copies of the section's FAQs that hold any word of the query (of three letters or more) in
     * the question or the answer, in any case, those with the most words first; each keeps its tags
     * and holds the query's words as its search terms.
     */
    public static synchronized ArrayList<Faq> search(String sectionPublishId, String query) {
        ArrayList<String> words = new ArrayList<>();
        for (String word : query.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (word.length() >= 3) {
                words.add(word);
            }
        }
        List<Faq> matches = new ArrayList<>();
        final Map<Faq, Integer> found = new HashMap<>();
        for (Faq faq : section(sectionPublishId)) {
            String text = (faq.title + " " + faq.body).toLowerCase(Locale.ROOT);
            int count = 0;
            for (String word : words) {
                count += text.contains(word) ? 1 : 0;
            }
            if (count > 0) {
                Faq result = new Faq(faq.g, faq.sectionPublishId, faq.title, faq.body,
                        faq.tags.toArray(new String[0]));
                result.m = words;
                found.put(result, count);
                matches.add(result);
            }
        }
        Collections.sort(matches, (a, b) -> found.get(b) - found.get(a));
        return new ArrayList<>(matches);
    }
}
