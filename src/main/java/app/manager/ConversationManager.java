package app.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.appcompat.widget.m_2;
import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import app.chat.CountMessage;
import app.chat.OptionsMessage;
import com.helpshift.support.Faq;
import account.User;
import app.chat.AttachmentMessage;
import app.chat.OptionMessage;
import app.chat.RetryMessage;
import app.chat.SearchOption;
import app.chat.SurveyMessage;
import app.chat.options.SelectableOptions;
import app.conversation.Conversation;
import model.ActionType;
import model.CardAction;
import model.ConversationInfo;
import app.data.ConversationStore;
import app.database.DatabaseHelper;
import app.faq.FaqProvider;
import app.model.Payload;
import app.resolution.CaseResolutionUtils;
import com.helpshift.common.exception.RootAPIException;
import conversation.NewConversationViewModel;
import conversation.ReportErrorTask;
import state.ConversationState;
import support.SupportServer;
import tasks.BaseStore;
import options.OptionsData;

/**
 * The support screens' conversations: the one still open and all of them, found in the store, and
 * new ones of the new-conversation form, started at the support server by the worker and then
 * stored. The form is told on the main thread, also of a failure.
 */
public class ConversationManager {
    public final NewConversationViewModel viewModel;
    public final ConversationStore store;
    public final Object faqProvider = new FaqProvider();
    /** The app's user, who is anonymous at the support server. */
    public final User user = new User(null, null, null);
    /** One worker for every form, so conversations are started one at a time. */
    public static final Worker worker = new Worker();

    public ConversationManager(NewConversationViewModel viewModel, ConversationStore store) {
        this.viewModel = viewModel;
        this.store = store;
    }

    /** A stored conversation that is still going on, or null. */
    public Conversation getOpenConversation() {
        List<String> active = new ArrayList<>();
        for (ConversationState state : ConversationState.values()) {
            if (CaseResolutionUtils.isActiveState(state)) {
                active.add(state.name());
            }
        }
        synchronized (store.database) {
            return store.database.queryConversation("state IN (" + DatabaseHelper.placeholders(active.size()) + ")", active.toArray(new String[0]));
        }
    }

    /** Every stored conversation. */
    public List<Conversation> getAll() {
        synchronized (store.database) {
            return store.database.queryConversations(null, null);
        }
    }

    /**
     * A message of the support server as the store keeps it: its text, time and id there, in the
     * class of its kind (an agent's image, action card, FAQ suggestions, input request, options or file, a removed message, the user's image or file), else as a text
     * (type 1 the user's, 2 an agent's, with the agent's picture).
     */
    public static ChatMessage toMessage(SupportServer.Message sent) {
        String createdAt = String.valueOf(sent.createdAt);
        ChatMessage message;
        if (sent.thumbnailUrl != null) {
            message = new OptionMessage(null, sent.body, createdAt, sent.createdAt, null, sent.url, sent.fileName, sent.thumbnailUrl, sent.contentType, false, sent.size);
        } else if (sent.card != null) {
            ActionType type = ActionType.valueOf(sent.card[3].toUpperCase(Locale.US));
            Map<String, String> data = new HashMap<>();
            data.put(type == ActionType.CALL ? "phone_number" : "url", sent.card[4]);
            message = new RetryMessage(null, sent.body, createdAt, sent.createdAt, null, sent.id,
                    new ConversationInfo(sent.card[0], sent.card[1], null, false, new CardAction(sent.id, sent.card[2], type, data)));
        } else if (sent.suggestions != null) {
            List<SearchOption.Item> faqs = new ArrayList<>();
            for (Faq faq : sent.suggestions) {
                faqs.add(new SearchOption.Item(faq.title, faq.g, null));
            }
            message = new SearchOption(null, sent.body, createdAt, sent.createdAt, null, faqs, null, 16);
        } else if (sent.options != null) {
            List<SelectableOptions.OptionItem> options = new ArrayList<>();
            for (String option : sent.options) {
                options.add(new SelectableOptions.OptionItem(option));
            }
            SelectableOptions offered = new SelectableOptions(sent.body, options, sent.skipText == null, sent.skipText);
            message = sent.picker == null ? new app.chat.Conversation(createdAt, sent.createdAt, offered)
                    : new OptionsMessage(createdAt, sent.createdAt, offered, new OptionsData(sent.picker[0], sent.picker[1] != null, sent.picker[1]));
        } else if (sent.input != null) {
            message = new ConversationMessage(null, sent.body, createdAt, sent.createdAt, null, sent.input[1], null,
                    sent.input[3] == null, sent.input[0], sent.input[3], Integer.parseInt(sent.input[2]), false);
            message.avatarUrl = sent.avatarUrl;
        } else if (sent.redacted) {
            message = new CountMessage(createdAt, sent.createdAt, 1);
        } else if (sent.url != null && !sent.fromAdmin) {
            message = AttachmentMessage.create(sent.body, createdAt, sent.createdAt, null, sent.size, sent.contentType, sent.url, sent.fileName, null);
        } else if (sent.url != null) {
            message = new SurveyMessage(null, sent.body, createdAt, sent.createdAt, null, sent.size, sent.contentType, sent.url, sent.fileName, false);
        } else {
            message = new ChatMessage(sent.body, createdAt, sent.createdAt, null, sent.fromAdmin, sent.fromAdmin ? 2 : 1);
            message.avatarUrl = sent.avatarUrl;
        }
        message.hidden = sent.hidden;
        message.serverId = sent.id;
        return message;
    }

