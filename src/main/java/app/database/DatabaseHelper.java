/*
 * Keeps support conversations in SQLite through one shared helper, and the SchemaDefinition
 * methods give the wrapped SQL helper the database name, version, tables and create statements.
 * messageToContentValues flattens each message to a row and puts its kind's extra data as JSON in
 * the meta column. readMessage rebuilds the matching class from the type column and that JSON, so
 * the two must agree on keys. Conversation reads load the issues rows first and then each
 * conversation's messages, while conversation_state holds one snapshot per conversation with a
 * JSON payload. The insert, update, query and delete methods are synchronized on the instance; on
 * error they log and return a fallback instead of throwing.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.AbstractAttachment;
import app.chat.AbstractMessageDM;
import app.chat.AttachmentMessage;
import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import app.chat.CountMessage;
import app.chat.Endpoint;
import app.chat.OptionMessage;
import app.chat.RetryMessage;
import app.chat.SearchOption;
import app.chat.SmartIntentMessage;
import app.chat.SurveyMessage;
import app.chat.options.SelectableOptions;
import app.chat.OptionsMessage;
import app.common.Result;
import app.conversation.Conversation;
import app.model.Payload;
import app.state.ConversationState;
import content.MessageDetails;
import logging.ActivityUtils;
import model.ActionType;
import model.CardAction;
import model.ConversationInfo;
import schema.SchemaAction;
import schema.SchemaCreator;
import schema.SchemaDefinition;
import solver.EnumMappings;
import options.OptionsData;

/**
 * The support conversations' database: conversations (table issues), their messages, and each
 * conversation's kept state. One instance per application; the stores lock on it.
 */
public class DatabaseHelper implements SchemaDefinition {
    /**
     * Log tag for every error this class reports.
     */
    private static final String TAG = "Helpshift_ConverDB";
    /**
     * The shared instance, replaced when it is asked for with a context whose application context
     * differs.
     */
    private static DatabaseHelper instance;

    /**
     * The wrapped SQL helper, built with this object as its schema definition; every read and
     * write goes through it.
     */
    public final y8.DatabaseHelper sqlHelper;

    /**
     * Held as the application context, which getInstance compares by identity to decide whether to
     * rebuild.
     */
    public final Context context;

    private DatabaseHelper(Context context) {
        this.context = context.getApplicationContext();
        sqlHelper = new y8.DatabaseHelper(context.getApplicationContext(), this, 0);
    }

