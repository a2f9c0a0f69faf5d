/*
 * Puts the given string into the view model's email field. It skips setText when the field already
 * holds equal text.
 */
package conversation;

import tasks.BaseStore;

public class UpdateFieldTask extends BaseStore {
    public final NewConversationViewModel owner;
    public final String value;


    public UpdateFieldTask(NewConversationViewModel owner, String value) {
        super(1);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void execute() {
        if (!owner.emailField.getText().equals(value)) {
            owner.emailField.setText(value);
        }
    }
}
