package app.chat;

import app.conversation.Conversation;
import app.data.ComponentProvider;
import service.AttachmentRetryCallback;

/** A message of the user that carries a file: one whose upload failed is uploaded again. */
public interface AttachmentMessage {
    void retryUpload(ComponentProvider platform, Conversation conversation, boolean userInitiated, AttachmentRetryCallback callback);

    /** Where it stands as stored: not sent while the server has no id for it, else by whether its file is on this device. */
    void restoreState();

    /** The user's file as its message: an image is a screenshot (TextMessageItem), any other file an ActionItem. */
    static AbstractAttachment create(String text, String createdAt, long timestamp, Endpoint sender, int size, String contentType, String url, String fileName, String path) {
        return contentType.startsWith("image/")
                ? new TextMessageItem(text, createdAt, timestamp, sender, size, contentType, url, fileName, path)
                : new ActionItem(text, createdAt, timestamp, sender, size, contentType, url, fileName, path);
    }
}
