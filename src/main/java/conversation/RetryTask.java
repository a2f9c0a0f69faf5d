package conversation;

import tasks.BaseStore;

public class RetryTask extends BaseStore {

    public final LoginRequester owner;

    public RetryTask(LoginRequester owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Clears state and loading before posting a fresh ActivateTask to the controller's bus.
        owner.reset();
        owner.setLoading(false);

        ConversationController controller = (ConversationController) owner.controller;
        controller.eventBus.post(new ActivateTask(controller));
    }
}
