package app.delegate;

import tasks.BaseStore;

/** Tells the app's delegate the rating and feedback that the user submitted. */
public class CsatSubmittedTask extends BaseStore {
    public final DelegateNotifier notifier;
    public final int rating;
    public final String feedback;

    public CsatSubmittedTask(DelegateNotifier notifier, int rating, String feedback) {
        super(1);
        this.notifier = notifier;
        this.rating = rating;
        this.feedback = feedback;
    }

    @Override
    public void execute() {
        if (notifier.delegate != null) {
            notifier.delegate.csatSubmitted(rating, feedback);
        }
    }
}
