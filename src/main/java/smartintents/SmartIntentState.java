package smartintents;

/**
 * What the smart-intent picker shows; shouldClearInput tells whether leaving it empties the
 * search field.
 */
public class SmartIntentState {
    public final boolean shouldClearInput;

    public SmartIntentState(boolean shouldClearInput) {
        this.shouldClearInput = shouldClearInput;
    }
}
