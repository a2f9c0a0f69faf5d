package app.conversation;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.h_2;
import app.chat.ChatMessage;
import app.resolution.CaseResolutionUtils;
import base.ConversationInfo;
import state.ConversationState;

/**
 * A support conversation: its row in the conversation database, its id at the server, the local
 * UUID that ties it to the server before it has an id there, its type (3 is never auto-accepted),
 * where it stands, when it was updated, when a requested resolution expires and when it is
 * accepted on its own, and its messages. Before an issue is filed at the server it is a pre-issue,
 * with a pre-issue id; acid is the id of the app that started it.
 */
public class Conversation implements ConversationInfo {
    public Long localId;
    public String serverId;
    public String issueId;
    public String preissueId;
    public String acid;
    public String localUUID;
    public int type;
    public ConversationState state = ConversationState.NEW;
    public long updatedAt;
    public Long expiresAt;
    public Long autoAcceptAt;
    public List<ChatMessage> messages = new ArrayList<>();
    /** The user's rating of the support (0 to 5) with their feedback; csatState is 1 while none was given, 2 once submitted, 3 once sent. */
    public int csatRating;
    public String csatFeedback;
    public int csatState = 1;

    /** Whether it still waits on the user or the agent: it is active, or its resolution is requested or rejected. */
    public boolean isActionable() {
        return CaseResolutionUtils.isActiveState(state) || CaseResolutionUtils.rejectableStates.contains(state);
    }

    public boolean isPreIssue() {
        return h_2.n(preissueId) && h_2.k(issueId);
    }

    public void setLocalId(long localId) {
        this.localId = localId;
        for (ChatMessage message : messages) {
            message.conversationId = localId;
        }
    }
}
