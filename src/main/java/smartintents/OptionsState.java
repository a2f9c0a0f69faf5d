package smartintents;

import java.util.List;

/**
 * A list of intents in the collapsed picker: the root intents, or the leaf intents of one root,
 * with the list's title and the search field's hint.
 */
public class OptionsState extends SmartIntentState {
    public final String title;
    public final String hint;
    public final List<SmartIntent> intents;

    public OptionsState(String title, String hint, List<SmartIntent> intents) {
        super(false);
        this.title = title;
        this.hint = hint;
        this.intents = intents;
    }
}