    /**
     * Creates the instance lazily. If the application context changes (compared with !=, not
     * equals), a new helper replaces the old one, and callers that kept the old one still hold it.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public String getDatabaseName() {
        return "__hs__db_issues";
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public List<String> getCreateStatements() {
        List<String> statements = new ArrayList<>();
        // server_id is UNIQUE in both issues and messages, so a second row with the same server id
        // is rejected. Null server ids may repeat, since SQLite treats NULLs as distinct.
        statements.add("CREATE TABLE issues (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT UNIQUE, user_local_id INTEGER, local_uuid TEXT, type INTEGER, state TEXT, updated_at INTEGER, expires_at INTEGER, auto_accept_at INTEGER)");
        statements.add("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT UNIQUE, conversation_id INTEGER, body TEXT, type INTEGER, from_admin INTEGER, created_at TEXT, epoch_time_created_at INTEGER, updated_at INTEGER, meta TEXT)");
        statements.add("CREATE TABLE hs_url_metadata_table (url TEXT PRIMARY KEY, etag TEXT, last_fetch_ts INTEGER, is_last_fetch_success INTEGER)");
        // conversation_id is the key, so the replace-on-conflict in saveConversationState keeps
        // one state row per conversation.
        statements.add("CREATE TABLE conversation_state (conversation_id INTEGER PRIMARY KEY, title TEXT, updated_at INTEGER, option_type INTEGER, last_message TEXT, flag INTEGER, status TEXT)");
        return statements;
    }

    @Override
    public List<String> getTableNames() {
        List<String> tables = new ArrayList<>();
        tables.add("issues");
        tables.add("messages");
        tables.add("conversation_state");
        tables.add("hs_url_metadata_table");
        return tables;
    }

    @Override
    public List<SchemaAction> getMigrations(int versionFrom) {
        // Whatever the starting version, the single action returned is a SchemaCreator built on
        // this definition.
        return Collections.<SchemaAction>singletonList(new SchemaCreator(this));
    }

    public SQLiteDatabase getWritableDatabase() {
        return sqlHelper.getWritableDatabase();
    }

    public ContentValues conversationToContentValues(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("server_id", conversation.serverId);
        values.put("local_uuid", conversation.localUUID);
        values.put("type", conversation.type);
        // The state is stored by its enum name and read back with valueOf, so renaming a constant
        // makes older rows unreadable.
        values.put("state", conversation.state == null ? null : conversation.state.name());
        values.put("updated_at", conversation.updatedAt);
        values.put("expires_at", conversation.expiresAt);
        values.put("auto_accept_at", conversation.autoAcceptAt);
        return values;
    }

    /**
     * Flattens a message to a messages row. A JSONException while building meta becomes an
     * unchecked IllegalStateException, which the insert and update methods catch and log.
     */
    private static ContentValues messageToContentValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("server_id", message.serverId);
        values.put("conversation_id", message.conversationId);
        values.put("body", message.text);
        values.put("type", message.messageType);
        // Stored as 1 or 0; readMessage compares it with 1.
        values.put("from_admin", message.fromAdmin ? 1 : 0);
        values.put("created_at", message.createdAt);
        values.put("epoch_time_created_at", message.timestamp);
        values.put("updated_at", message.updatedAt);
        try {
            putMeta(values, message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A message's data beside its text, by its kind, as JSON in meta (a smart intent's labels as intent, the count of removed messages; hidden for a hidden one); a plain text has none. */
    private static void putMeta(ContentValues values, ChatMessage message) throws JSONException {
        // The first matching instanceof check decides, so when a class matches more than one
        // check, the earlier one's meta is used. A message that matches none gets avatar meta only
        // when avatarUrl is set, and otherwise no meta.
        if (message instanceof AbstractAttachment) {
            values.put("meta", attachmentMeta((AbstractAttachment) message));
        } else if (message instanceof RetryMessage) {
            values.put("meta", actionCardMeta(((RetryMessage) message).state));
        } else if (message instanceof SearchOption) {
            values.put("meta", suggestionsMeta((SearchOption) message));
        } else if (message instanceof app.chat.Conversation) {
            values.put("meta", optionsMeta(((app.chat.Conversation) message).data).toString());
        } else if (message instanceof OptionsMessage) {
            OptionsData picker = ((OptionsMessage) message).optionsData;
            // A picker adds its title, its search flag and, when set, its hint to the options
            // JSON. readMessage reads title and search as required and hint as optional.
            values.put("meta", optionsMeta(((OptionsMessage) message).input).put("title", picker.title)
                    .put("search", picker.searchEnabled).putOpt("hint", picker.selection).toString());
        } else if (message instanceof ConversationMessage) {
            values.put("meta", inputMeta((ConversationMessage) message));
        } else if (message instanceof SmartIntentMessage) {
            values.put("meta", new JSONObject().put("intent", new JSONArray(((SmartIntentMessage) message).items)).toString());
        } else if (message instanceof CountMessage) {
            values.put("meta", new JSONObject().put("count", ((CountMessage) message).count).toString());
        } else if (message.avatarUrl != null) {
            values.put("meta", avatarMeta(message));
        }
        // hidden is merged into whatever meta was written, or into a new object. For example, a
        // hidden plain text gets {"hidden":true}, which readMessage sends down its plain-message
        // branch with hidden set.
        if (message.hidden) {
            String meta = values.getAsString("meta");
            values.put("meta", (meta == null ? new JSONObject() : new JSONObject(meta)).put("hidden", true).toString());
        }
    }

    /** An action card: its title, its image (url, downloaded path) and its button (id, title, kind, data). */
    private static String actionCardMeta(ConversationInfo card) throws JSONException {
        // The button's data map becomes a nested JSON object, and readMessage reads each value
        // back as a string.
        JSONObject action = new JSONObject().put("id", card.action.id).put("title", card.action.title)
                .put("type", card.action.type.name()).put("data", new JSONObject(card.action.data));
        // image_url takes the card's conversationType and image_path its uri; putOpt omits both
        // when null. skip_cache takes timeout and is required when read back.
        return new JSONObject().put("title", card.title).putOpt("image_url", card.conversationType).putOpt("image_path", card.uri)
                .put("skip_cache", card.timeout).put("action", action).toString();
    }

    /** An agent's FAQ suggestions: each FAQ's title, publish id and language, and where they came from. */
    private static String suggestionsMeta(SearchOption suggestions) throws JSONException {
        JSONArray faqs = new JSONArray();
        for (SearchOption.Item faq : suggestions.options) {
            // language is optional and is read back with optString, so a null language round-trips
            // as null.
            faqs.put(new JSONObject().put("label", faq.label).put("publish_id", faq.publishId).putOpt("language", faq.language));
        }
        return new JSONObject().put("faqs", faqs).putOpt("source", suggestions.source).toString();
    }

    /** The options that an agent offers: their texts, and the skip option's text unless it is hidden. */
    private static JSONObject optionsMeta(SelectableOptions options) throws JSONException {
        JSONArray texts = new JSONArray();
        for (SelectableOptions.OptionItem option : options.options) {
            texts.put(option.text);
        }
        // skip_text is written only when the skip option is not hidden. readMessage treats a
        // missing skip_text as hidden, so the flag round-trips by presence alone.
        return new JSONObject().put("options", texts).putOpt("skip_text", options.skipHidden ? null : options.skipText);
    }

    /** An agent's input request: the input's label, hint, kind and button text, and the author's picture. */
    private static String inputMeta(ConversationMessage message) throws JSONException {
        MessageDetails input = message.details;
        // input_type is always written because readMessage reads it with getInt. A missing
        // button_text is passed back on read as a true flag.
        return new JSONObject().putOpt("label", input.label).putOpt("hint", input.hint).put("input_type", input.inputType)
                .putOpt("button_text", input.buttonText).putOpt("avatar_url", message.avatarUrl).toString();
    }

    /** An agent's message: where its author's picture is served, and where it was downloaded to. */
    private static String avatarMeta(ChatMessage message) throws JSONException {
        // avatar_path comes from the endpoint's token when there is an endpoint; readMessage puts
        // it back into the token of a fresh endpoint.
        return new JSONObject().put("avatar_url", message.avatarUrl).putOpt("avatar_path", message.endpoint == null ? null : message.endpoint.token).toString();
    }

    /** An attachment's file: its url, name, content type and size, where it was downloaded to, and an image's thumbnail. */
    private static String attachmentMeta(AbstractAttachment attachment) throws JSONException {
        // The keys take the fields as named: url from contentType, file_name from uri,
        // content_type from label, size from status, and path from error when set.
        JSONObject meta = new JSONObject().put("url", attachment.contentType).put("file_name", attachment.uri)
                .put("content_type", attachment.label).put("size", attachment.status).putOpt("path", attachment.error);
        // Only AbstractMessageDM attachments carry thumbnail fields; the type 12 branch of
        // readMessage requires thumbnail_url.
        if (attachment instanceof AbstractMessageDM) {
            meta.put("thumbnail_url", ((AbstractMessageDM) attachment).label2).putOpt("thumbnail_path", ((AbstractMessageDM) attachment).extra);
        }
        return meta.toString();
    }

    /**
     * Rebuilds a message from the current row. The type column picks the class only when meta is
     * present, and a row without meta, or with a type not handled below, becomes a plain
     * ChatMessage. For example, type 27 with meta {"count":3} gives a CountMessage with count 3.
     */
    private static ChatMessage readMessage(Cursor cursor) throws JSONException {
        String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        String createdAt = cursor.getString(cursor.getColumnIndexOrThrow("created_at"));
        long time = cursor.getLong(cursor.getColumnIndexOrThrow("epoch_time_created_at"));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        String metaText = cursor.getString(cursor.getColumnIndexOrThrow("meta"));
        // Null meta stays null, so every typed branch is skipped.
        JSONObject meta = metaText == null ? null : new JSONObject(metaText);
        ChatMessage message;
        // Type 29 is an action card. Its button is rebuilt from meta.action, with the button type
        // read by enum name, so an unknown name throws and fails the whole read.
        if (meta != null && type == 29) {
            JSONObject action = meta.getJSONObject("action");
            Map<String, String> data = new HashMap<>();
            JSONObject values = action.getJSONObject("data");
            for (java.util.Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, values.getString(key));
            }
            CardAction button = new CardAction(action.getString("id"), action.getString("title"), ActionType.valueOf(action.getString("type")), data);
            message = new RetryMessage(null, body, createdAt, time, null, button.id, new ConversationInfo(meta.getString("title"),
                    meta.optString("image_url", null), meta.optString("image_path", null), meta.getBoolean("skip_cache"), button));
        } else if (meta != null && type == 16) {
            JSONArray faqs = meta.getJSONArray("faqs");
            List<SearchOption.Item> options = new ArrayList<>();
            for (int i = 0; i < faqs.length(); i++) {
                JSONObject faq = faqs.getJSONObject(i);
                options.add(new SearchOption.Item(faq.getString("label"), faq.getString("publish_id"), faq.optString("language", null)));
            }
            message = new SearchOption(null, body, createdAt, time, null, options, meta.optString("source", null), 16);
        } else if (meta != null && (type == 18 || type == 15)) {
            JSONArray texts = meta.getJSONArray("options");
            List<SelectableOptions.OptionItem> options = new ArrayList<>();
            for (int i = 0; i < texts.length(); i++) {
                options.add(new SelectableOptions.OptionItem(texts.getString(i)));
            }
            // A missing skip_text means the skip option is hidden, matching optionsMeta.
            SelectableOptions offered = new SelectableOptions(body, options, !meta.has("skip_text"), meta.optString("skip_text", null));
            message = type == 18 ? new app.chat.Conversation(createdAt, time, offered) : new OptionsMessage(createdAt, time, offered,
                    new OptionsData(meta.getString("title"), meta.getBoolean("search"), meta.optString("hint", null)));
        } else if (meta != null && type == 30) {
            JSONArray labels = meta.getJSONArray("intent");
            List<String> items = new ArrayList<>();
            for (int i = 0; i < labels.length(); i++) {
                items.add(labels.getString(i));
            }
            // The intent labels go into the constructor; the body is set afterwards.
            message = new SmartIntentMessage(items, createdAt, time, null);
            message.text = body;
        } else if (meta != null && type == 14) {
            // A missing button_text is passed as true. input_type is required, so meta without it
            // fails the read.
            message = new ConversationMessage(null, body, createdAt, time, null, meta.optString("hint", null), null,
                    !meta.has("button_text"), meta.optString("label", null), meta.optString("button_text", null), meta.getInt("input_type"), false);
            message.avatarUrl = meta.optString("avatar_url", null);
        } else if (meta != null && type == 11) {
            SurveyMessage attachment = new SurveyMessage(null, body, createdAt, time, null, meta.getInt("size"),
                    meta.getString("content_type"), meta.getString("url"), meta.getString("file_name"), false);
            // The stored path is put back into error before updatePhase is called.
            attachment.error = meta.optString("path", null);
            attachment.updatePhase();
            message = attachment;
        } else if (meta != null && (type == 28 || type == 9)) {
            // The user's file or image: its url is there once it was sent.
            message = AttachmentMessage.create(body, createdAt, time, null, meta.getInt("size"), meta.getString("content_type"),
                    meta.optString("url", null), meta.getString("file_name"), meta.optString("path", null));
        } else if (meta != null && type == 27) {
            message = new CountMessage(createdAt, time, meta.getInt("count"));
        } else if (meta != null && type == 12) {
            // Type 12 requires url, file_name, thumbnail_url, content_type and size. The optional
            // path and thumbnail_path are restored before updateOptionPhase runs.
            OptionMessage image = new OptionMessage(null, body, createdAt, time, null, meta.getString("url"),
                    meta.getString("file_name"), meta.getString("thumbnail_url"), meta.getString("content_type"), false, meta.getInt("size"));
            image.error = meta.optString("path", null);
            image.extra = meta.optString("thumbnail_path", null);
            image.updateOptionPhase();
            message = image;
        } else {
            // from_admin is read only in this fallback; the typed branches get it from their
            // constructors.
            message = new ChatMessage(body, createdAt, time, null, cursor.getInt(cursor.getColumnIndexOrThrow("from_admin")) == 1, type);
            // Meta on a plain message holds avatar data, or only hidden. A fresh endpoint with
            // role 1 carries the avatar path.
            if (meta != null) {
                message.avatarUrl = meta.optString("avatar_url", null);
                message.endpoint = new Endpoint("", "", 1);
                message.endpoint.token = meta.optString("avatar_path", null);
            }
        }
        // Applied to every branch, so rows without meta are never hidden.
        message.hidden = meta != null && meta.optBoolean("hidden");
        // The row fields shared by every kind are set last, after the class is chosen.
        message.localId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        message.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
        message.serverId = cursor.getString(cursor.getColumnIndexOrThrow("server_id"));
        int conversation = cursor.getColumnIndexOrThrow("conversation_id");
        // conversation_id may be NULL, so isNull is checked first; getLong would turn NULL into 0.
        message.conversationId = cursor.isNull(conversation) ? null : cursor.getLong(conversation);
        return message;
    }

