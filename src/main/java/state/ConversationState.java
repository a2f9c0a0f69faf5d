package state;

/**
 * Where a support conversation stands, from a new one to its resolution.
 */
public enum ConversationState {
    NEW, NEW_FOR_AGENT, AGENT_REPLIED, WAITING_FOR_AGENT, PENDING_REASSIGNMENT, COMPLETED_ISSUE_CREATED,
    RESOLUTION_REQUESTED, RESOLUTION_REJECTED, RESOLUTION_ACCEPTED, RESOLUTION_EXPIRED
}
