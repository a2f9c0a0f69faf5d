/*
 * Writes the conversation given at construction to the database reached through the controller's
 * conversationManager.store when the task runs. Construction itself does no work.
 */
package conversation;

import app.conversation.Conversation;
import tasks.BaseStore;

public class ApplyConfigTask2 extends BaseStore {

    public final ConversationController controller;
    public final Conversation config;

    public ApplyConfigTask2(ConversationController controller, Conversation config) {
        super(1);
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void execute() {
        // A null conversation is ignored. Otherwise the store keeps it.
        if (config != null) {
            // Three field hops lead to the database, so conversationManager, store and database
            // must all be set by the time the task runs.
            controller.conversationManager.store.database.updateConversation(config);
        }
    }
}
