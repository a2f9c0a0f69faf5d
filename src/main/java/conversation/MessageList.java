/*
 * Keeps the ordered list a conversation screen shows: real messages interleaved with placeholder
 * markers, plus grouping flags on each message. Incoming batches are filtered, sorted, have count
 * runs collapsed and receive markers, then are prepended by a task posted to the dispatcher.
 * Single messages are placed by binary search on timestamp, and removals run as posted tasks.
 * After each change, updateDateHeaders repairs markers at the touched spot and findDateRange
 * recomputes first/last flags around it; the listener then gets the changed range or a refresh.
 * The conversation cache decides the hidden, anonymous and rejected cases.
 */
package conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import androidx.appcompat.widget.h_2;
import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.CountMessage;
import app.chat.FlagMessage;
import app.chat.NoticeMessage;
import app.chat.PlaceholderMessage;
import app.chat.SilentMessage;
import app.chat.TextMessage;
import app.chat.TextMessageItem;
import app.chat.ui.ChatFragment;
import app.data.ComponentProvider;
import app.model.IssueStatus;
import com.helpshift.util.s_2;
import common.FileUtils;
import core.CsatUi;
import domain.IssueRecord;
import platform.EventBus;
import formatting.DateFormatter;
import tasks.BaseStore;

/**
 * Several methods synchronize on the instance, but addSorted, updateDateHeaders and the posted
 * tasks that mutate messages do not.
 */
public class MessageList {
    /**
     * Indexes into this list are the positions reported to the listener, so markers count as
     * items. This field is never assigned in this class and is read without null checks.
     */
    public List<ChatMessage> messages;

    /**
     * Keyed by IssueRecord.id and looked up by a message's conversationId; setCache replaces it as
     * a whole.
     */
    public Map<Long, IssueRecord> cacheById = new ConcurrentHashMap<>();

    /**
     * May be null; each notification checks it first, then casts it to ConversationController.
     */
    public ListListener listener;

    public final ComponentProvider platform;
    /**
     * Added to UTC timestamps so that the day boundaries in isDifferentDay and the minute
     * boundaries in canGroup fall on local time.
     */
    public long timeZoneOffset;
    public final EventBus dispatcher;

