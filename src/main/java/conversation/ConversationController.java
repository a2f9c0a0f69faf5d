package conversation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.BaseMessage;
import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import app.chat.Endpoint;
import app.chat.AttachmentMessage;
import app.chat.OptionMessage;
import app.chat.OptionsMessage;
import app.chat.TextMessageItem;
import app.chat.RetryMessage;
import app.chat.SmartIntentMessage;
import app.chat.TextMessage;
import app.chat.UrlMetadataHelper;
import app.chat.options.SelectableOptions;
import app.chat.ui.ChatFragment;
import app.conversation.Conversation;
import app.data.ComponentProvider;
import app.data.DownloadModule;
import app.http.MetadataRecord;
import app.storage.MetadataStore;
import app.events.AdapterModeEvent;
import app.events.AttachmentEvent;
import app.manager.ConversationManager;
import app.events.JumpButtonEvent;
import app.events.OptionsEvent;
import app.model.IssueStatus;
import app.state.ScrollStateHolder;
import app.ui.smartintent.SmartIntentPicker;
import app.widget.ToastUtils;
import com.helpshift.R;
import com.helpshift.common.exception.RootAPIException;
import core.ConversationService;
import core.CsatUi;
import domain.IssueRecord;
import logging.ActivityUtils;
import platform.EventBus;
import renderers.SmartIntentRenderer;
import smartintents.OptionsState;
import smartintents.SearchResultsState;
import smartintents.SmartIntentState;
import state.ConversationState;
import support.SupportServer;
import tasks.BaseStore;

/**
 * The view-model of the conversation screen: the conversation shown, its messages in the order
 * and with the markers that the list shows (messageList), and the screen it shows them on (ui).
 * It loads the stored messages, takes the messages that the support server has and the store not,
 * and sends what the user types.
 */
public class ConversationController implements ListListener, ConversationHost, SmartIntentRenderer {
    public final ConversationManager conversationManager;
    public final Conversation conversation;
    public final EventBus eventBus;
    public final ConversationService conversationService;
    public final MessageList messageList;
    public CsatUi ui;
    /** Whether the screen is shown: only then are failed messages sent again. */
    public boolean active;
    public boolean replyBoxVisible = true;
    /** Whether the reply can be sent: it has text. */
    public final AttachmentEvent sendButtonState = new AttachmentEvent(false);
    /** Whether the screen shows that it loads. */
    public final AttachmentEvent progressState = new AttachmentEvent(false);
    /** Whether the list is away from its last message, and the jump button that it shows then. */
    public final ScrollStateHolder scrollState = new ScrollStateHolder();
    public final JumpButtonEvent jumpButton = new JumpButtonEvent();
    /** The list's footer, from the conversation's state (app.chat.ui.AdapterModeListener shows it). */
    public final AdapterModeEvent footerMode = new AdapterModeEvent();
    /** The reply box: off once the conversation ended, else plain or the input that currentMessage asks for (app.chat.ui.ReplyBoxStateListener shows it). */
    public final OptionsEvent replyOptions = new OptionsEvent();
    /** The agent's message that asks for an input while it is the last of the list, or null. */
    public ChatMessage currentMessage;
    /** Whether the attachment picker is up, and the kinds of file that the support server takes. */
    public final PickerState attachmentPickerState = new PickerState();
    public final AttachmentConfig attachmentConfig = new AttachmentConfig();
    private String replyText = "";
    /** Searches the options of the agent's question that the options picker shows, while it shows them. */
    public MessageSearcher searcher;
    /** The smart intents that the support server offers, while the user picks one in the screen's smart-intent picker. */
    public SmartIntentController smartIntentController;

    public ConversationController(ConversationManager conversationManager, Conversation conversation, EventBus eventBus, ComponentProvider platform) {
        this.conversationManager = conversationManager;
        this.conversation = conversation;
        this.eventBus = eventBus;
        this.conversationService = new ConversationService(this, platform);
        this.messageList = new MessageList(platform, eventBus);
        messageList.messages = new ArrayList<>();
        messageList.listener = this;
        List<IssueRecord> records = new ArrayList<>();
        records.add(new IssueRecord(conversation.localId, 0, false, false, null,
                conversation.state == ConversationState.RESOLUTION_REJECTED ? IssueStatus.REJECTED : IssueStatus.OPEN));
        messageList.setCache(records);
        scrollState.listener = event -> jumpButton.set(scrollState.active, scrollState.active && jumpButton.hasNew);
    }

