package app.delegate;

import model.ActionType;
import platform.EventBus;

/** Tells the app's support delegate, when it set one, what the user did; on the main thread (domain). */
public class DelegateNotifier {
    /** The app's delegate: it hears a rating that the user submitted, and an action card's button that they tapped. */
    public interface Delegate {
        void csatSubmitted(int rating, String feedback);

        void actionClicked(ActionType type, String value);
    }

    public Delegate delegate;
    public final EventBus domain;

    public DelegateNotifier(EventBus domain) {
        this.domain = domain;
    }
}
