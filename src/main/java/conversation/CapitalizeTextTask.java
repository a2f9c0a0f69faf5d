/*
 * Task that writes the given text into the view model's message field with its first character
 * upper-cased, but only when h_2.k returns true for the field's current text and false for the
 * given text.
 */
package conversation;

import tasks.BaseStore;

public class CapitalizeTextTask extends BaseStore {

    public final NewConversationViewModel owner;
    public final String text;

    public CapitalizeTextTask(NewConversationViewModel owner, String text) {
        super(1);
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void execute() {
        if (androidx.appcompat.widget.h_2.k(owner.messageField.getText())
                && !androidx.appcompat.widget.h_2.k(text)) {
            // Example: "hello world" becomes "Hello world"; toUpperCase uses the default locale,
            // and the rest of the string is left unchanged.
            String updatedText = text.substring(0, 1).toUpperCase() + text.substring(1);
            owner.messageField.setText(updatedText);
        }
    }
}