    public MessageList(ComponentProvider platform, EventBus dispatcher) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        // Fixed at construction, so a later time zone change is not seen. Example: during daylight
        // saving time, a raw offset of 3600000 plus DST savings of 3600000 gives 7200000 ms.
        TimeZone tz = new GregorianCalendar().getTimeZone();
        int timeZoneOffset2 = tz.getRawOffset();
        // Local offset from UTC including daylight saving time
        this.timeZoneOffset = (tz.inDaylightTime(new Date()) ? tz.getDSTSavings() : 0) + timeZoneOffset2;
    }

    /**
     * Reaches the fragment through the listener's ui and calls refresh; does nothing when either
     * is null.
     */
    public void notifyRefresh() {
        ListListener listener = this.listener;
        if (listener != null) {
            CsatUi ui = ((ConversationController) listener).ui;
            if (ui != null) {
                ((ChatFragment) ui).refresh();
            }
        }
    }

    /**
     * Calls notifyDataChanged on the listener when one is set.
     */
    public void notifyScroll() {
        ListListener listener = this.listener;
        if (listener != null) {
            ((ConversationController) listener).notifyDataChanged();
        }
    }

    /**
     * An empty batch posts LoadPreviousTask only when hasOlderMessages is false. Otherwise visible
     * messages are sorted, count runs collapsed and markers inserted, with the first message
     * treated as the list start when hasOlderMessages is false. Grouping flags are then set over
     * the whole batch, and the result is prepended by AppendMessagesTask.
     */
    public void loadMessages(List<ChatMessage> messages, boolean hasOlderMessages) {
        if (FileUtils.isEmpty(messages)) {
            if (!hasOlderMessages) {
                this.dispatcher.post(new LoadPreviousTask(this));
            }
            return;
        }
        List<ChatMessage> filtered = filterVisible(messages);
        Collections.sort(filtered, new MessageOrderComparator(this));
        List<ChatMessage> markers = insertSeparators(groupConsecutive(filtered), null, hasOlderMessages);
        // Only the flags this sets on each message matter; the returned range is dropped. A start
        // of 0 keeps out the predecessor step, which reads this.messages rather than the batch.
        findDateRange(markers, 0, ((ArrayList) markers).size() - 1);
        if (!FileUtils.isEmpty(markers)) {
            this.dispatcher.post(new AppendMessagesTask(this, markers));
        }
    }

    /**
     * Finds the slot by binary search on timestamp, so the list must already be in timestamp
     * order; an empty list uses index 0. It then repairs markers and flags at the slot but sends
     * no notification, which callers do.
     */
    public void addSorted(ChatMessage message) {
        int size = this.messages.size();
        int index = 0;
        if (size != 0) {
            int insertPos = binarySearchInsertPos(message.timestamp, 0, size - 1);
            if (insertPos < 0) {
                size = 0;
            } else if (insertPos <= size) {
                size = insertPos;
            }
            index = size;
        }
        messages.add(index, message);
        // A date marker may be inserted at index, pushing the message to index + 1; the flag range
        // index - 1 to index + 1 still covers it.
        updateDateHeaders(index);
        findDateRange(this.messages, index - 1, index + 1);
    }

    /**
     * Filters to visible messages before posting. The posted task removes each one by equality and
     * skips any that are absent. It repairs markers and flags around each gap, and sends both
     * notifications once if anything was removed.
     */
    public void removeMessages(List<ChatMessage> messages) {
        List<ChatMessage> filtered = filterVisible(messages);
        if (!FileUtils.isEmpty(filtered)) {
            this.dispatcher.post(new BaseStore(1) {
                @Override
                public void execute() {
                    boolean anyRemoved = false;
                    Iterator it = filtered.iterator();
                    while (it.hasNext()) {
                        ChatMessage m = (ChatMessage) it.next();
                        int pos = MessageList.this.messages.indexOf(m);
                        if (pos != -1) {
                            MessageList.this.messages.remove(pos);
                            // pos - 1 is the item now in front of the gap. A date marker there
                            // left with no message after it is dropped by updateDateHeaders.
                            int i = pos - 1;
                            MessageList.this.updateDateHeaders(i);
                            MessageList messageList2 = MessageList.this;
                            messageList2.findDateRange(messageList2.messages, i, pos + 1);
                            anyRemoved = true;
                        }
                    }
                    if (anyRemoved) {
                        MessageList.this.notifyRefresh();
                        MessageList.this.notifyScroll();
                    }
                }
            });
        }
    }

    /**
     * Returns the markers to place just before current, given the item before it (or null) and
     * whether current starts the list. For a hidden conversation, only the conversation-change
     * notice can be returned.
     */
    public final List<PlaceholderMessage> buildDateMessages(ChatMessage previous, ChatMessage current, boolean prepend, boolean showInfoScreen) {
        if (current == null) {
            return new ArrayList<>();
        }
        ArrayList markers = new ArrayList<>();
        if (previous != null && hasDifferentAuthor(previous, current)) {
            IssueRecord cache = getCacheEntry(previous.conversationId);
            boolean z3;
            // archived is true only when previous's conversation is REJECTED and its cache entry
            // is not hidden. A missing entry gives UNKNOWN, and so false.
            if (((cache == null || !cache.hidden) ? false : true) || getStatus(previous) != IssueStatus.REJECTED) {
                z3 = false;
            } else {
                z3 = true;
            }
            NoticeMessage marker = createMarker(new Date(current.timestamp), z3);
            marker.conversationId = current.conversationId;
            markers.add(marker);
        }
        boolean isConversationChange = hasDifferentAuthor(previous, current);
        Date date = new Date(current.timestamp);
        IssueRecord cache = getCacheEntry(current.conversationId);
        boolean hidden = cache != null ? cache.hidden : false;

        if (!hidden) {
            // A conversation change or the start of the list always gets a date marker, even on
            // the same day as previous.
            if (isConversationChange || prepend) {
                if (cache != null && showInfoScreen && !cache.anonymous && !h_2.k(cache.name)) {
                    String title = cache.name;
                    Long conversationId = current.conversationId;
                    Date time = new Date(date.getTime());
                    String time2 = DateFormatter.formatter.format(time);
                    SilentMessage marker = new SilentMessage(title, time2, dateKey(time2), prepend);
                    marker.eventBus = this.dispatcher;
                    marker.componentProvider = this.platform;
                    marker.conversationId = conversationId;
                    marker.conversationId = current.conversationId;
                    markers.add(marker);
                    // Clearing prepend means that, when an info header was added, the date marker
                    // that follows is built with prepend false.
                    prepend = false;
                }
                FlagMessage marker = createDateMarker(date, prepend, current.conversationId);
                marker.conversationId = current.conversationId;
                markers.add(marker);
            } else if (isDifferentDay(previous, current) && !(current instanceof FlagMessage)) {
                FlagMessage marker = createDateMarker(date, prepend, current.conversationId);
                marker.conversationId = current.conversationId;
                markers.add(marker);
            }
        }
        return markers;
    }

    // Recomputes the grouping flags around [start, end]; returns the changed index range, or null
    public synchronized s_2<Integer, Integer> findDateRange(List<ChatMessage> list, int start, int end) {
        int size = list.size();

        // Clamps to the list: start -1 and end 3 on a 3-item list give 0 to 2, and an empty list
        // returns null.
        int f = Math.max(start, 0);
        int j = Math.min(end, size - 1);
        if (j < f) {
            return null;
        }

        int startChanged = -1;
        int endChanged = -1;
        boolean shouldLabelFirst;
        // When the range does not start at the top, the item just before it is re-evaluated,
        // because whether it ends a group depends on the first item in range. Its own first flag
        // comes from its predecessor in this.messages.
        if (f > 0) {
            ChatMessage msg = list.get(f - 1);

            boolean first = false;
            if (f - 1 >= 0) {
                first = first || (f - 1 == 0);
                if (!first) {
                    ChatMessage m = this.messages.get(f - 1);
                    ChatMessage p = this.messages.get(f - 2);
                    first = !canGroup(p, m);
                }
            }
            ChatMessage next = list.get(f);
            boolean last = !canGroup(msg, next);

            if (updateStatusFlags(msg, first, last)) {
                startChanged = f - 1;
                endChanged = f - 1;
            }

            // The first item in range starts a new group exactly when the one before it ends one.
            shouldLabelFirst = last;
        } else {
            shouldLabelFirst = true;
        }

        // Example: items 0 and 1 group, 1 and 2 do not, and 2 is last. Item 0 gets (first true,
        // last false), item 1 gets (false, true), and item 2 gets (true, true).
        for (int i = f; i <= j; i++) {
            ChatMessage msg = list.get(i);
            boolean updated;

            // The last item of the list always ends its group.
            if (i == size - 1) {
                updated = updateStatusFlags(msg, shouldLabelFirst, true);
            } else if (canGroup(msg, list.get(i + 1))) {
                updated = updateStatusFlags(msg, shouldLabelFirst, false);
                shouldLabelFirst = false;
            } else {
                updated = updateStatusFlags(msg, shouldLabelFirst, true);
                shouldLabelFirst = true;
            }

            // Tracks the lowest and highest updated index, so the result can span unchanged items
            // between them.
            if (updated) {
                if (startChanged == -1) {
                    startChanged = i;
                }
                endChanged = i;
            }
        }

        if (startChanged != -1) {
            return new s_2<>(startChanged, endChanged);
        }
        return null;
    }

    /**
     * Maps a (first, last) position to ChatFlags: alone gives (true, false), a group start (true,
     * isPlainMessage), a group end (false, fromUser) and the middle (false, true). Returns false
     * when these equal the current flags.
     */
    public final boolean updateStatusFlags(ChatMessage message, boolean firstFlag, boolean lastFlag) {
        ChatFlags previous = message.flags;
        ChatFlags flags;
        if (firstFlag) {
            if (lastFlag) {
                flags = new ChatFlags(true, false);
            } else {
                flags = new ChatFlags(true, isPlainMessage(message));
            }
        } else {
            if (lastFlag) {
                flags = new ChatFlags(false, message.fromUser);
            } else {
                flags = new ChatFlags(false, true);
            }
        }
        if (previous.equals(flags)) {
            return false;
        }

        // The existing flags object is updated in place, so anything holding message.flags sees
        // the change.
        previous.first = flags.first;
        previous.second = flags.second;
        return true;
    }

    // Drops a date marker that is no longer followed by a message and inserts one where the day changes
    public boolean updateDateHeaders(int pos) {
        ChatMessage current = getItemAt(pos);
        ChatMessage next = getItemAt(pos + 1);
        boolean changed = false;
        // A FlagMessage followed by nothing or by another FlagMessage heads no message. It is
        // removed, and pos moves back to the item before it.
        if (current instanceof FlagMessage && (next == null || next instanceof FlagMessage)) {
            messages.remove(pos);
            changed = true;
            pos--;
        }

        ChatMessage m = getItemAt(pos);
        ChatMessage p = getItemAt(pos - 1);
        // A real message on a different local day from the item before gets a date marker inserted
        // in front of it at pos. A true result means the list length changed, which
        // AppendMessagesTask and MessageToggleTask answer with a full refresh.
        if (p != null && m != null && !(m instanceof FlagMessage)) {
            if (isDifferentDay(p, m)) {
                Long conversationId = m.conversationId;
                FlagMessage dateMarker = createDateMarker(
                        new Date(m.timestamp),
                        m.timestamp == -1,
                        conversationId
                );
                messages.add(pos, dateMarker);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * True only when m is non-null and its conversationId differs from n's; a null m, as for a
     * first item, counts as no change.
     */
    public final boolean hasDifferentAuthor(ChatMessage m, ChatMessage n) {
        return m != null && !m.conversationId.equals(n.conversationId);
    }

    /**
     * Returns null for any out-of-range index, so callers can probe pos - 1 and pos + 1 without
     * bounds checks.
     */
    public final ChatMessage getItemAt(int pos) {
        if (pos < 0 || pos >= this.messages.size()) {
            return null;
        }
        return this.messages.get(pos);
    }

    /**
     * A message with no cache entry reports UNKNOWN.
     */
    public final IssueStatus getStatus(ChatMessage m) {
        IssueRecord ir = getCacheEntry(m.conversationId);
        if (ir == null) {
            return IssueStatus.UNKNOWN;
        }
        return ir.status;
    }

    public final long dateKey(String date) {
        return DateFormatter.parse(date) - 1L;
    }

    /**
     * Compares local day numbers. With an offset of 7200000, timestamps 79200000 and 3600000 give
     * 86400000 / 86400000 = 1 and 10800000 / 86400000 = 0, so they are on different days. A null
     * first message is never a day change.
     */
    public final boolean isDifferentDay(ChatMessage message, ChatMessage next) {
        if (message != null) {
            long time = message.timestamp;
            long delta = this.timeZoneOffset;
            if ((time + delta) / 86400000 != (next.timestamp + delta) / 86400000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the conversation-change notice from the formatted date, its key and the archived
     * flag, wired to this list's dispatcher and platform.
     */
    public final NoticeMessage createMarker(Date time, boolean archived) {
        Date t = new Date(time.getTime());
        String s = DateFormatter.formatter.format(t);
        NoticeMessage noticeMessage = new NoticeMessage(s, dateKey(s), archived);
        noticeMessage.eventBus = this.dispatcher;
        noticeMessage.componentProvider = this.platform;
        return noticeMessage;
    }

    /**
     * Builds a date marker the same way and tags it with the conversation id.
     */
    public final FlagMessage createDateMarker(Date time, boolean openedBySdk, Long conversationId) {
        Date t = new Date(time.getTime());
        String date = DateFormatter.formatter.format(t);
        FlagMessage marker = new FlagMessage(date, dateKey(date), openedBySdk);
        marker.eventBus = this.dispatcher;
        marker.componentProvider = this.platform;
        marker.conversationId = conversationId;
        return marker;
    }

    public synchronized IssueRecord getCacheEntry(long conversationId) {
        return this.cacheById.get(conversationId);
    }

    /**
     * Keeps only messages whose isPlainText is true; a null collection gives an empty list, never
     * null.
     */
    public final synchronized List<ChatMessage> filterVisible(Collection<? extends ChatMessage> messages) {
        ArrayList<ChatMessage> filtered = new ArrayList<>();
        if (messages == null) {
            return filtered;
        }
        for (ChatMessage m : messages) {
            if (m.isPlainText()) {
                filtered.add(m);
            }
        }
        return filtered;
    }

    /**
     * Walks the batch in order, putting each message's markers before it and passing the previous
     * message as predecessor. Prepend applies only to the first message, and only when atTop is
     * false and first is null.
     */
    public final synchronized List<ChatMessage> insertSeparators(List<ChatMessage> messages, ChatMessage first, boolean atTop) {
        ArrayList arrayList = new ArrayList<>();
        boolean showInfoScreen = this.dispatcher.settings.isEnabled("showConversationInfoScreen");
        boolean open = !atTop && first == null;
        for (ChatMessage message : messages) {
            arrayList.addAll(buildDateMessages(first, message, open, showInfoScreen));
            arrayList.add(message);
            first = message;
            open = false;
        }
        return arrayList;
    }

    // Collapses each run of CountMessage items into the last one, which keeps the run length
    public final synchronized List<ChatMessage> groupConsecutive(List<ChatMessage> base) {
        ArrayList arrayList = new ArrayList<>();
        if (FileUtils.isEmpty(base)) {
            return arrayList;
        }
        CountMessage countMessage = null;
        int count = 0;
        for (ChatMessage m : base) {
            if (m instanceof CountMessage) {
                // Example: A, C1, C2, B becomes A, C2 with count 2, B; only the last CountMessage
                // of a run is kept.
                count++;
                countMessage = (CountMessage) m;
            } else {
                if (countMessage != null) {
                    countMessage.count = count;
                    arrayList.add(countMessage);
                    countMessage = null;
                    count = 0;
                }
                arrayList.add(m);
            }
        }
        // A run at the end of the batch is flushed here.
        if (countMessage != null) {
            countMessage.count = count;
            arrayList.add(countMessage);
        }
        return arrayList;
    }

    // Index at which a message with the given timestamp keeps the list sorted
    public final int binarySearchInsertPos(long timestamp, int from, int to) {
        long f, l, m;

        int middle = from + (to - from) / 2;
        // Base case when from and to are equal or adjacent. Example over timestamps [10, 20, 30]
        // for 25: middle 1 has 20 <= 25, so the search recurses on 1 to 2. There 25 is neither
        // below 20 nor at least 30, so it returns 2.
        if (from == middle) {
            f = this.messages.get(from).timestamp;
            l = this.messages.get(to).timestamp;
            if (timestamp < f) {
                return from;
            }

            // Ties go after equal timestamps, so a new message follows existing ones with the same
            // time.
            if (timestamp >= l) {
                return to + 1;
            }

            return to;
        }

        m = this.messages.get(middle).timestamp;
        if (m <= timestamp) {
            return binarySearchInsertPos(timestamp, middle, to);
        }

        return binarySearchInsertPos(timestamp, from, middle);
    }

    /**
     * Two items group when both are plain or both are from the user, they fall in the same local
     * minute, and they are completed (user) or by the same author (plain).
     */
    public final boolean canGroup(ChatMessage a, ChatMessage b) {
        // No grouping when either side is null or when h_2.k(b.text) is true.
        if (a == null || b == null || h_2.k(b.text)) {
            return false;
        }

        // Plain messages group only with plain ones and user messages only with user ones; mixed
        // pairs never group.
        if (isPlainMessage(a) && isPlainMessage(b) || a.fromUser && b.fromUser) {
            long dateA;
            long dateB;
            dateA = a.timestamp + this.timeZoneOffset;
            dateB = b.timestamp + this.timeZoneOffset;
            // Only messages sent within the same minute are grouped
            if (dateA / 60000 != dateB / 60000) {
                return false;
            }

            // User messages group only when isCompleted holds for both.
            if (a.fromUser) {
                return isCompleted(a) && isCompleted(b);
            }

            String authorA, authorB;
            authorA = a.getSenderId();
            authorB = b.getSenderId();
            String usernameA = a.endpoint.username;
            String usernameB = b.endpoint.username;
            // When h_2.k is true for either endpoint username, sender ids decide, and two null ids
            // count as the same sender; otherwise the usernames must be equal.
            if (h_2.k(usernameA) || h_2.k(usernameB)) {
                if (authorA == null) {
                    return authorB == null;
                } else {
                    return authorA.equals(authorB);
                }
            }
            return usernameA.equals(usernameB);
        }
        return false;
    }

    /**
     * A message not from the user that is not a placeholder marker.
     */
    public final boolean isPlainMessage(ChatMessage m) {
        return !m.fromUser && !(m instanceof PlaceholderMessage);
    }

    /**
     * Types 1, 22 and 23 are read as TextMessage state, and type 9 as TextMessageItem uploadState.
     * Each counts only at value 4, and every other type is never completed.
     */
    public final boolean isCompleted(ChatMessage m) {
        int type = m.messageType;
        if (type == 1 || type == 22 || type == 23) {
            return ((TextMessage) m).state == 4;
        }
        if (type != 9) {
            return false;
        }
        return ((TextMessageItem) m).uploadState == 4;
    }

    /**
     * An empty list leaves the existing cache untouched instead of clearing it. Otherwise the map
     * is rebuilt, and a duplicate id keeps the later record.
     */
    public synchronized void setCache(List<IssueRecord> cache) {
        if (FileUtils.isEmpty(cache)) {
            return;
        }
        cacheById.clear();
        for (IssueRecord r : cache) {
            cacheById.put(r.id, r);
        }
    }

    /**
     * Calls showEmptyState when any message has fromUser set, stopping at the first match, and
     * hideEmptyState otherwise. Nothing happens without a listener.
     */
    public static void updateEmptyState(MessageList messageList, List messages) {
        boolean anyPlainMessage = false;
        Iterator it = messages.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (((ChatMessage) it.next()).fromUser) {
                anyPlainMessage = true;
                break;
            }
        }
        ListListener listener = messageList.listener;
        if (listener != null) {
            if (anyPlainMessage) {
                ((ConversationController) listener).showEmptyState();
            } else {
                ((ConversationController) listener).hideEmptyState();
            }
        }
    }
}