    public static class Worker {
        public final ExecutorService service = Executors.newSingleThreadExecutor();

        public void enqueue(Runnable runnable) {
            service.execute(runnable);
        }
    }

    public class NewConversationRequest {
        public final Runnable runnable;

        @SuppressWarnings("unchecked")
        public NewConversationRequest(final String message, final String name, final String email, Payload payload) {
            runnable = () -> {
                Long opened = null;
                RootAPIException failure = null;
                try {
                    // The screen's custom issue fields and metadata (with its tags) go with the new conversation.
                    Map<String, Object> options = platform.EventBus.Settings.options;
                    Object metadata = options.get("hs-custom-metadata");
                    SupportServer.Conversation created = SupportServer.createConversation(message, name, email,
                            (Map<String, String[]>) options.get("hs-custom-issue-field"), metadata instanceof m_2 ? ((m_2) metadata).d() : null);
                    if (payload != null && payload.filePath != null) {
                        // The screenshot picked in the form goes with it, as the user's file.
                        Map<String, String> file = new HashMap<>();
                        file.put("body", payload.fileName);
                        file.put("file", payload.filePath);
                        file.put("content_type", java.net.URLConnection.guessContentTypeFromName(payload.fileName));
                        SupportServer.post("/issues/" + created.id + "/messages/", file);
                    }
                    Conversation conversation = new Conversation();
                    conversation.serverId = created.id;
                    conversation.updatedAt = System.currentTimeMillis();
                    for (SupportServer.Message sent : created.messages) {
                        conversation.messages.add(toMessage(sent));
                    }
                    List<Conversation> conversations = new ArrayList<>();
                    conversations.add(conversation);
                    if (!store.insertIssues(conversations) || conversation.localId == null) {
                        throw new IllegalStateException("The new conversation could not be stored");
                    }
                    opened = conversation.localId;
                } catch (Exception e) {
                    failure = RootAPIException.b(e);
                }
                final Long localId = opened;
                final RootAPIException error = failure;
                viewModel.domain.runOnUi(new BaseStore(1) {
                    @Override
                    public void execute() {
                        viewModel.progressVisible.setValue(false);
                        // The form keeps its submit after a failure; after a send, the conversation screen has none.
                        viewModel.submitButtonVisible.setValue(error != null);
                        if (error != null) {
                            new ReportErrorTask(viewModel, error).execute();
                        } else if (viewModel.rendererRef.get() != null) {
                            ((storage.DraftStorage) viewModel.platform.storage).saveDraftMessage("", 1);
                            viewModel.rendererRef.get().onMessageRemoved(localId);
                        }
                    }
                });
            };
        }
    }
}
