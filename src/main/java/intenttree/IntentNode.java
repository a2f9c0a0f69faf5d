package intenttree;

import java.util.ArrayList;
import java.util.List;

/**
 * An intent of the tree that the support server offers: its id, its label, the root above a leaf
 * (null for a root) and the leaves under a root.
 */
public class IntentNode {
    public final String intentId;
    public final String label;
    public final IntentNode parent;
    public final List<IntentNode> children = new ArrayList<>();

    public IntentNode(String intentId, String label, IntentNode parent) {
        this.intentId = intentId;
        this.label = label;
        this.parent = parent;
    }
}
