package smartintents;

import java.util.List;

/**
 * The leaf intents that the query found, as the picker lists them.
 */
public class SearchResultsState extends SearchState {
    public final List<SmartIntent> results;

    public SearchResultsState(String query, List<SmartIntent> results) {
        super(query);
        this.results = results;
    }
}
