/*
 * Posts a conversation's rating and feedback to the support server, then records the rating as
 * sent (state 3) through the conversation service. The request passes through a chain of network
 * wrappers built for each call from the service's event bus and platform.
 */
package app.csat;

import androidx.viewpager2.widget.d_2;

import java.util.HashMap;
import java.util.Map;

import app.conversation.Conversation;
import com.helpshift.common.exception.RootAPIException;
import core.ConversationService;
import handlers.ResponseHandler;
import logging.ActivityUtils;
import network.BaseNetwork;
import network.NetworkWrapper;
import tasks.BaseStore;
import tracking.TrackedNetwork;

/**
 * Sends the conversation's rating and feedback to the support server; once it took them, the
 * conversation's rating is sent (state 3). A rating that could not be sent stays submitted (2).
 */
public class SubmitCsatTask extends BaseStore {
    public final ConversationService service;
    public final Conversation conversation;

    public SubmitCsatTask(ConversationService service, Conversation conversation) {
        super(1);
        this.service = service;
        this.conversation = conversation;
    }

    @Override
    public void execute() {
        // For example, server id 42 gives /issues/42/customer-survey/.
        String path = "/issues/" + conversation.serverId + "/customer-survey/";
        Map<String, String> params = new HashMap<>();
        // The rating is sent as decimal text, so 4 becomes "4".
        params.put("rating", String.valueOf(conversation.csatRating));
        params.put("feedback", conversation.csatFeedback);
        try {
            new NetworkWrapper(new TrackedNetwork(new BaseNetwork(path, service.controller.eventBus, service.platform), service.platform, new ResponseHandler(), path, conversation.serverId), 0)
                    .makeRequest(new d_2(params));
            // Reached only when makeRequest returned normally, so state 3 is never set after a
            // failed send.
            service.updateCsatState(conversation, 3);
        } catch (RootAPIException e) {
            // The failure is only logged and the state is left as it was; other exceptions are not
            // caught here.
            ActivityUtils.logError("Helpshift_ConvsatnlVM", "Rating not sent", e);
        }
    }
}
