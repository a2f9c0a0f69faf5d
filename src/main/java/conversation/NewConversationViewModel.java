package conversation;

import java.lang.ref.WeakReference;

import app.data.ConversationStore;
import app.data.DownloadModule;
import app.data.IndexHolder;
import app.events.AttachmentEvent;
import app.faq.FaqProvider;
import app.listeners.IndexHolderSource;
import app.manager.ConversationManager;
import app.model.Payload;
import app.observable.AttachmentField;
import app.observable.ObservableField;
import com.helpshift.util.n_2;
import platform.EventBus;

/**
 * The model of the new-conversation form: the message, the user's name (emailField) and email
 * (extraField, optional unless required), the attachment, and what the form shows (progress, the
 * submit and attach actions). Its tasks run on the domain's executor; the form's view is told
 * through the renderer.
 */
public class NewConversationViewModel {
    public final EventBus domain;
    public final ConversationManager conversationManager;
    public final WeakReference<MessageListener> rendererRef;
    public final ObservableField messageField = new ObservableField();
    public final ObservableField emailField = new ObservableField();
    public final ObservableField extraField = new ObservableField();
    public final AttachmentField attachmentField = new AttachmentField();
    public final AttachmentEvent progressVisible = new AttachmentEvent(false);
    public final AttachmentEvent submitButtonVisible = new AttachmentEvent(true);
    public final AttachmentEvent attachButtonVisible = new AttachmentEvent(true);
    public final Config config = new Config();
    /** The SDK's services: its storage keeps the form's draft. */
    public final DownloadModule platform = (DownloadModule) n_2.d;
    /** Whether the FAQ index may be built (StartIndexingTask). */
    public boolean indexingEnabled;

    public NewConversationViewModel(EventBus domain, ConversationStore store, MessageListener renderer) {
        this.domain = domain;
        this.conversationManager = new ConversationManager(this, store);
        this.rendererRef = new WeakReference<>(renderer);
        config.indexHolder = new IndexHolder(((FaqProvider) conversationManager.faqProvider).index);
    }

    /** The form's attachment becomes the given one (null: none); the form shows it. */
    public void clearInput(Payload payload) {
        attachmentField.payload = payload;
        attachmentField.notifyChange(attachmentField);
    }

    /** The FAQ index that the suggestions search is built while it may be and suggestions are offered. */
    public boolean shouldStartIndexing() {
        return indexingEnabled && shouldShowSearch();
    }

    /** Whether FAQs that match the message are offered before a conversation is started. */
    public boolean shouldShowSearch() {
        return config.enabled;
    }

    public static class Config {
        /** Whether FAQ suggestions are offered. */
        public boolean enabled = true;
        /** The shortest message that starts a conversation. */
        public int value = 10;
        /** The FAQ index that the suggestions are searched in. */
        public IndexHolderSource indexHolder;

        public int getMinMessageLength() {
            return value;
        }
    }
}
