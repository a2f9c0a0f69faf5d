/*
 * Static helpers that classify conversations by state and deadline, order conversations and chat
 * messages by their updatedAt times, and count selected message types through the conversation
 * store. The two state sets feed the expiry check. The comparators are created on first use and
 * then shared by every later sort or max call. Deadline checks compare DateFormatter.now(provider)
 * with timestamps on the conversation, so their results depend on when they run.
 */
package app.resolution;

import dates.DateFormatter;
import app.chat.ChatMessage;
import app.conversation.Conversation;
import app.data.ComponentProvider;
import app.data.ConversationStore;
import state.ConversationState;
import util.FileUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaseResolutionUtils {

    /**
     * Requested or rejected resolutions; isResolutionExpired compares the deadline only for
     * conversations in one of these states.
     */
    public static Set<ConversationState> rejectableStates = new HashSet<ConversationState>(
            Arrays.asList(ConversationState.RESOLUTION_REQUESTED, ConversationState.RESOLUTION_REJECTED)
    );

    /**
     * Contains RESOLUTION_REJECTED, which also appears in rejectableStates, so the two sets
     * overlap.
     */
    public static Set<ConversationState> closedResolutionStates = new HashSet<ConversationState>(
            Arrays.asList(ConversationState.RESOLUTION_ACCEPTED, ConversationState.RESOLUTION_REJECTED, ConversationState.RESOLUTION_EXPIRED)
    );


    /**
     * Created on the first call of latestCase or sortByTime and reused afterwards;
     * sortByUpdateTime does the same for taskTimeComparator.
     */
    public static Comparator<Conversation> caseTimeComparator;
    public static Comparator<ChatMessage> taskTimeComparator;

    static public Conversation latestCase(Collection<Conversation> cases){

        if(caseTimeComparator == null){
            caseTimeComparator = new CaseTimeComparator();
        }

        // Returns the conversation with the largest updatedAt; an empty collection makes
        // Collections.max throw NoSuchElementException.
        return Collections.max(cases, caseTimeComparator);
    }

    static public Map<Long, Integer> countItemsByType(ConversationStore conversationStore, List<Long> conversationIds){

        String[] attachmentTypes = {"mobile_text", "accepted_app_review", "screenshot", "mobile_response_for_text_input", "mobile_response_for_option_input" };

        // Holding the store's monitor serializes this query with other code that locks the same
        // store object.
        synchronized (conversationStore){
            return  conversationStore.database.countMessagesByType(conversationIds, attachmentTypes);
        }
    }

    static public boolean isReadyToAutoAccept(ComponentProvider provider, Conversation conversation){

        // conversations of type 3 are never auto-accepted
        if(conversation.type == 3)
            return false;

        // Only requested resolutions can be auto-accepted.
        if(conversation.state != ConversationState.RESOLUTION_REQUESTED)
            return false;

        // Without an auto-accept deadline, a requested resolution never qualifies through this
        // check.
        if(conversation.autoAcceptAt == null)
            return false;

        // The comparison is strictly greater: with now at 1000 and autoAcceptAt at 1000 the result
        // is still false.
        if (DateFormatter.now(provider) > conversation.autoAcceptAt)
            return true;

        return false;
    }

    static public boolean isActiveState(ConversationState state){

        // No resolution state is included, so a RESOLUTION_REQUESTED conversation counts as
        // inactive.
        return (state == ConversationState.NEW ||
                state == ConversationState.NEW_FOR_AGENT ||
                state == ConversationState.AGENT_REPLIED ||
                state == ConversationState.WAITING_FOR_AGENT ||
                state == ConversationState.PENDING_REASSIGNMENT ||
                state == ConversationState.COMPLETED_ISSUE_CREATED);
    }


    static public boolean isResolutionExpired(ComponentProvider provider, Conversation conversation){

        // An already expired state is reported as expired whatever expiresAt holds.
        if (conversation.state == ConversationState.RESOLUTION_EXPIRED)
            return true;

        if(!rejectableStates.contains(conversation.state))
            return false;

        if (conversation.expiresAt == null)
            return false;

        // Same strict comparison as auto-accept, so equal times are not yet expired.
        if (DateFormatter.now(provider) > conversation.expiresAt)
            return true;

        return false;
    }

    static public boolean anyCaseActionable( List<Conversation> info){

        // An input that FileUtils.isEmpty reports as empty yields false without iterating.
        if(FileUtils.isEmpty(info)){
            return false;
        }

        for(Conversation conversation: info){
            if(conversation.isActionable()){
                return true;
            }
        }
        return false;
    }

    static public void sortByTime( List<Conversation> info){

        // A null list, or one with zero or one element, is returned untouched without creating the
        // comparator.
        if(info == null || info.size() <=1){
            return;
        }

        if(caseTimeComparator == null){
            caseTimeComparator = new CaseTimeComparator();
        }

        Collections.sort(info, caseTimeComparator);
    }

    static public void sortByUpdateTime(List<ChatMessage> info){

        if(taskTimeComparator == null){
            taskTimeComparator = new Comparator<ChatMessage>() {
                @Override
                public int compare(ChatMessage m1, ChatMessage m2) {
                    // Comparing boxed Long values gives ascending updatedAt order without the
                    // overflow that subtracting timestamps could cause.
                    return Long.valueOf(m1.updatedAt ).compareTo(Long.valueOf(m2.updatedAt ));
                }
            };
        }

        // Sorts the caller's list in place, oldest first; unlike sortByTime there is no null or
        // size check.
        Collections.sort(info, taskTimeComparator);
    }

}