    public static class PickerState {
        public boolean showing;

        public void setShowing(boolean showing) {
            this.showing = showing;
        }
    }

    public static class AttachmentConfig {
        /** The MIME types of the files that the support server takes; null takes any. */
        public List<String> getAllowedMimeTypes() {
            return SupportServer.allowedMimeTypes;
        }
    }

    /** Shows the stored messages, as the classes of their types (user text, agent text; the store gives the others in theirs). */
    public void loadMessages() {
        List<ChatMessage> messages = new ArrayList<>();
        for (ChatMessage stored : conversation.messages) {
            // Options that an agent offered show only while they wait for a pick, as the last message.
            if (stored instanceof app.chat.Conversation && stored != conversation.messages.get(conversation.messages.size() - 1)) {
                continue;
            }
            ChatMessage message = typed(stored);
            if (message != null) {
                messages.add(message);
            }
        }
        messageList.loadMessages(messages, false);
        updateFooter();
    }

    /** Shows the reply box as the conversation's state and its last message want it. */
    public void updateReplyBox() {
        List<ChatMessage> messages = messageList.messages;
        ChatMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        ChatMessage asking = last instanceof ConversationMessage && !((ConversationMessage) last).readOnly ? last : null;
        // Nothing is typed while the options that an agent offers wait for a pick.
        boolean enabled = conversation.state != ConversationState.RESOLUTION_ACCEPTED && !(last instanceof app.chat.Conversation) && !(last instanceof OptionsMessage);
        // The smart intents that the support server offers are picked until the user sends a reply after the form's message.
        int sent = 0;
        for (ChatMessage message : messages) {
            sent += message instanceof TextMessage || message instanceof AttachmentMessage ? 1 : 0;
        }
        boolean picking = SupportServer.smartIntents != null && sent < 2 && enabled;
        if (picking && smartIntentController == null) {
            smartIntentController = new SmartIntentController(this, SupportServer.smartIntents);
            smartIntentController.showRootIntents();
        } else if (!picking && smartIntentController != null) {
            smartIntentController = null;
            onSmartIntentSelected();
        }
        // The smart-intent picker's search field takes the reply while it is up.
        enabled &= !picking;
        // The options picker is up while the agent's question with its options is the last message.
        if (last instanceof OptionsMessage && (searcher == null || searcher.session != last)) {
            if (searcher != null) {
                // A later question replaces the one that the picker shows.
                eventBus.post(new ClosePickerTask(this));
            }
            searcher = new MessageSearcher(eventBus, (OptionsMessage) last, this);
            eventBus.post(new ShowPickerTask(this, (OptionsMessage) last));
        } else if (!(last instanceof OptionsMessage) && searcher != null) {
            searcher = null;
            eventBus.post(new ClosePickerTask(this));
        }
        if (asking != currentMessage || enabled != replyOptions.enabled) {
            currentMessage = asking;
            replyOptions.set(enabled, asking == null ? null : ((ConversationMessage) asking).details);
        }
    }

    /** A conversation that the agent resolved ends the list with its footer, which asks for a rating until one was given. */
    public void updateFooter() {
        if (conversation.state == ConversationState.RESOLUTION_ACCEPTED) {
            setConversationState(conversation.csatState == 1 ? 4 : 3);
        }
    }

    public void setConversationState(int footer) {
        footerMode.setMode(footer);
    }

