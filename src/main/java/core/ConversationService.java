package core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import app.chat.AbstractAttachment;
import app.chat.AttachmentMessage;
import app.chat.ChatMessage;
import app.chat.Endpoint;
import com.helpshift.util.s_2;
import service.AttachmentRetryCallback;
import time.DateFormatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.UUID;
import app.chat.ConversationMessage;
import app.chat.TextMessage;
import app.conversation.Conversation;
import app.data.ComponentProvider;
import app.data.ConversationStore;
import app.data.DownloadModule;
import com.helpshift.common.exception.RootAPIException;
import conversation.ConversationController;
import conversation.CreateMessageTask;
import logging.ActivityUtils;
import platform.EventBus;
import tasks.BaseStore;

/**
 * The conversation screen's service: it stores the user's messages (messageDao), adds them to the
 * shown list and sends them to the support server. A message that could not be sent stays in the
 * list, marked as failed, to be sent again.
 */
public class ConversationService {
    public final ConversationController controller;
    public final ComponentProvider platform;
    public final ConversationStore messageDao;

    public ConversationService(ConversationController controller, ComponentProvider platform) {
        this.controller = controller;
        this.platform = platform;
        this.messageDao = ((DownloadModule) platform).getAppInfo();
    }

    /** Whether a new message can be sent in the conversation, which is so while it goes on. */
    public boolean getMessageState(Conversation conversation) {
        return conversation.isActionable();
    }

    public boolean isIssueFiled(Conversation conversation) {
        return !conversation.isPreIssue();
    }

    /** Shows the message at its place in the list, and again each time that it changes. */
    public void addMessage(Conversation conversation, final ChatMessage message) {
        message.attach(controller.eventBus, platform);
        observe(message);
        controller.eventBus.post(new BaseStore(1) {
            @Override
            public void execute() {
                conversation.messages.add(message);
                controller.messageList.addSorted(message);
                controller.notifyDataChanged();
            }
        });
    }

    /** Shows the message again each time that it changes (it is sent, or its file downloaded). */
    public void observe(ChatMessage message) {
        message.addObserver((observable, argument) -> controller.eventBus.post(new BaseStore(1) {
            @Override
            public void execute() {
                controller.notifyDataChanged();
            }
        }));
    }

    /** The conversation's rating state (2 submitted, 3 sent); the footer stops asking once it was submitted. */
    public void updateCsatState(Conversation conversation, int state) {
        conversation.csatState = state;
        controller.updateFooter();
    }

    public void runInBackground(BaseStore task) {
        EventBus.executor.submit(task).execute();
    }

    public void sendMessage(Conversation conversation, ChatMessage message) {
        try {
            ((TextMessage) message).sendMessage(controller.conversationManager.user, conversation);
        } catch (RootAPIException e) {
            ActivityUtils.logError("Helpshift_ConvService", "Message not sent", e);
        }
    }

    /**
     * Sends the answer to the input that an agent's message asks for as the user's text message, stored and shown in the
     * list (the one caller always has it shown); following that message, it ends the request. An empty answer sends nothing.
     */
    public void sendMessage(Conversation conversation, String text, ConversationMessage input, boolean shown) {
        if (text != null && !text.trim().isEmpty()) {
            new CreateMessageTask(controller, text.trim()).execute();
        }
    }

    /**
     * Sends a file that the user picked: a copy is kept with the app's files, stored and shown as the user's message (an
     * image as a screenshot), then uploaded. A file that cannot be read is not sent.
     */
    public void sendAttachment(Conversation conversation, Uri uri) {
        Context context = ((DownloadModule) platform).context;
        File file = copyPicked(context, uri);
        if (file == null) {
            return;
        }
        String name = file.getName();
        String contentType = context.getContentResolver().getType(uri);
        contentType = contentType != null ? contentType : URLConnection.guessContentTypeFromName(name);
        contentType = contentType != null ? contentType : "application/octet-stream";
        s_2 now = DateFormatter.currentTimestamp(platform);
        AbstractAttachment message = AttachmentMessage.create(name, (String) now.a, (Long) now.b, new Endpoint("mobile", "", 4),
                (int) file.length(), contentType, null, name, file.getPath());
        message.conversationId = conversation.localId;
        messageDao.saveIssue(message);
        addMessage(conversation, message);
        ((AttachmentMessage) message).retryUpload(platform, conversation, true, new AttachmentRetryCallback(this, conversation));
    }

    /** A copy of the picked file, under its name, in a folder of its own with the app's files; null when it cannot be read. */
    public static File copyPicked(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        name = new File(String.valueOf(name)).getName();
        File file = new File(context.getFilesDir(), "hs-attachments/" + UUID.randomUUID() + "/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = resolver.openInputStream(uri)) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            ActivityUtils.logError("Helpshift_ConvService", "Attachment not read", e);
            return null;
        }
        return file;
    }

    public void resendTextMessage(Conversation conversation, TextMessage message) {
        sendMessage(conversation, message);
    }
}
