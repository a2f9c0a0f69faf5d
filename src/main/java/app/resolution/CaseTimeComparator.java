/*
 * Orders Conversation objects ascending by updatedAt, casting both raw arguments, so any other
 * object type fails with ClassCastException.
 */
package app.resolution;

import java.util.Comparator;

import app.conversation.Conversation;

public final class CaseTimeComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        Conversation conversation1 = (Conversation) obj1;
        Conversation conversation2 = (Conversation) obj2;
        return Long.valueOf(conversation1.updatedAt).compareTo(Long.valueOf(conversation2.updatedAt));
    }
}
