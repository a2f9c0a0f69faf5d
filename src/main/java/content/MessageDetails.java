package content;

import app.options.ReplyInputOptions;
import platform.EventBus;

/** The input that an agent's message asks for, and the answer typed into it so far (value). */
public class MessageDetails extends ReplyInputOptions {
    public String value;
    public EventBus eventBus;

    public MessageDetails(String hint, boolean hideButton, String label, String buttonText, String value, int inputType) {
        this.hint = hint;
        this.hideButton = hideButton;
        this.label = label;
        this.buttonText = buttonText;
        this.value = value;
        this.inputType = inputType;
    }

    public MessageDetails(MessageDetails other) {
        this(other.hint, other.hideButton, other.label, other.buttonText, other.value, other.inputType);
        this.eventBus = other.eventBus;
    }
}
