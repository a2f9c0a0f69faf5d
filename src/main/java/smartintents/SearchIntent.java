package smartintents;

/**
 * A leaf intent that the search found: its root intent's label as its title, the query that found
 * it, and the ids of all the intents that the query found.
 */
public class SearchIntent extends SmartIntent {
    public final String title;
    public final String searchQuery;
    public final Object searchMetadata;

    public SearchIntent(String id, String label, String title, String searchQuery, Object searchMetadata) {
        super(id, label);
        this.title = title;
        this.searchQuery = searchQuery;
        this.searchMetadata = searchMetadata;
    }

    @Override
    public int getType() {
        return 3;
    }
}
