package app.chat;

import java.util.ArrayList;
import java.util.List;

import app.account.RequestContext;
import app.conversation.ConversationBase;
import app.data.ComponentProvider;
import app.data.DownloadModule;
import app.events.EventBus;
import app.options.SelectableOptions;

public class ChatMessageDM extends SearchOption {
    public SelectableOptions attachment;
    public ArrayList<String> pendingItems;

    public ChatMessageDM(String id, String title, String body, long timestamp, Endpoint endpoint, List<Item> actions, String markdownEnabled, String attachmentId, boolean required, String attachmentUri, String attachmentName, List<SelectableOptions.Item> options) {
        super(id, title, body, timestamp, endpoint, actions, markdownEnabled, 17);
        attachment = new SelectableOptions(attachmentId, required, attachmentUri, attachmentName, options, 1);
    }

    @Override
    public Object copy() {
        return new app.chat.ChatMessageDM(this);
    }

    @Override
    public ChatMessage copyAsUser() {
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
    public void restore(EventBus eventBus, ComponentProvider componentProvider) {
        this.eventBus = eventBus;
        this.componentProvider = componentProvider;
        if(pendingItems == null) {
            pendingItems = new ArrayList<String>();
            Object obj = ((DownloadModule)this.componentProvider).storage.get("" + id);
            if(obj instanceof ArrayList) {
                pendingItems = (ArrayList<String>)obj;
            }
        }
    }

    @Override
    public BaseMessage copyAsBase() {
        return new app.chat.ChatMessageDM(this);
    }

    @Override
    public SearchOption copyAsPreIssue() {
        return new app.chat.ChatMessageDM(this);
    }

    @Override
    public void addPendingItem(ConversationBase cd, RequestContext c, String key, String value) {
        if(pendingItems.size() < 10) {
            pendingItems.add(key);
            ((DownloadModule)componentProvider).storage.put("" + id, pendingItems);
        }
        super.addPendingItem(cd, c, key, value);
    }

    public ChatMessageDM(String id, String title, String body, long timestamp, Endpoint endpoint, List<Item> actions, String markdownEnabled, String attachmentId, boolean required, String attachmentUri, String attachmentName, List<SelectableOptions.Item> options, boolean optional, String skipLabel) {
        super(id, title, body, timestamp, endpoint, actions, markdownEnabled, 17);
        attachment = new SelectableOptions(attachmentId, required, attachmentUri, attachmentName, options, 1);
        this.required = optional;
        this.hint = skipLabel;
    }

    public ChatMessageDM(ChatMessageDM that) {
        super(that);
        attachment = new SelectableOptions(that.attachment);
        pendingItems = that.pendingItems == null ? null : new ArrayList<String>(that.pendingItems);
    }
}
