/*
 * Persists conversations and their messages through the shared DatabaseHelper, with most methods
 * locking on that helper. insertIssues is the main write path: it gives each conversation a local
 * UUID if it lacks one, inserts all conversation rows in one transaction, and copies the row ids
 * back onto the conversations. It then hands the messages of the inserted conversations to
 * saveIssues. saveIssues sorts each message into insert or update by looking it up by local id or
 * server id, bulk-inserts the new ones and writes their row ids back. The other methods are single
 * lookups or deletions keyed by conversation id or server id.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.chat.ChatMessage;
import app.common.Result;
import app.conversation.Conversation;
import app.database.DatabaseHelper;
import app.repository.IssueRepository;
import logging.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ConversationStore implements IssueRepository {

    /**
     * Comes from DatabaseHelper.getInstance, so every store built from a context shares one
     * helper; the synchronized blocks on it keep database work from different stores from
     * interleaving.
     */
    public final DatabaseHelper database;

    public ConversationStore(Context context) {
        this.database = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns true once the delete runs, even when no message rows match; any exception is logged
     * and reported as false.
     */
    public boolean deleteMessages(long conversationId) {
        synchronized (this.database) {
            String[] selectionArgs = {String.valueOf(conversationId)};
            try {
                SQLiteDatabase db = this.database.sqlHelper.getWritableDatabase();
                db.delete("messages", "conversation_id= ? ", selectionArgs);
                return true;
            } catch (Exception e) {
                ActivityUtils.logError("Helpshift_ConverDB", "Error deleting messages for : " + conversationId, e);
                return false;
            }
        }
    }

    /**
     * Exceptions from opening the writable database or clearing tables are not caught here and
     * reach the caller.
     */
    public void clearTables() {
        synchronized (this.database) {
            y8.DatabaseHelper sqlHelper = this.database.sqlHelper;
            sqlHelper.clearTables(sqlHelper.getWritableDatabase());
        }
    }

    /**
     * The id is matched against issues.user_local_id, not messages.conversation_id. The result is
     * the created_at string of the earliest message by epoch_time_created_at across that user's
     * conversations, or null when there is none or the query throws.
     */
    public String getFirstMessageCreatedAt(long conversationId) {
        synchronized (this.database) {
            String firstMessageCreatedAt = null;
            String[] selectionArgs = {String.valueOf(conversationId)};
            String rawQuery = "SELECT messages.created_at AS message_create_at FROM issues INNER JOIN messages ON issues._id = messages.conversation_id WHERE issues.user_local_id = ? ORDER BY messages.epoch_time_created_at  ASC LIMIT 1";
            Cursor cursor = null;

            try {
                SQLiteDatabase db = database.sqlHelper.getReadableDatabase();
                cursor = db.rawQuery(rawQuery, selectionArgs);
                if (cursor.moveToFirst()) {
                    firstMessageCreatedAt = cursor.getString(cursor.getColumnIndex("message_create_at"));
                }
            } catch (Exception e) {
                ActivityUtils.logError("Helpshift_ConverDB", "Error in read messages", e);
            } finally {
                // The cursor stays null if opening the database or the query throws, so it is
                // closed only when it was opened.
                if (cursor != null) {
                    cursor.close();
                }

            }

            return firstMessageCreatedAt;
        }
    }

    /**
     * An empty list returns true without touching the database. The result is false only if the
     * conversation transaction fails; otherwise it is whatever saveIssues returns for the
     * collected messages.
     */
    public boolean insertIssues(List<Conversation> conversationsList) {
        if (conversationsList.size() == 0) {
            return true;
        }
        Iterator iterator = conversationsList.iterator();

        while (iterator.hasNext()) {
            Conversation conversation = (Conversation) iterator.next();
            // Conversations that already have a UUID keep it, so the content values built below
            // always carry one.
            if (conversation.localUUID == null) {
                conversation.localUUID = UUID.randomUUID().toString();
            }
        }

        Result result;
        synchronized (this.database) {
            if (conversationsList.size() == 0) {
                result = new Result(true, null);
            } else {
                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                for (Conversation conversation : conversationsList) {
                    contentValuesList.add(this.database.conversationToContentValues(conversation));
                }
                ArrayList<Long> rowIds = new ArrayList<>();
                SQLiteDatabase db = null;
                // All conversations are inserted in a single transaction
                try {
                    db = this.database.sqlHelper.getWritableDatabase();
                    // All rows go into one transaction; if any insert throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every row
                    // of this batch.
                    db.beginTransaction();
                    for (ContentValues values : contentValuesList) {
                        // SQLiteDatabase.insert returns -1 for a row it could not insert without
                        // throwing, so rowIds keeps one entry per conversation in list order.
                        rowIds.add(db.insert("issues", null, values));
                    }
                    db.setTransactionSuccessful();
                    result = new Result(true, rowIds);
                } catch (Exception e) {
                    ActivityUtils.logError("Helpshift_ConverDB", "Error in insert conversations", e);
                    result = new Result(false, rowIds);
                } finally {
                    if (db != null) {
                        try {
                            // endTransaction runs on both paths, committing on success and rolling
                            // back otherwise; if it fails itself, the error is only logged and
                            // result stays as it was.
                            db.endTransaction();
                        } catch (Exception e) {
                            ActivityUtils.logError("Helpshift_ConverDB", "Error in insert conversations inside finally block", e);
                        }
                    }
                }
            }
        }

        if (!result.success) {
            return false;
        } else {
            HashSet conversationToSaveMessages = new HashSet();
            List issuesRowIds = (List) result.value;
            for (int i = 0; i < conversationsList.size(); ++i) {
                // Index i matches the conversation because contentValuesList was built by walking
                // conversationsList in the same order. For example, ids [5, -1] set localId 5 on
                // the first conversation and put the second in the skip set.
                long issueRowId = (Long) issuesRowIds.get(i);
                Conversation conversation = (Conversation) conversationsList.get(i);
                if (issueRowId == -1L) {
                    conversationToSaveMessages.add(conversation);
                } else {
                    conversation.setLocalId(issueRowId);
                }
            }
            ArrayList<ChatMessage> messages = new ArrayList();

            iterator = conversationsList.iterator();

            while (iterator.hasNext()) {
                Conversation conversation = (Conversation) iterator.next();
                // Messages of conversations whose row insert returned -1 are left out, since those
                // conversations got no local id; all other messages go to saveIssues in one call.
                if (!conversationToSaveMessages.contains(conversation)) {
                    messages.addAll(conversation.messages);
                }
            }

            return this.saveIssues(messages);
        }
    }

    /**
     * Upserts one message. With neither a local id nor a server id it is inserted. Otherwise it is
     * looked up by server id when only that is set, or by local id, then updated if found and
     * inserted if not. A returned row id of -1 leaves localId unchanged.
     */
    public synchronized void saveIssue(ChatMessage chatMessage) {
        Long localId = chatMessage.localId;
        String s = chatMessage.serverId;
        Long localIdIssue;
        if (localId == null && s == null) {
            localIdIssue = this.database.insertIssue(chatMessage);
            if (localIdIssue != -1L) {
                chatMessage.localId = localIdIssue;
            }
        } else {
            ChatMessage chatMessage1;
            if (localId == null && s != null) {
                chatMessage1 = (ChatMessage) this.database.getIssueByServerId(s).value;
                if (chatMessage1 == null) {
                    localIdIssue = this.database.insertIssue(chatMessage);
                    if (localIdIssue != -1L) {
                        chatMessage.localId = localIdIssue;
                    }
                } else {
                    // Copying the found row's local id lets updateIssue target the existing row
                    // instead of adding a duplicate.
                    chatMessage.localId = chatMessage1.localId;
                    this.database.updateIssue(chatMessage);
                }
            } else {
                chatMessage1 = (ChatMessage) this.database.getIssueByLocalId(localId).value;
                if (chatMessage1 == null) {
                    localIdIssue = this.database.insertIssue(chatMessage);
                    if (localIdIssue != -1L) {
                        chatMessage.localId = localIdIssue;
                    }
                } else {
                    this.database.updateIssue(chatMessage);
                }
            }
        }
    }

    /**
     * Returns true for an empty list. A failed lookup for any message returns false before
     * anything is written. Otherwise new messages are bulk-inserted, and the result is what
     * updateIssues returns for the rest.
     */
    public synchronized boolean saveIssues(List<ChatMessage> chatMessages) {
        if (chatMessages.size() == 0) {
            return true;
        }
        ArrayList<ChatMessage> messagesToInsert = new ArrayList();
        ArrayList<ChatMessage> messagesToUpdate = new ArrayList();
        Iterator iterator = chatMessages.iterator();

        while (iterator.hasNext()) {
            ChatMessage chatMessage = (ChatMessage) iterator.next();
            String serverId;
            Long localId = chatMessage.localId;
            serverId = chatMessage.serverId;
            Result op;
            ChatMessage getResult;
            // A message with a local id is looked up by that id even if it also has a server id;
            // only a message with a server id alone is matched by server id.
            if (localId == null && serverId == null) {
                messagesToInsert.add(chatMessage);
            } else if (localId == null && serverId != null) {
                op = this.database.getIssueByServerId(serverId);
                if (!op.success) {
                    return false;
                }

                getResult = (ChatMessage) op.value;
                if (getResult == null) {
                    messagesToInsert.add(chatMessage);
                } else {
                    chatMessage.localId = getResult.localId;
                    messagesToUpdate.add(chatMessage);
                }
            } else {
                op = this.database.getIssueByLocalId(localId);
                if (!op.success) {
                    return false;
                }

                getResult = (ChatMessage) op.value;
                if (getResult == null) {
                    messagesToInsert.add(chatMessage);
                } else {
                    messagesToUpdate.add(chatMessage);
                }
            }
        }
        // Insert messages not in db
        Result bulkInsertResult = this.database.bulkInsertIssues(messagesToInsert);
        if (!bulkInsertResult.success) {
            return false;
        } else {
            // Row ids come back in the order of messagesToInsert, so index i pairs each id with
            // its message; a -1 entry leaves that message without a local id.
            List rowIds = (List) bulkInsertResult.value;
            for (int i = 0; i < messagesToInsert.size(); ++i) {
                long rowId = (Long) rowIds.get(i);
                if (rowId != -1L) {
                    ((ChatMessage) messagesToInsert.get(i)).localId = rowId;
                }
            }
            // Updates run only after the bulk insert succeeds; if the insert fails, nothing is
            // updated.
            return this.database.updateIssues(messagesToUpdate);
        }
    }

    /**
     * Matches the _id column; queryConversation decides what comes back when no row matches.
     */
    public Conversation getConversationById(Long conversationId) {
        synchronized (this.database) {
            String selection = "_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(conversationId)};
            return this.database.queryConversation(selection, selectionArgs);
        }
    }

    public synchronized Conversation getConversationByServerId(String conversationServerId) {
        synchronized (this.database) {
            String selection = "server_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(conversationServerId)};
            return this.database.queryConversation(selection, selectionArgs);
        }
    }

    public synchronized Result getConversationStatus(long conversationId) {
        return this.database.queryConversationStatus(conversationId);
    }

    /**
     * Returns queryMessages' Result for the message rows with this conversation_id.
     */
    public synchronized Result getMessagesByConversation(long conversationId) {
        synchronized (this.database) {
            String conversationSelection = "conversation_id = ?";
            String[] conversationSelectionArgs = new String[]{String.valueOf(conversationId)};
            return this.database.queryMessages(conversationSelection, conversationSelectionArgs);
        }
    }

    /**
     * Wraps the one conversation in a list so the batch deleteConversations can be reused.
     */
    public void removeConversation(Conversation conversation) {
        synchronized (this.database) {
            ArrayList<Conversation> conversations = new ArrayList();
            conversations.add(conversation);
            this.database.deleteConversations(conversations);
        }
    }


}
