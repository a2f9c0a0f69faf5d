package smartintents;

/**
 * The picker while a query is searched.
 */
public class SearchState extends SmartIntentState {
    public final String query;

    public SearchState(String query) {
        super(true);
        this.query = query;
    }
}
