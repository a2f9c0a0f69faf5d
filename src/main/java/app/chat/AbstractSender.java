/*
 * Adds an integer state to ChatMessage and builds the layered network chain through which requests
 * go. execute builds that chain for a path and makes the request. On a RootAPIException it records
 * state 1 or 3 through changeState, then rethrows. changeState saves the message only when the
 * state really changes, and subclasses supply process for a user and conversation.
 */
package app.chat;

import account.User;
import androidx.viewpager2.widget.d_2;
import base.ConversationInfo;
import com.helpshift.common.exception.RootAPIException;
import app.data.DownloadModule;
import decorators.NetworkDecorator;
import handlers.ResponseHandler;
import network.BaseNetwork;
import network.Network;
import network.NetworkFilter;
import network.NetworkWrapper;
import responses.Response;
import search.SearchItem;
import tickets.TicketMerger;
import tracking.TrackedNetwork;

import java.util.Map;

public abstract class AbstractSender extends ChatMessage {

    public int state;

    public AbstractSender(String id, String sessionId, long timestamp, Endpoint sender, boolean displayType, int visibility, int status) {
        super(id, sessionId, timestamp, sender, displayType, visibility);
        this.state = status;
    }

    @Override
    public void updateFrom(ChatMessage other) {
        super.updateFrom(other);
        if (other instanceof AbstractSender) {
            AbstractSender bm = (AbstractSender) other;
            this.state = bm.state;
        }
    }

    public abstract void process(User user, ConversationInfo context);

    @Override
    public Network buildRequestChain(String path) {
        BaseNetwork baseNetwork = new BaseNetwork(path, eventBus, componentProvider);
        String str = String.valueOf(requestId);
        ResponseHandler handler = new ResponseHandler();
        TrackedNetwork trackedNetwork = new TrackedNetwork(baseNetwork, componentProvider, handler, path, str);
        TicketMerger merger = new TicketMerger(trackedNetwork, componentProvider, 14);
        NetworkWrapper wrapper = new NetworkWrapper(merger, 0);
        NetworkFilter filter = new NetworkFilter(wrapper, 1);
        NetworkDecorator decorator = new NetworkDecorator(filter);
        return new NetworkWrapper(new NetworkFilter(decorator, 0), 1);
    }

    public Response execute(String path, Map<String, String> params) {
        Network seq = this.buildRequestChain(path);
        Response r;
        try {
            r =  seq.makeRequest(new d_2(params));
        } catch (RootAPIException ex) {
            SearchItem t = ex.h;
            // Kinds NON_RETRIABLE and USER_PRE_CONDITION_FAILED set state 3 and any other kind
            // sets state 1. In both cases the same exception is rethrown, and other exception
            // types pass through with no state change.
            if (t != com.helpshift.common.exception.a_2.NON_RETRIABLE && t != com.helpshift.common.exception.a_2.USER_PRE_CONDITION_FAILED) {
                this.changeState(1);
            }
            else {
                this.changeState(3);
            }
            throw ex;
        }
        return r;
    }

    public void changeState(int newState) {
        // An unchanged state returns early, so no save happens. For example, calling
        // changeState(1) twice saves only once.
        if (this.state == newState) {
            return;
        }
        this.state = newState;
        ((DownloadModule) componentProvider).getAppInfo().saveIssue(this);
    }

    /**
     * The copy takes the state together with everything ChatMessage copies.
     */
    public AbstractSender(AbstractSender bm) {
        super(bm);
        state = bm.state ;
    }
}
