package renderers;

/**
 * What shows the smart intents: the conversation's view-model renders the states of the
 * SmartIntentController on the screen's SmartIntentPicker.
 */
public interface SmartIntentRenderer {
}
