package delegates;

import app.delegate.DelegateNotifier;
import model.ActionType;
import tasks.BaseStore;

/** Tells the app's delegate that the user tapped an action card's button: what it does, and its phone number or link. */
public class ActionClickedNotification extends BaseStore {
    public final DelegateNotifier notifier;
    public final ActionType type;
    public final String value;

    public ActionClickedNotification(DelegateNotifier notifier, ActionType type, String value) {
        super(1);
        this.notifier = notifier;
        this.type = type;
        this.value = value;
    }

    @Override
    public void execute() {
        if (notifier.delegate != null) {
            notifier.delegate.actionClicked(type, value);
        }
    }
}
