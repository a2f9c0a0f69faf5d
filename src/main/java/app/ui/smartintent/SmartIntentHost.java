package app.ui.smartintent;

/**
 * The screen that hosts the smart-intent picker: the conversation screen (app.chat.ui.ChatFragment).
 */
public interface SmartIntentHost {
}