    /** The new message's row id, or -1 when it could not be inserted. */
    public synchronized Long insertIssue(ChatMessage message) {
        // Any failure is logged and gives -1, including the IllegalStateException from building
        // meta. SQLiteDatabase.insert also returns -1 when it rejects a row, such as one with a
        // duplicate server_id.
        try {
            return sqlHelper.getWritableDatabase().insert("messages", null, messageToContentValues(message));
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in insert message", e);
            return -1L;
        }
    }

    /**
     * Inserts all messages in one transaction and returns their row ids in list order. A row that
     * insert rejects adds -1 without stopping the batch.
     */
    public synchronized Result bulkInsertIssues(List<ChatMessage> messages) {
        List<Long> rowIds = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.beginTransaction();
            for (ChatMessage message : messages) {
                rowIds.add(db.insert("messages", null, messageToContentValues(message)));
            }
            // The transaction is marked successful only after every insert. If anything throws
            // first, endTransaction in finally rolls the whole batch back, and the result is false
            // with the ids gathered so far.
            db.setTransactionSuccessful();
            return new Result(true, rowIds);
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in insert messages", e);
            return new Result(false, rowIds);
        } finally {
            // inTransaction avoids ending a transaction that never began, for example when
            // beginTransaction threw.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /** Keeps a conversation's state. */
    public synchronized void updateConversation(Conversation conversation) {
        try {
            // Rows are matched by localId, so a conversation with a null localId (sent as "null")
            // updates no row. Errors are only logged.
            getWritableDatabase().update("issues", conversationToContentValues(conversation), "_id = ?", new String[]{String.valueOf(conversation.localId)});
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in update conversation", e);
        }
    }

    /**
     * Sends one message as a one-item batch; the success flag of updateIssues is dropped.
     */
    public synchronized void updateIssue(ChatMessage message) {
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(message);
        updateIssues(messages);
    }

    /**
     * Rewrites each message's row by localId in one transaction. Returns true when every update
     * ran, and false, with everything rolled back, when any update threw. A localId that matches
     * no row changes nothing and still counts as success.
     */
    public synchronized boolean updateIssues(List<ChatMessage> messages) {
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.beginTransaction();
            for (ChatMessage message : messages) {
                db.update("messages", messageToContentValues(message), "_id = ?", new String[]{String.valueOf(message.localId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in update messages", e);
            return false;
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /** The first message that matches, or null; success is false when the read failed. */
    private Result queryMessage(String selection, String[] args) {
        // After a failed read the list may hold the messages read before the error, and its first
        // one is still returned beside success false.
        Result messages = queryMessages(selection, args);
        List<?> found = (List<?>) messages.value;
        return new Result(messages.success, found.isEmpty() ? null : found.get(0));
    }

    public Result getIssueByServerId(String serverId) {
        return queryMessage("server_id = ?", new String[]{serverId});
    }

    public Result getIssueByLocalId(Long localId) {
        return queryMessage("_id = ?", new String[]{String.valueOf(localId)});
    }

    public synchronized Result queryMessages(String selection, String[] args) {
        List<ChatMessage> messages = new ArrayList<>();
        // Rows come oldest first by epoch_time_created_at, and a null selection reads every
        // message. A row that cannot be rebuilt stops the loop and gives success false with the
        // messages read before it.
        try (Cursor cursor = sqlHelper.getReadableDatabase().query("messages", null, selection, args, null, null, "epoch_time_created_at ASC")) {
            while (cursor.moveToNext()) {
                messages.add(readMessage(cursor));
            }
            return new Result(true, messages);
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in read messages", e);
            return new Result(false, messages);
        }
    }

    /** The first conversation that matches, with its messages, or null. */
    public synchronized Conversation queryConversation(String selection, String[] args) {
        List<Conversation> conversations = queryConversations(selection, args);
        // A failed read (null) and an empty result both give null.
        return conversations == null || conversations.isEmpty() ? null : conversations.get(0);
    }

    /** The conversations that match (all of them for a null selection), with their messages, or null when they could not be read. */
    public synchronized List<Conversation> queryConversations(String selection, String[] args) {
        List<Conversation> conversations = new ArrayList<>();
        // The issues rows are read and the cursor closed before any messages are queried. An
        // unknown state name makes valueOf throw, and the whole call then returns null.
        try (Cursor cursor = sqlHelper.getReadableDatabase().query("issues", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                Conversation conversation = new Conversation();
                conversation.localId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                conversation.serverId = cursor.getString(cursor.getColumnIndexOrThrow("server_id"));
                conversation.localUUID = cursor.getString(cursor.getColumnIndexOrThrow("local_uuid"));
                conversation.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                conversation.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
                conversation.expiresAt = readLong(cursor, "expires_at");
                conversation.autoAcceptAt = readLong(cursor, "auto_accept_at");
                String stateName = cursor.getString(cursor.getColumnIndexOrThrow("state"));
                conversation.state = stateName == null ? null : state.ConversationState.valueOf(stateName);
                conversations.add(conversation);
            }
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in read conversations", e);
            return null;
        }
        // Each conversation's messages come from a separate query. One failed read discards every
        // conversation and returns null.
        for (Conversation conversation : conversations) {
            Result messages = queryMessages("conversation_id = ?", new String[]{String.valueOf(conversation.localId)});
            if (!messages.success) {
                return null;
            }
            conversation.messages.addAll((List<ChatMessage>) messages.value);
        }
        return conversations;
    }

    /**
     * Keeps SQL NULL as null instead of the 0 that getLong would give.
     */
    private static Long readLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * For each of the conversations, how many of its messages have one of the types (by name, as
     * solver.EnumMappings.messageTypeName gives them); conversations without such messages are left
     * out.
     */
    public synchronized Map<Long, Integer> countMessagesByType(List<Long> conversationIds, String[] typeNames) {
        Map<Long, Integer> counts = new HashMap<>();
        // Empty input returns early: placeholders(0) still yields one mark, so the IN list would
        // not match the number of arguments.
        if (conversationIds.isEmpty() || typeNames.length == 0) {
            return counts;
        }
        // Arguments go ids first, then type codes, in the same order as the two IN lists. For
        // example, ids [4, 7] and one name give IN (?, ?) and IN (?) with three arguments.
        List<String> args = new ArrayList<>();
        for (Long id : conversationIds) {
            args.add(String.valueOf(id));
        }
        for (String name : typeNames) {
            // Each name is turned into its stored type number through EnumMappings.
            args.add(String.valueOf(EnumMappings.messageTypeFromName(name)));
        }
        String sql = "SELECT conversation_id, COUNT(*) FROM messages WHERE conversation_id IN (" + placeholders(conversationIds.size())
                + ") AND type IN (" + placeholders(typeNames.length) + ") GROUP BY conversation_id";
        try (Cursor cursor = sqlHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                counts.put(cursor.getLong(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            // A failed count is logged, and whatever was counted before the error is returned, so
            // a missing key can mean either no match or an error.
            ActivityUtils.logError(TAG, "Error in count messages", e);
        }
        return counts;
    }

    /** The marks of count SQL parameters, e.g. "?, ?, ?". */
    public static String placeholders(int count) {
        // Starts with one mark, so count 1 gives "?" and count 3 gives "?, ?, ?"; a count of 0 or
        // less also gives "?".
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < count; i++) {
            marks.append(", ?");
        }
        return marks.toString();
    }

    /** Where the conversation stands, or a null value when it is not stored. */
    public synchronized Result queryConversationStatus(long conversationId) {
        try (Cursor cursor = sqlHelper.getReadableDatabase().query("issues", new String[]{"state"}, "_id = ?", new String[]{String.valueOf(conversationId)}, null, null, null)) {
            // No row, or a NULL state, gives success true with a null value. An unknown state name
            // throws and gives success false.
            String stateName = cursor.moveToFirst() ? cursor.getString(0) : null;
            return new Result(true, stateName == null ? null : state.ConversationState.valueOf(stateName));
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in read conversation state", e);
            return new Result(false, null);
        }
    }

    /**
     * Removes each conversation's messages, then its state row, then its issue row, all in one
     * transaction. Any error rolls every deletion back and is only logged.
     */
    public synchronized void deleteConversations(List<Conversation> conversations) {
        SQLiteDatabase db = null;
        try {
            db = sqlHelper.getWritableDatabase();
            db.beginTransaction();
            for (Conversation conversation : conversations) {
                String[] id = {String.valueOf(conversation.localId)};
                db.delete("messages", "conversation_id = ?", id);
                db.delete("conversation_state", "conversation_id = ?", id);
                db.delete("issues", "_id = ?", id);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in delete conversations", e);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public synchronized ConversationState readConversationState(long conversationId) {
        // Returns null both when no row exists and when the read fails; a malformed status JSON
        // also fails the read.
        try (Cursor cursor = sqlHelper.getReadableDatabase().query("conversation_state", null, "conversation_id = ?", new String[]{String.valueOf(conversationId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ConversationState(conversationId, cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("updated_at")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("option_type")),
                    cursor.getString(cursor.getColumnIndexOrThrow("last_message")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("flag")) == 1,
                    readPayload(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in read conversation state", e);
            return null;
        }
    }

    /**
     * Insert-or-replace on the conversation_id key, so saving again overwrites the earlier row in
     * full.
     */
    public synchronized void saveConversationState(ConversationState state) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", state.conversationId);
        values.put("title", state.title);
        values.put("updated_at", state.updatedAt);
        values.put("option_type", state.optionType);
        values.put("last_message", state.lastMessage);
        values.put("flag", state.flag ? 1 : 0);
        values.put("status", writePayload(state.status));
        try {
            sqlHelper.getWritableDatabase().insertWithOnConflict("conversation_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ActivityUtils.logError(TAG, "Error in save conversation state", e);
        }
    }

    private static String writePayload(Payload payload) {
        if (payload == null) {
            return null;
        }
        try {
            // org.json's put drops a key whose value is null, so a null text, file path, file name
            // or size is simply left out.
            return new JSONObject().put("text", payload.text).put("filePath", payload.filePath)
                    .put("fileName", payload.fileName).put("fileSize", payload.fileSize)
                    .put("retries", payload.retries).toString();
        } catch (JSONException e) {
            // A JSON error stores a null status.
            return null;
        }
    }

    /**
     * Absent keys read back as null (fileSize included), and absent retries as 0, matching what
     * writePayload leaves out.
     */
    private static Payload readPayload(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject fields = new JSONObject(json);
        Payload payload = new Payload();
        payload.text = fields.optString("text", null);
        payload.filePath = fields.optString("filePath", null);
        payload.fileName = fields.optString("fileName", null);
        payload.fileSize = fields.has("fileSize") ? fields.getLong("fileSize") : null;
        payload.retries = fields.optInt("retries");
        return payload;
    }
}