    /** Stores and shows the messages that the support server has and this conversation not yet. */
    public void fetchMessages() {
        EventBus.executor.submit(new BaseStore(1) {
            @Override
            public void execute() {
                final List<ChatMessage> fetched = new ArrayList<>();
                for (SupportServer.Conversation remote : SupportServer.conversations()) {
                    if (!remote.id.equals(conversation.serverId)) {
                        continue;
                    }
                    if (remote.resolved && conversation.state != ConversationState.RESOLUTION_ACCEPTED) {
                        conversation.state = ConversationState.RESOLUTION_ACCEPTED;
                        conversationManager.store.database.updateConversation(conversation);
                        updateFooter();
                    }
                    for (SupportServer.Message sent : remote.messages) {
                        if (conversationManager.store.database.getIssueByServerId(sent.id).value == null) {
                            ChatMessage message = ConversationManager.toMessage(sent);
                            message.conversationId = conversation.localId;
                            conversationManager.store.saveIssue(message);
                            fetched.add(typed(message));
                        }
                    }
                }
                eventBus.post(new BaseStore(1) {
                    @Override
                    public void execute() {
                        for (ChatMessage message : fetched) {
                            conversation.messages.add(message);
                            messageList.addSorted(message);
                        }
                        updateReplyBox();
                        if (!fetched.isEmpty()) {
                            jumpButton.set(scrollState.active, scrollState.active);
                            notifyDataChanged();
                        }
                    }
                });
            }
        }).execute();
    }

    private ChatMessage typed(ChatMessage stored) {
        ChatMessage message;
        if (stored.messageType == 1) {
            TextMessage text = new TextMessage(stored.text, stored.createdAt, stored.timestamp, new Endpoint("mobile", "", 4));
            text.state = stored.serverId != null ? 4 : 1;
            message = text;
        } else if (stored.messageType == 2) {
            // The store keeps no authors: the agents' messages are from one agent, without a name.
            message = new BaseMessage(stored.messageId, stored.text, stored.createdAt, stored.timestamp, new Endpoint("", "", 1));
            message.avatarUrl = stored.avatarUrl;
            message.endpoint.token = stored.endpoint == null ? null : stored.endpoint.token;
        } else if (stored.getClass() != ChatMessage.class) {
            // The store gives attachments, FAQ suggestions and action cards in their classes already; the user sent their own files.
            message = stored;
            message.endpoint = message instanceof AttachmentMessage || message instanceof SmartIntentMessage ? new Endpoint("mobile", "", 4) : new Endpoint("", "", 1);
            if (message instanceof SmartIntentMessage) {
                ((SmartIntentMessage) message).state = stored.serverId != null ? 4 : 1;
            }
        } else {
            return null;
        }
        message.localId = stored.localId;
        message.hidden = stored.hidden;
        message.serverId = stored.serverId;
        message.conversationId = stored.conversationId;
        message.updatedAt = stored.updatedAt;
        message.attach(eventBus, conversationService.platform);
        conversationService.observe(message);
        if (message instanceof OptionMessage) {
            // An image shows its thumbnail as soon as it is downloaded.
            ((OptionMessage) message).fetchOption(conversationService.platform);
        }
        if (message instanceof AttachmentMessage) {
            ((AttachmentMessage) message).restoreState();
        }
        if (message instanceof TextMessageItem) {
            // A sent image that is no longer on this device is shown once it is downloaded again.
            ((TextMessageItem) message).fetchImage(conversationService.platform);
        }
        if (message instanceof RetryMessage) {
            // An action card shows its image once it is downloaded.
            ((RetryMessage) message).tryStart(conversationService.platform);
        }
        if (message.avatarUrl != null) {
            // The author's picture is fetched again only when it changed since the file at hand.
            MetadataStore fetched = ((DownloadModule) conversationService.platform).getDeviceHelper().metadataStore;
            MetadataRecord record = message.endpoint.token == null ? null : fetched.find(message.avatarUrl);
            UrlMetadataHelper.fetchAndSync(conversationService.platform, eventBus, message.avatarUrl, record, true, message);
        }
        return message;
    }

    /** The smart-intent picker shows the state: a list of intents, collapsed, or in the expanded picker the search's results or the list that it searches. */
    public void renderState(SmartIntentState state) {
        if (ui == null || state == null) {
            return;
        }
        SmartIntentPicker picker = ((ChatFragment) ui).showSmartIntentPicker();
        picker.currentState = state;
        if (state instanceof OptionsState) {
            picker.showOptions((OptionsState) state);
        } else {
            ((ChatFragment) ui).showIntents(state instanceof SearchResultsState ? ((SearchResultsState) state).results
                    : smartIntentController.stateStack.currentOptions().intents);
        }
    }

