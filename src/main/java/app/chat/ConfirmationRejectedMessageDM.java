/*
 * Message that reports a rejected confirmation to the server and, unlike the accepted counterpart,
 * is rejectable and a Type130Message. process refuses pre-issue conversations, sends the user
 * parameters with the body through execute, merges the parsed reply into this message, overwrites
 * server id and endpoint, notifies observers and saves the message with its issue. The request
 * chain nests a tracked request in ticket mergers, filters and wrappers; execute and process react
 * to specific server errors and then rethrow them.
 */
package app.chat;

import com.helpshift.common.exception.RootAPIException;

import java.util.Map;

import account.User;
import app.conversation.Conversation;
import app.data.DownloadModule;
import app.data.MessageFactory;
import base.ConversationInfo;
import decorators.NetworkDecorator;
import files.FileUtils;
import handlers.ResponseHandler;
import network.BaseNetwork;
import network.Network;
import network.NetworkFilter;
import network.NetworkWrapper;
import responses.Response;
import search.SearchItem;
import tickets.TicketMerger;
import tracking.TrackedNetwork;

// Confirmed & rejected
public class ConfirmationRejectedMessageDM extends AbstractSender implements Type130Message {

    public ConfirmationRejectedMessageDM(String id, String body, long timestamp, Endpoint endpoint, int state) {
        super(id, body, timestamp, endpoint, false, 8, state);
    }

    @Override
    public Object copy() {
        return new app.chat.ConfirmationRejectedMessageDM(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new app.chat.ConfirmationRejectedMessageDM(this);
    }

    @Override
    public Network buildRequestChain(String path) {
        BaseNetwork httpRequest = new BaseNetwork(path, eventBus, componentProvider);
        ResponseHandler responseParser = new ResponseHandler();
        // The tracked request is tagged with the path and this message's timestamp as text; merger
        // code 14 wraps it innermost and code 1 sits further out.
        TicketMerger responseTicketMerger = new TicketMerger(new TrackedNetwork(httpRequest, componentProvider, responseParser, path, String.valueOf(timestamp)), componentProvider, 14);
        return new NetworkWrapper(
                new NetworkFilter(
                        new NetworkDecorator(
                                new TicketMerger(
                                        new NetworkFilter(
                                                new NetworkWrapper(
                                                        responseTicketMerger,
                                                        0),
                                                1),
                                        componentProvider,
                                        1)),
                        0),
                1);
    }

    @Override
    public Response execute(String url, Map<String, String> data) {
        try {
            return super.execute(url, data);
        } catch(RootAPIException e) {
            // An expired reopen window sets state 3, and the error still reaches process and its
            // caller.
            if(e.h == com.helpshift.common.exception.a_2.CONVERSATION_REOPEN_EXPIRED) {
                changeState(3);
            }
            throw e;
        }
    }

    @Override
    public void process(User c, ConversationInfo cd) {
        if(((Conversation)cd).isPreIssue()) {
            throw new UnsupportedOperationException("ConfirmationRejectedMessageDM send called with conversation in pre issue mode.");
        }
        Map<String, String> requestData = FileUtils.getUserParams(c);
        requestData.put("body", text);
        requestData.put("type", "");
        requestData.put("refers", "");
        try {
            Response httpResponse = execute(getIssueRoute((Conversation) cd), requestData);
            ChatMessage message = new MessageFactory().parseTextMessage(httpResponse.body);
            updateFrom(message);
            serverId = message.serverId;
            endpoint = message.endpoint;
            // Observers are told of the change after the reply is merged and before the message is
            // saved, so listeners already see the new server id and endpoint.
            setChanged();
            notifyObservers();
            ((DownloadModule)componentProvider).getAppInfo().saveIssue(this);
        } catch (RootAPIException e) {
            SearchItem error = e.h;
            // Invalid or absent auth tokens are passed to the auth failure listener with the user
            // before the rethrow.
            if(error == com.helpshift.common.exception.a_2.INVALID_AUTH_TOKEN || error == com.helpshift.common.exception.a_2.AUTH_TOKEN_NOT_PROVIDED) {
                eventBus.authFailureListener.onAuthFailure(c, error);
            }
            throw e;
        }
    }

    public ConfirmationRejectedMessageDM(ConfirmationRejectedMessageDM that) {
        super(that);
    }

    public boolean isRejectable() {
        return true;
    }
}
