package smartintents;

/**
 * An intent with leaf intents under it: a tap lists them.
 */
public class RootIntent extends SmartIntent {
    public RootIntent(String id, String label) {
        super(id, label);
    }

    @Override
    public int getType() {
        return 1;
    }
}
