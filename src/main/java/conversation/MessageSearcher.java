/*
 * Matches an options message's option texts against query terms, both for highlighting and for
 * filtering. matchHighlights lowercases the option text, finds each term at a word start and
 * records start and length spans, keeping one span per start index. searchAll wraps every session
 * option with no query. The filter classes share one loop in SearchFilter and differ only in the
 * regex anchor placed before the quoted token.
 */
package conversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.widget.h_2;
import app.chat.OptionsMessage;
import app.chat.options.SelectableOptions.OptionItem;
import platform.EventBus;
import util.FileUtils;

public class MessageSearcher {
    public static final Object lock = new Object();

    public EventBus sdk;
    public final ConversationHost host;
    public final OptionsMessage session;


    public MessageSearcher(EventBus sdk, OptionsMessage session, ConversationHost host) {
        this.sdk = sdk;
        this.session = session;
        this.host = host;
    }

    // Collects the start and length of every word-start match of the query terms in the option text.
    public final ResultPair matchHighlights(OptionItem option, List<String> query) {
        List<IntPair> spans = null;
        boolean queryEmpty = FileUtils.isEmpty(query);
        // An empty query, or an option text rejected by the h_2.k check, skips matching entirely
        // and leaves spans null.
        if (!queryEmpty && !h_2.k(option.text) && !FileUtils.isEmpty(query)) {
            String lowercaseText = option.text.toLowerCase();
            spans = new ArrayList<>();
            // Keyed by start index, so when two terms match at the same position only the earlier
            // term's span is kept: for terms "ca" then "cat" on text "cat", only (0, 2) is
            // recorded.
            HashSet<Integer> matchedWords = new HashSet<>();
            for (String term : query) {
                if (!h_2.k(term)) {
                    String clause = term.toLowerCase();
                    // The term is matched literally after lowercasing, so characters like '.' or
                    // '(' have no regex meaning.
                    String pattern = "\\b" + Pattern.quote(clause);
                    Pattern regex = Pattern.compile(pattern);
                    Matcher matcher = regex.matcher(lowercaseText);

                    // find resumes after each match, so a term present at several word starts
                    // yields several spans.
                    while (matcher.find()) {
                        int index = matcher.start();
                        if (!matchedWords.contains(index)) {
                            int length = matcher.end() - index;
                            spans.add(new IntPair(index, length));
                            matchedWords.add(index);
                        }
                    }
                }
            }
            // A query that matched nothing yields null rather than an empty list, the same as the
            // skipped case.
            if (FileUtils.isEmpty(spans)) {
                spans = null;
            }
        } else {
            spans = null;
        }
        return new ResultPair(option, spans);
    }

    public List<ResultPair> searchAll() {
        List<OptionItem> suggestedOptions = this.session.input.options;
        List<ResultPair> results = new ArrayList<>();
        for (OptionItem option : suggestedOptions) {
            // Each option is wrapped with a null query; results keep the session's option order.
            results.add(matchHighlights(option, null));
        }
        return results;
    }

    public class NonBoundaryFilter extends SearchFilter {

        @Override
        public String toPattern(String token) {
            // \B requires the token to begin inside a word: "at" matches in "cat" but not at the
            // start of "attach".
            return "\\B" + token;
        }
    }

    public class WordStartFilter extends SearchFilter {

        @Override
        public String toPattern(String token) {
            // \b requires the token to begin at a word start: "ca" matches "cat" and "my cat" but
            // not "scat".
            return "\\b" + token;
        }
    }

    public class PrefixFilter extends SearchFilter {

        @Override
        public String toPattern(String token) {
            // Without MULTILINE, ^ anchors to the start of the whole option text only.
            return "^" + token;
        }
    }


    public interface Filter {
        List<OptionItem> filter(List<OptionItem> options, List<String> query);
    }

    public abstract class SearchFilter implements Filter {

        @Override
        public final List<OptionItem> filter(List<OptionItem> options, List<String> query) {
            // A LinkedHashSet drops options matched by several tokens while keeping first-match
            // order: token order first, then option order within each token.
            Set<OptionItem> matchedSet = new LinkedHashSet<>();
            Iterator tokenIterator = query.iterator();

            while (tokenIterator.hasNext()) {
                String token = (String) tokenIterator.next();
                // Only the option text is lowercased below; the token is quoted but otherwise used
                // as given.
                String pattern = this.toPattern(Pattern.quote(token));
                List<OptionItem> matches = new ArrayList<>();
                Pattern regex = Pattern.compile(pattern);
                Iterator optionIterator = options.iterator();

                while (optionIterator.hasNext()) {
                    OptionItem option = (OptionItem) optionIterator.next();
                    String optionText = option.text.toLowerCase();
                    Matcher matcher = regex.matcher(optionText);
                    // find, not matches, so the anchored token may sit anywhere its pattern
                    // allows.
                    if (matcher.find()) {
                        matches.add(option);
                    }
                }
                matchedSet.addAll(matches);
            }
            return new ArrayList<>(matchedSet);
        }

        public abstract String toPattern(String token);
    }
}
