// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The FAQs that the support server would serve, kept in memory: found by publish id, listed by
// section, and searched (every word of the query in the question or the answer, in any case).
package support;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FaqStore {
    private static final Map<String, Faq> faqs = new LinkedHashMap<>();

    private FaqStore() {
    }

    public static synchronized void add(Faq faq) {
        faqs.put(faq.g, faq);
    }

    public static synchronized void clear() {
        faqs.clear();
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

    /** Copies of the section's FAQs that match the query, each holding the query's words as its search terms. */
    public static synchronized ArrayList<Faq> search(String sectionPublishId, String query) {
        ArrayList<String> words = new ArrayList<>(Arrays.asList(query.trim().toLowerCase(Locale.ROOT).split("\\s+")));
        words.remove("");
        ArrayList<Faq> found = new ArrayList<>();
        for (Faq faq : section(sectionPublishId)) {
            String text = (faq.title + " " + faq.body).toLowerCase(Locale.ROOT);
            boolean matches = !words.isEmpty();
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches) {
                Faq result = new Faq(faq.g, faq.sectionPublishId, faq.title, faq.body);
                result.m = words;
                found.add(result);
            }
        }
        return found;
    }
}
