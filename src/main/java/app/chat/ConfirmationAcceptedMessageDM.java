package app.chat;

import com.helpshift.common.exception.RootAPIException;

import java.util.Map;

import app.account.RequestContext;
import app.common.TicketMerger;
import app.conversation.ConversationBase;
import app.data.DownloadModule;
import app.data.MessageFactory;
import app.http.HttpRequest;
import app.http.RequestChain;
import app.http.ResponseFilter;
import app.http.ResponseProcessor;
import app.http.ResponseWrapper;
import app.issue.Conversation;
import app.model.SearchItem;
import app.parsing.ResponseParser;
import app.server.ServerRequest;
import app.storage.MetadataStore;
import app.transport.HttpResponse;
import app.util.FileUtils;

// Confirmed & accepted
public class ConfirmationAcceptedMessageDM extends AbstractSender {

    public ConfirmationAcceptedMessageDM(String id, String body, long timestamp, Endpoint endpoint, int state) {
        super(id, body, timestamp, endpoint, false, 7, state);
    }

    @Override
    public Object copy() {
        return new app.chat.ConfirmationAcceptedMessageDM(this);
    }

    @Override
    public ChatMessage copyAsUser() {
        return new app.chat.ConfirmationAcceptedMessageDM(this);
    }

    @Override
    public RequestChain buildRequestChain(String path) {
        HttpRequest httpRequest = new HttpRequest(path, eventBus, componentProvider);
        ResponseParser responseParser = new ResponseParser();
        TicketMerger responseTicketMerger = new TicketMerger(new ServerRequest(httpRequest, componentProvider, responseParser, path, String.valueOf(timestamp)), componentProvider, 14);
        return new ResponseWrapper(
                new ResponseFilter(
                        new MetadataStore(
                                new ResponseProcessor(
                                        new ResponseFilter(
                                                new ResponseWrapper(
                                                        responseTicketMerger,
                                                        0),
                                                1),
                                        componentProvider,
                                        1)),
                        0),
                1);
    }

    @Override
    public HttpResponse execute(String url, Map<String, String> data) {
        try {
            return super.execute(url, data);
        } catch(RootAPIException e) {
            if(e.h == com.helpshift.common.exception.a_2.CONVERSATION_REOPEN_EXPIRED) {
                changeState(3);
            }
            throw e;
        }
    }

    @Override
    public void process(RequestContext c, ConversationBase cd) {
        if(androidx.appcompat.widget.h_2.k(((Conversation)cd).localId)) {
            throw new UnsupportedOperationException("ConfirmationAcceptedMessageDM send called with conversation in pre issue mode.");
        }
        Map<String, String> requestData = FileUtils.toMap(c);
        requestData.put("body", body);
        requestData.put("type", "");
        requestData.put("refers", "");
        try {
            HttpResponse httpResponse = execute(buildUrl(cd), requestData);
            ChatMessage message = new MessageFactory().createAccepted(httpResponse.body);
            updateFrom(message);
            id = message.id;
            endpoint = message.endpoint;
            ((DownloadModule)componentProvider).getAppInfo().save(this);
        } catch (RootAPIException e) {
            SearchItem error = e.h;
            if(error == com.helpshift.common.exception.a_2.INVALID_AUTH_TOKEN || error == com.helpshift.common.exception.a_2.AUTH_TOKEN_NOT_PROVIDED) {
                eventBus.errorHandler.handleError(c, error);
            }
            throw e;
        }
    }

    public ConfirmationAcceptedMessageDM(ConfirmationAcceptedMessageDM that) {
        super(that);
    }

    @Override
    public boolean isRejectable() {
        return false;
    }
}
