/*
 * Sends a plain text message to a conversation and tracks delivery in an integer state that
 * observers watch through setChanged and notifyObservers. sendMessage moves the message to state 3
 * and posts subclass params, user params, body, type and references to the pre-issue or issue
 * route. It then merges the parsed reply, sets state 4, saves, and reports analytics and a sent
 * event. On failure it may fall back to state 1, depending on the error kind, and rethrows
 * wrapped. Subclasses can change what is sent and read by overriding buildParams, getMessageType,
 * getReferences and parseResponse.
 */
package app.chat;

import account.User;
import androidx.appcompat.widget.h_2;
import androidx.viewpager2.widget.d_2;
import base.ConversationInfo;
import com.helpshift.common.exception.RootAPIException;
import app.conversation.Conversation;
import app.data.DownloadModule;
import app.data.MessageFactory;
import files.FileUtils;
import network.NetworkWrapper;
import responses.Response;
import search.SearchItem;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class TextMessage extends ChatMessage implements Type10Message {

    public int state;

    public TextMessage(String host, String session, long timestamp, Endpoint origin, int display) {
        super(host, session, timestamp, origin, false, display);
    }

    public TextMessage(String host, String session, long timestamp, Endpoint origin) {
        // Gives the display value 1 to ChatMessage; the other constructor lets the caller choose
        // it.
        super(host, session, timestamp, origin, false, 1);
    }

    public TextMessage(TextMessage tm) {
        super(tm);
        this.state = tm.state;
    }

    @Override
    public Object a() {
        return copyTextMessage();
    }

    @Override
    public ChatMessage copyAsBase() {
        return copyTextMessage();
    }

    public TextMessage copyTextMessage() {
        return new TextMessage(this);
    }

    @Override
    public boolean isPlainText() {
        return true;
    }

    public String getMessageType() {
        return "txt";
    }

    public String getReferences() {
        return "";
    }

    public Map<String, String> buildParams() throws ParseException {
        return new HashMap<>();
    }

    public TextMessage parseResponse(Response response) {
        MessageFactory df = new MessageFactory();
        return df.parseTextMessage(response.body);
    }

    public void sendMessage(User user, ConversationInfo conv) {
        int s = this.state;
        // States 2, 3 and 4 return without sending. For example, a second call made after the
        // first has set state 3 does nothing.
        if (!(s == 3 || s == 4 || s == 2)) {
            this.state = 3;
            // Observers hear of the move to 3 only when the state really changed.
            if (s != this.state) {
                setChanged();
                notifyObservers();
            }

            Conversation c = (Conversation) conv;
            String route = c.isPreIssue() ? getPreIssueRoute(c) : getIssueRoute(c);
            try {
                // Subclass params go in first, so user params and the fixed body, type and refers
                // keys overwrite any entries with the same name.
                Map<String, String> params = this.buildParams();
                params.putAll(FileUtils.getUserParams(user));
                params.put("body", text);
                params.put("type", getMessageType());
                params.put("refers", getReferences());
                d_2 req = new d_2(params);

                NetworkWrapper rm = (NetworkWrapper) buildRequestChain(route);
                Response hr = rm.makeRequest(req);
                ChatMessage res = parseResponse(hr);


                // State 4 is set before the merge. The reply's serverId is stored before the save,
                // and its timestamp is assigned after it.
                this.state = 4;
                updateFrom(res);
                serverId = res.serverId;
                ((DownloadModule) componentProvider).getAppInfo().saveIssue(this);
                timestamp = res.timestamp;

                setChanged();
                notifyObservers();

                HashMap<String, Object> mt = new HashMap<>();
                // The conversation's server id and acid join the analytics map only when h_2.n
                // passes for them; event 16 is then tracked along with a sent callback.
                if (h_2.n(c.serverId)) {
                    mt.put("", c.serverId);
                }
                mt.put("type", "txt");
                if (h_2.n(c.acid)) {
                    mt.put("acid", c.acid);
                }
                eventBus.analytics.track(16, mt);
                eventBus.sentMessageListener.onMessageSent(text);
            } catch (RootAPIException exp) {
                SearchItem type = exp.h;
                // For auth errors, the state is reset and the auth failure listener is told.
                // CONVERSATION_ARCHIVED and USER_PRE_CONDITION_FAILED leave state 3, and any other
                // kind resets. Every path rethrows wrapped.
                if (type != com.helpshift.common.exception.a_2.INVALID_AUTH_TOKEN && type != com.helpshift.common.exception.a_2.AUTH_TOKEN_NOT_PROVIDED) {
                    if (type != com.helpshift.common.exception.a_2.CONVERSATION_ARCHIVED && type != com.helpshift.common.exception.a_2.USER_PRE_CONDITION_FAILED) {
                        this.resetState();
                    }
                } else {
                    this.resetState();
                    eventBus.authFailureListener.onAuthFailure(user, exp.h);
                }
                throw RootAPIException.b(exp);
            } catch (ParseException exp) {
                // A ParseException from buildParams also resets the state before it is wrapped as
                // a RootAPIException.
                this.resetState();
                throw RootAPIException.b(exp);
            }
        }
    }

    /**
     * Observers are notified only when the new state differs from the old one.
     */
    public void setState(int newState) {
        int oldState = this.state;
        this.state = newState;
        if (oldState != newState) {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Falls back to state 1 only while h_2.k(serverId) holds; otherwise the current state is kept.
     */
    public final void resetState() {
        if (h_2.k(serverId)) {
            int old = this.state;
            this.state = 1;
            if (old != this.state) {
                setChanged();
                notifyObservers();
            }
        }
    }

    /**
     * When h_2.k(serverId) holds and the state is not 3, success gives 1 and failure gives 2. For
     * example, state 1 with success false becomes 2, which sendMessage then skips. State 3 is left
     * alone. When h_2.k(serverId) does not hold, the state becomes 4 whatever success is.
     */
    public void updateState(boolean success) {
        if (h_2.k(serverId)) {
            int s = this.state;
            if (s != 3) {
                if (success) {
                    this.state = 1;
                    if (s != this.state) {
                        setChanged();
                        notifyObservers();
                    }
                } else {
                    this.state = 2;
                    if (s != this.state) {
                        setChanged();
                        notifyObservers();
                    }
                }
            }
        }
        else {
            int old = this.state;
            this.state = 4;
            if (old != this.state) {
                setChanged();
                notifyObservers();
            }
        }
    }
}
