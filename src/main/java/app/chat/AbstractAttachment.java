/*
 * Extends ChatMessage with text fields and flags. A newer copy is merged in by updateFrom, and the
 * copy constructor copies every field. upload sends these fields as form parameters to the
 * conversation's route, reads the reply and then saves the message again. The frozen flag on the
 * incoming message decides whether its label, status and uri are taken during a merge.
 */
package app.chat;

import androidx.appcompat.widget.h_2;
import androidx.viewpager2.widget.d_2;
import app.conversation.Conversation;
import app.data.DownloadModule;
import helpers.FragmentTransactions;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAttachment extends ChatMessage {

    public String label;
    public String uri;
    public int status;
    public String error;
    public String contentType;
    public boolean flagged;
    public boolean frozen;
    public boolean deleted;

    public AbstractAttachment(String id, String sessionId, long timestamp, Endpoint sender, int step, String text, String type,
                                String uri, boolean visible, boolean important, int priority) {
        super(id, sessionId, timestamp, sender, visible, priority);
        this.status = step;
        this.label = text;
        this.contentType = type;
        this.uri = uri;
        this.flagged = important;
    }

    @Override
    public void updateFrom(ChatMessage other) {
        super.updateFrom(other);
        if (other instanceof AbstractAttachment) {
            AbstractAttachment bm = (AbstractAttachment) other;
            // A frozen source leaves this message's label, status and uri as they are, while
            // contentType and flagged are copied in every case.
            if (!bm.frozen) {
                this.label = bm.label;
                this.status = bm.status;
                this.uri = bm.uri;
            }
            this.contentType = bm.contentType;
            this.flagged = bm.flagged;
        }
    }

    /**
     * The int status is turned into text only by FragmentTransactions.nameOf, and no range is
     * checked here.
     */
    public String describeStatus() {
        return FragmentTransactions.nameOf(status);
    }

    /**
     * Uploads the user's file (error, its path on this device) to the conversation at the support server as a message of
     * the given type; it keeps the server's id and url (contentType) and is stored again. A refused upload throws.
     */
    public void upload(Conversation conversation, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("body", uri);
        params.put("type", type);
        params.put("file", error);
        params.put("content_type", label);
        // A pre-issue conversation uses the pre-issue route and any other uses the issue route;
        // both routes come from the parent class.
        String route = conversation.isPreIssue() ? getPreIssueRoute(conversation) : getIssueRoute(conversation);
        try {
            // The reply body must be JSON with string fields id and url. If url is missing after
            // id was read, serverId is already changed but the save below is never reached,
            // because the JSONException is rethrown unchecked.
            JSONObject sent = new JSONObject(buildRequestChain(route).makeRequest(new d_2(params)).body);
            serverId = sent.getString("id");
            contentType = sent.getString("url");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ((DownloadModule) componentProvider).getAppInfo().saveIssue(this);
    }

    public boolean isContentUri(String value) {
        return !h_2.k(value) && value.startsWith("content://");
    }

    /**
     * Unlike updateFrom, this copy also takes error, frozen and deleted, so the new object starts
     * with the source's full state.
     */
    public AbstractAttachment(AbstractAttachment other) {
        super(other);
        this.label = other.label;
        this.uri = other.uri;
        this.contentType = other.contentType;
        this.status = other.status;
        this.error = other.error;
        this.flagged = other.flagged;
        this.frozen = other.frozen;
        this.deleted = other.deleted;
    }
}
