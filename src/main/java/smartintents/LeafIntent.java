package smartintents;

/**
 * An intent that a conversation is filed under: a tap sends it.
 */
public class LeafIntent extends SmartIntent {
    public LeafIntent(String id, String label) {
        super(id, label);
    }

    @Override
    public int getType() {
        return 2;
    }
}
