package smartintents;

/**
 * The expanded picker, with its search field, before anything is searched.
 */
public class ExpandedState extends SmartIntentState {
    public ExpandedState() {
        super(true);
    }
}
