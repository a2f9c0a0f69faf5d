/*
 * Applies the same compare-then-set step to the view model's message field. setText is called only
 * when the current text differs from the given value.
 */
package conversation;

import tasks.BaseStore;

public class UpdateOptionTask extends BaseStore {
    public final NewConversationViewModel owner;
    public final String value;

    public UpdateOptionTask(NewConversationViewModel owner, String value) {
        super(1);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void execute() {
        if (!owner.messageField.getText().equals(value)) {
            owner.messageField.setText(value);
        }
    }
}
