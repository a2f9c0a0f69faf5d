/*
 * Message holding a selectable-options attachment plus a list of pending item keys that is
 * persisted per message id. attach wires the event bus and component provider and loads any saved
 * pending list from the download module's storage; addPendingItem then appends keys and writes the
 * whole list back. Every copy method goes through the copy constructor, which duplicates the
 * options and the pending list so copies do not share them.
 */
package app.chat;

import java.util.ArrayList;
import java.util.List;

import app.data.ComponentProvider;
import app.data.DownloadModule;
import app.chat.options.SelectableOptions;
import platform.EventBus;

public class ChatMessageDM extends SearchOption {
    public SelectableOptions attachment;
    public ArrayList<String> pendingItems;
    public boolean required;
    public String hint;

    public ChatMessageDM(String id, String title, String body, long timestamp, Endpoint endpoint, List<Item> actions, String markdownEnabled, String attachmentId, boolean required, String attachmentUri, String attachmentName, List<SelectableOptions.OptionItem> options) {
        super(id, title, body, timestamp, endpoint, actions, markdownEnabled, 17);
        attachment = new SelectableOptions(attachmentId, required, attachmentUri, attachmentName, options, 1);
    }

    @Override
    public Object copy() {
        return new app.chat.ChatMessageDM(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new app.chat.ChatMessageDM(this);
    }

    @Override
    public void updateFrom(ChatMessage chatMessage) {
        super.updateFrom(chatMessage);
        if (chatMessage instanceof app.chat.ChatMessageDM) {
            attachment = ((ChatMessageDM) chatMessage).attachment;
        }
    }

    @Override
    public void attach(EventBus eventBus, ComponentProvider componentProvider) {
        this.eventBus = eventBus;
        this.componentProvider = componentProvider;
        // Loading happens only on the first attach; later attaches keep the in-memory list instead
        // of reloading it from storage.
        if(pendingItems == null) {
            pendingItems = new ArrayList<String>();
            // Storage is keyed by the message id as a string; a stored value that is not an
            // ArrayList is ignored and the empty list stays.
            Object obj = ((DownloadModule)this.componentProvider).storage.value.get("" + messageId);
            if(obj instanceof ArrayList) {
                pendingItems = (ArrayList<String>)obj;
            }
        }
    }

    @Override
    public BaseMessage copyMessage() {
        return new app.chat.ChatMessageDM(this);
    }

    public SearchOption copyAsPreIssue() {
        return new app.chat.ChatMessageDM(this);
    }

    public void addPendingItem(String key) {
        // Caps the list at ten keys: an eleventh call is dropped without touching storage. attach
        // must have run first, since the list and provider are set there.
        if(pendingItems.size() < 10) {
            pendingItems.add(key);
            ((DownloadModule)componentProvider).storage.put("" + messageId, pendingItems);
        }
    }

    public ChatMessageDM(String id, String title, String body, long timestamp, Endpoint endpoint, List<Item> actions, String markdownEnabled, String attachmentId, boolean required, String attachmentUri, String attachmentName, List<SelectableOptions.OptionItem> options, boolean optional, String skipLabel) {
        super(id, title, body, timestamp, endpoint, actions, markdownEnabled, 17);
        attachment = new SelectableOptions(attachmentId, required, attachmentUri, attachmentName, options, 1);
        this.required = optional;
        this.hint = skipLabel;
    }

    public ChatMessageDM(ChatMessageDM that) {
        super(that);
        attachment = new SelectableOptions(that.attachment);
        // A null list stays null, so the copy loads from storage on its own first attach.
        pendingItems = that.pendingItems == null ? null : new ArrayList<String>(that.pendingItems);
        required = that.required;
        hint = that.hint;
    }
}
