package app.chat;

import app.conversation.Conversation;
import app.data.ComponentProvider;
import com.helpshift.util.i_2;
import handlers.ResponseHandler;
import network.BaseNetwork;
import network.Network;
import network.NetworkWrapper;
import platform.EventBus;
import tracking.TrackedNetwork;

import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;

/**
 * A message of a support conversation, observed by the views that show it: its text, when it was
 * created (as text and as epoch time), who wrote it (the endpoint, an admin or not) and its type
 * (solver.EnumMappings.messageTypeName), and where it is stored. copy, duplicate and a() each hand out an independent
 * copy; updateFrom takes the state of a newer version of the same message.
 */
public class ChatMessage extends Observable implements i_2 {
    public String text;
    public String createdAt;
    public long timestamp;
    /** When the server last changed it, in epoch milliseconds. */
    public long updatedAt;
    public Endpoint endpoint;
    public boolean fromAdmin;
    public int messageType;
    public String messageId;
    /** The message's row in the conversation database, its id at the server, and its conversation's row. */
    public Long localId;
    public String serverId;
    public Long conversationId;
    /** The id of the request that sent it. */
    public String requestId;
    /** Written by the app's user (an endpoint of role 4, local_user); hidden ones show redacted. */
    public boolean fromUser;
    public boolean hidden;
    /** Where the list shows it: the first of its group (with its date), and the last (closing the bubble). */
    public ChatFlags flags = new ChatFlags();
    /** The SDK's domain and its service locator, which its senders and the list use. */
    public EventBus eventBus;
    public ComponentProvider componentProvider;
    /** Where the picture of its author (an agent) is served; the endpoint's token is its downloaded file. */
    public String avatarUrl;

    public ChatMessage(String text, String createdAt, long timestamp, Endpoint endpoint, boolean fromAdmin, int messageType) {
        this.text = text;
        this.createdAt = createdAt;
        this.timestamp = timestamp;
        this.endpoint = endpoint;
        this.fromAdmin = fromAdmin;
        this.messageType = messageType;
        this.fromUser = endpoint != null && endpoint.port == 4;
    }

    public ChatMessage(ChatMessage other) {
        this.text = other.text;
        this.createdAt = other.createdAt;
        this.timestamp = other.timestamp;
        this.updatedAt = other.updatedAt;
        this.endpoint = other.endpoint == null ? null : new Endpoint(other.endpoint);
        this.fromAdmin = other.fromAdmin;
        this.messageType = other.messageType;
        this.messageId = other.messageId;
        this.localId = other.localId;
        this.serverId = other.serverId;
        this.conversationId = other.conversationId;
        this.requestId = other.requestId;
        this.fromUser = other.fromUser;
        this.hidden = other.hidden;
        this.flags = new ChatFlags(other.flags);
        this.eventBus = other.eventBus;
        this.componentProvider = other.componentProvider;
        this.avatarUrl = other.avatarUrl;
    }

    public Object copy() {
        return duplicate();
    }

    public ChatMessage duplicate() {
        return new ChatMessage(this);
    }

    public ChatMessage copyAsBase() {
        return duplicate();
    }

    @Override
    public Object a() {
        return copy();
    }

    public boolean isVisible() {
        return true;
    }

    /** Whether the conversation's list shows it. */
    public boolean isPlainText() {
        return isVisible();
    }

    /** The time of day it was sent, as the list shows it beside the message. */
    public String getDate() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timestamp));
    }

    /** The request chain that sends it to the path at the support server. */
    public Network buildRequestChain(String path) {
        BaseNetwork network = new BaseNetwork(path, eventBus, componentProvider);
        return new NetworkWrapper(new TrackedNetwork(network, componentProvider, new ResponseHandler(), path, String.valueOf(requestId)), 0);
    }

    public String getPreIssueRoute(Conversation conversation) {
        return "/preissues/" + conversation.serverId + "/messages/";
    }

    public String getIssueRoute(Conversation conversation) {
        return "/issues/" + conversation.serverId + "/messages/";
    }

    public String getSenderId() {
        return endpoint == null ? null : endpoint.username;
    }

    public String getAuthorName() {
        return endpoint == null ? "" : endpoint.host;
    }

    /** Joins it to the SDK's domain and service locator, which its downloads and senders use. */
    public void attach(EventBus eventBus, ComponentProvider componentProvider) {
        this.eventBus = eventBus;
        this.componentProvider = componentProvider;
    }

    /** Tells the views that show it that it changed. */
    public void refresh() {
        setChanged();
        notifyObservers();
    }

    /** What it waits for changed (for an agent's message, its author's picture: 3 fetching, 4 fetched, 1 none). */
    public void setState(int state) {
        refresh();
    }

    /** Whether its row stands apart from the row above: it opens a group. */
    public boolean hasTopMargin() {
        return flags.first;
    }

    public void updateFrom(ChatMessage other) {
        this.text = other.text;
        this.createdAt = other.createdAt;
        this.timestamp = other.timestamp;
        this.updatedAt = other.updatedAt;
        this.messageId = other.messageId;
    }
}