    /** An intent was picked, or the user replied: the smart-intent picker leaves, and the reply that its field filled is emptied. */
    public void onSmartIntentSelected() {
        if (ui != null) {
            ((ChatFragment) ui).hideSmartIntentPicker();
            resetInput();
        }
    }

    /** The smart-intent picker lists the root intents again. */
    public void resetSmartIntent() {
        if (smartIntentController != null) {
            smartIntentController.showRootIntents();
        }
    }

    /** Opens a downloaded attachment (its path or content uri) in the app that shows its content type. */
    public void applyResult(String path, String contentType) {
        if (path != null && ui != null) {
            openFile(((ChatFragment) ui).context, path, contentType);
        }
    }

    /** Opens a downloaded or sent file in an app that shows its content type; without one, a toast says so. */
    public static void openFile(Context context, String path, String contentType) {
        Uri uri = path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, contentType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | FileUriExposedException e) {
            ToastUtils.makeText(context, context.getString(R.string.hs__could_not_open_attachment_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /** Sends the file that the user picked, in the background. */
    public void sendAttachment(final Uri uri) {
        conversationService.runInBackground(new BaseStore(1) {
            @Override
            public void execute() {
                conversationService.sendAttachment(conversation, uri);
            }
        });
    }

    public void onReplyTextChanged(String text) {
        replyText = text;
        sendButtonState.setValue(!text.trim().isEmpty());
    }

    /** The typed text becomes the answer of the input that the reply box shows. */
    public void flushPending() {
        if (currentMessage instanceof ConversationMessage) {
            ((ConversationMessage) currentMessage).details.value = replyText;
        }
    }

    public void hideKeyboard() {
        if (ui != null) {
            ((ChatFragment) ui).disableReplyInput();
        }
    }

    public void resetInput() {
        if (ui != null) {
            ((ChatFragment) ui).messageInput.setText("");
        }
    }

    /** The user picked one of the options that an agent offered, or skipped them: the options leave the list, and the pick goes as the user's reply. */
    public void selectSelectableOption(app.chat.Conversation options, SelectableOptions.OptionItem option, boolean skip) {
        List<ChatMessage> picked = new ArrayList<>();
        picked.add(options);
        messageList.removeMessages(picked);
        EventBus.executor.submit(new CreateMessageTask(this, skip ? options.data.skipText : option.text)).execute();
    }

    /** A reply that could not be sent stays in the list as failed, to be sent again. */
    public static void handleException(ConversationController controller, RootAPIException e) {
        ActivityUtils.logError("Helpshift_ConvVM", "Reply not sent", e);
    }

    /** Sends a text that the user typed, on the SDK's background thread. */
    public void sendTextMessage(String text) {
        EventBus.executor.submit(new CreateMessageTask(this, text)).execute();
    }

    /** The list reached its top: whatever the server has that the list does not is taken. */
    public void refreshFooter() {
        fetchMessages();
    }

    /** Starts a pre-issue at the support server with the message's body, so that the message is filed again. */
    public void createPreissue(Conversation conversation, String body, List<String> items) {
        SupportServer.Conversation created = SupportServer.createConversation(body, null, null);
        conversation.preissueId = created.id;
        conversation.serverId = created.id;
    }

    public void setReplyBoxVisible(boolean visible) {
        replyBoxVisible = visible;
        eventBus.post(new BaseStore(1) {
            @Override
            public void execute() {
                if (ui != null) {
                    ((ChatFragment) ui).replyBox.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
                }
            }
        });
    }

    public void notifyDataChanged() {
        updateReplyBox();
        if (ui != null) {
            ((ChatFragment) ui).refresh();
        }
    }

    public void notifyItemRangeInserted(int start, int count) {
        updateReplyBox();
        if (ui != null) {
            ((ChatFragment) ui).adapter.notifyItemRangeInserted(start, count);
        }
    }

    public void notifyItemRangeChanged(int start, int count) {
        if (ui != null) {
            ((ChatFragment) ui).adapter.notifyItemRangeChanged(start, count);
        }
    }

    public void showEmptyState() {
        if (ui != null) {
            ((ChatFragment) ui).emptyView.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void hideEmptyState() {
        if (ui != null) {
            ((ChatFragment) ui).emptyView.setVisibility(android.view.View.GONE);
        }
    }
}
