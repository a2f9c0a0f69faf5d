package smartintents;

/**
 * An intent that the smart-intent picker lists: its label, and its kind (1 a root intent, 2 a
 * leaf intent, 3 a search result), which picks its row.
 */
public abstract class SmartIntent {
    public final String id;
    public final String label;

    protected SmartIntent(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public abstract int getType();
}
