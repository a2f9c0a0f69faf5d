/*
 * Holds one untyped target chosen by the constructor, and each method casts it to the type it
 * needs. The types are a user database helper for redaction rows, a key-value holder for FAQ
 * marks, a RegexCache for phone number matching, and a data source for merging chat messages. The
 * last is telemetry data sent through a Play services client. A method called on an instance built
 * around a different target fails with ClassCastException. The int constructor builds either a
 * cached key-value store or a RegexCache.
 */
package keyvalue;

import android.database.Cursor;

import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.internal.TelemetryData;
import com.helpshift.util.n_2;

import app.chat.ChatMessage;

import app.conversation.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import o8.MergeResult;
import r1.TicketMerger;
import t9.RedactionInfo;
import y.ActivityUtils;

public class LocalDataHelper implements com.google.android.gms.common.api.internal.RemoteCall<Object, Object> {

    public static LocalDataHelper instance;

    /**
     * Set by exactly one constructor; its runtime type decides which methods can run without a
     * ClassCastException.
     */
    public Object target;

    public LocalDataHelper(TelemetryData data) {
        this.target = data;
    }

    public void deleteRedactionInfo(long userLocalId) {
        // Zero and negative ids are ignored, so no delete runs for them.
        if (userLocalId > 0) {
            database.UserDbHelper userDbHelper = (database.UserDbHelper) this.target;
            // Same lock getRedactionInfo takes, so a delete and a read of redaction rows do not
            // interleave.
            synchronized (userDbHelper) {
                try {
                    // Deletes every row for the user; failures are only logged, so the caller gets
                    // no signal.
                    userDbHelper.openHelper.getWritableDatabase().delete("redaction_info_table", "user_local_id = ?", new String[]{String.valueOf(userLocalId)});
                } catch (Exception e) {
                    ActivityUtils.logError("Helpshift_UserDB", "Error in deleting redaction detail", e);
                }
            }
        }
    }

    /**
     * Play services remote call: obj is the connected client and obj2 the task source. It sends
     * the telemetry data to the service, then completes the task with a null result.
     */
    @Override
    public void accept(Object obj, Object obj2) {
        try {
            TelemetryData data = (TelemetryData) this.target;
            zap client = (zap) obj;
            TaskCompletionSource<Void> taskSource = (TaskCompletionSource<Void>) obj2;
            ((zai) client.getService()).zae(data);
            taskSource.setResult(null);
        } catch (Throwable t) {
            // Passes any failure out unchanged even though accept declares no checked exceptions;
            // if the service call throws, setResult is never reached.
            throw sneakyThrow(t);
        }
    }

    public synchronized HashMap<String, Boolean> getFaqMarks() {
        // Anything stored that is not a HashMap, including null, yields a new empty map rather
        // than null.
        Object obj = ((keyvalue.KeyValueStore) ((app.storage.KeyValueHolder) this.target).value).get("key_faq_mark_event");
        if (obj instanceof HashMap) {
            return (HashMap) obj;
        }
        return new HashMap<>();
    }

    public RedactionInfo getRedactionInfo(long userLocalId) {
        Cursor cursor = null;
        RedactionInfo redactionInfo = null;
        // Only negative ids are rejected; id 0 still runs the query.
        if (userLocalId < 0) {
            return null;
        }
        database.UserDbHelper userDbHelper = (database.UserDbHelper) this.target;
        synchronized (userDbHelper) {
            try {
                cursor = userDbHelper.openHelper.getReadableDatabase().query("redaction_info_table", null, "user_local_id = ?", new String[]{String.valueOf(userLocalId)}, null, null, null);
                // Reads only the first matching row; with no match the result stays null.
                if (cursor.moveToFirst()) {
                    redactionInfo = userDbHelper.readRedactionInfo(cursor);
                }
            } catch (Exception e) {
                // An error gives null, the same result as a user with no row.
                ActivityUtils.logError("Helpshift_UserDB", "Error in reading redaction detail of the user", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return redactionInfo;
    }

    public boolean matchesNumber(CharSequence charSequence, com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc numberDesc, boolean allowPrefixMatch) {
        String str = numberDesc.getNationalNumberPattern();
        boolean result = false;
        // An empty pattern never matches.
        if (str.length() == 0) {
            return false;
        }
        Matcher matcher = ((q5.RegexCache) this.target).getPattern(str).matcher(charSequence);
        // lookingAt needs the pattern to match at the start. For example, pattern \d{3} against
        // "1234" passes here, but matches() is false, so the result equals allowPrefixMatch;
        // against "12" it returns false.
        if (!matcher.lookingAt()) {
            return false;
        }
        if (matcher.matches() || allowPrefixMatch) {
            result = true;
        }
        return result;
    }

    public MergeResult mergeTickets(Conversation conversation, List<ChatMessage> list, List<ChatMessage> list2) {
        ArrayList addedMessages = new ArrayList();
        ArrayList updatedMessages = new ArrayList();
        ArrayList copy = com.helpshift.util.e_2.a(list);
        TicketMerger ticketMerger = new TicketMerger(conversation, list, (q7.DataSource) this.target);
        for (ChatMessage next : list2) {
            String id = next.serverId;
            String requestId = next.requestId;
            ChatMessage chatMessage = null;
            // match by id first, then by request id
            if (((Map) ticketMerger.messagesById).containsKey(id)) {
                chatMessage = (ChatMessage) ((Map) ticketMerger.messagesById).get(id);
            } else if (((Map) ticketMerger.messagesByRequestId).containsKey(requestId)) {
                chatMessage = (ChatMessage) ((Map) ticketMerger.messagesByRequestId).get(requestId);
            }
            // An unmatched incoming message is tagged with the conversation's local id and
            // reported as added. A matched local message is updated in place from the incoming one
            // and reported as updated.
            if (chatMessage == null) {
                next.conversationId = conversation.localId;
                addedMessages.add(next);
            } else {
                chatMessage.updateFrom(next);
                updatedMessages.add(chatMessage);
            }
        }
        return new MergeResult(copy, addedMessages, updatedMessages);
    }

    public void removeFaqMark(String str) {
        HashMap<String, Boolean> faqMarks = getFaqMarks();
        // Writes back only when the mark was present, so removing an unknown key costs no store
        // write.
        if (faqMarks.containsKey(str)) {
            faqMarks.remove(str);
            ((app.storage.KeyValueHolder) this.target).put("key_faq_mark_event", faqMarks);
        }
    }

    public LocalDataHelper(app.storage.KeyValueHolder keyValueHolder) {
        this.target = keyValueHolder;
    }

    public LocalDataHelper(database.UserDbHelper userDbHelper) {
        this.target = userDbHelper;
    }

    public LocalDataHelper(q7.DataSource dataSource) {
        this.target = dataSource;
    }

    public LocalDataHelper(int type) {
        if (type != 2) {
            // Keys outside this list are never cached and always read through the
            // RetryKeyValueStore built with type 0.
            this.target = new keyvalue.CachedKeyValueStore(new keyvalue.RetryKeyValueStore(n_2.b, 0), new HashSet(Arrays.asList(new String[]{"firstDeviceSyncComplete", "hs__campaigns_icon_image_retry_counts", "sdk-language", "sdk-theme", "disableHelpshiftBranding", "screenOrientation", "data_type_device", "data_type_user", "data_type_session", "data_type_switch_user", "data_type_analytics_event", "__hs_switch_current_user", "__hs_switch_prev_user"})));
            return;
        }
        // Only type 2 reaches this.
        this.target = new q5.RegexCache(100);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
