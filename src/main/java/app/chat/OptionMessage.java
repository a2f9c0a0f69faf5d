/*
 * A visible attachment message with type code 12 whose optionPhase tracks two downloads.
 * fetchOption downloads label2 (type 3) into extra, and loadOptions downloads contentType, uri and
 * label (type 2) into error. Phases, as the code sets them: 1 has nothing stored, 2 is fetching
 * extra, 3 has extra, 4 is downloading the main content and 5 holds the result in error. Callbacks
 * store and save the result before setOptionPhase notifies observers. attach must supply eventBus
 * and componentProvider before either download starts.
 */
package app.chat;

import conversation.ConversationController;
import conversation.ConversationHost;
import app.data.ComponentProvider;
import app.data.DownloadManager;
import app.data.DownloadModule;
import network.RequestParams;
import network.ResultListener;
import platform.EventBus;
import helpers.FragmentTransactions;
import network.TaskRequest;
import util.FileUtils;

public class OptionMessage extends AbstractMessageDM implements Type40Message {
    /**
     * Phase value from 1 to 5; getOptionDraft and getOptionEstimate also change it as a side
     * effect.
     */
    public int optionPhase;
    /**
     * Last progress value from the main download, used as a percentage by getOptionResult.
     */
    public int optionAttempts;

    public OptionMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, String label, String uri, String title, String extra, boolean flag, int size) {
        super(text, createdAt, timestamp, sender, label, uri, title, extra, size, true, flag, 12);
        this.messageId = messageId;
        // No provider is attached yet, so a content URI in error is kept without a readability
        // check.
        updateOptionPhase();
    }

    @Override
    public Object copy() {
        return new OptionMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new OptionMessage(this);
    }

    @Override
    public void attach(EventBus eventBus, ComponentProvider componentProvider) {
        this.eventBus = eventBus;
        this.componentProvider = componentProvider;
        // Recomputes the phase once a provider exists, because the readability check needs the
        // provider's context.
        if (isContentUri(this.error)) {
            updateOptionPhase();
        }
    }

    public String getOptionDraft() {
        // A content URI is dropped only when a provider exists and cannot read it; any other value
        // is dropped unless FileUtils.isUri accepts it.
        if (isContentUri(this.error)) {
            ComponentProvider provider = this.componentProvider;
            if (provider != null && !utils.FragmentTransactions.canReadUri(((DownloadModule) provider).context, this.error)) {
                this.error = null;
            }
        } else if (!FileUtils.isUri(this.error)) {
            this.error = null;
        }
        // With no usable result but a usable extra, the phase falls back to 3. The call to
        // getOptionEstimate can itself reset the phase to 1.
        if (this.error == null && getOptionEstimate() != null) {
            this.optionPhase = 3;
        }
        return this.error;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public String getOptionEstimate() {
        // A value that is not a URI is cleared, and the phase goes back to 1 so fetchOption can
        // run again.
        if (!FileUtils.isUri(this.extra)) {
            this.optionPhase = 1;
            this.extra = null;
        }
        return this.extra;
    }

    public void fetchOption(final ComponentProvider componentProvider) {
        // Runs only from phase 1, so a repeated call while fetching or later does not start a
        // second fetch.
        if (this.optionPhase == 1) {
            // Phase 2 is set and announced before the download starts, so observers see the fetch
            // in progress.
            this.optionPhase = 2;
            setChanged();
            notifyObservers();
            ((DownloadManager) ((DownloadModule) componentProvider).getDownloadManager()).download(new RequestParams(this.label2, null, null, this.flagged), 3, new TaskRequest(this.eventBus, (DownloadModule) componentProvider, this.contentType), new ResultListener() {
                @Override
                public void onProgress(String source, int i) {
                }

                @Override
                public void onFailure(String message, int i) {
                    // Back to phase 1, the only phase from which fetchOption starts again.
                    OptionMessage.this.setOptionPhase(1);
                }

                @Override
                public void onSuccess(String source, String content, String details) {
                    // Stores and saves the fetched value before phase 3 is announced.
                    OptionMessage.this.extra = content;
                    ((DownloadModule) componentProvider).getAppInfo().saveIssue(OptionMessage.this);
                    OptionMessage.this.setOptionPhase(3);
                }
            });
        }
    }

    public String getOptionResult() {
        // Returns a value only while the main download runs (phase 4) and after some progress has
        // been reported.
        if (this.optionPhase == 4) {
            int i = this.optionAttempts;
            if (i > 0) {
                // Part of the total reached at the reported percentage
                double d = (double) (i * this.status);
                Double.isNaN(d);
                Double.isNaN(d);
                double d2 = d / 100.0d;
                // Example: optionAttempts 40 and status 2000 give 80000 / 100 = 800.0, which is
                // below 2000, so nameOf(800.0) is returned. At 100 the result equals status and
                // null is returned.
                if (d2 < ((double) this.status)) {
                    return FragmentTransactions.nameOf(d2);
                }
            }
        }
        return null;
    }

    public void loadOptions(ConversationHost conversationHost) {
        int i = this.optionPhase;
        // Phase 5 hands the stored result to the host. getOptionDraft re-checks it first and may
        // pass null; a null host does nothing.
        if (i == 5) {
            if (conversationHost != null) {
                ((ConversationController) conversationHost).applyResult(getOptionDraft(), this.label);
            }
        } else if (i == 1 || i == 2 || i == 3) {
            // Phases 1 to 3 start the main download; phase 4 is ignored so two downloads never
            // overlap.
            this.optionPhase = 4;
            setChanged();
            notifyObservers();
            ((DownloadManager) ((DownloadModule) this.componentProvider).getDownloadManager()).download(new RequestParams(this.contentType, this.uri, this.label, this.flagged), 2, new TaskRequest(this.eventBus, this.componentProvider, this.contentType), new ResultListener() {
                @Override
                public void onProgress(String source, int i) {
                    OptionMessage optionMessage = OptionMessage.this;
                    // Stores each progress report and refreshes, so getOptionResult reflects the
                    // latest percentage.
                    optionMessage.optionAttempts = i;
                    optionMessage.refresh();
                }

                @Override
                public void onFailure(String message, int i) {
                    // Failure returns to phase 3, from which loadOptions can start the download
                    // again.
                    OptionMessage.this.setOptionPhase(3);
                }

                @Override
                public void onSuccess(String source, String content, String details) {
                    OptionMessage optionMessage = OptionMessage.this;
                    // The downloaded content goes into error and is saved before phase 5 is
                    // announced.
                    optionMessage.error = content;
                    ((DownloadModule) optionMessage.componentProvider).getAppInfo().saveIssue(OptionMessage.this);
                    OptionMessage.this.setOptionPhase(5);
                }
            });
        }
    }

    /**
     * Each phase change made from the download callbacks goes through here, so observers are
     * always notified.
     */
    public void setOptionPhase(int i) {
        this.optionPhase = i;
        setChanged();
        notifyObservers();
    }

    /**
     * The stored result is checked before extra, so a usable result wins: phase 5, then 3, then 1.
     */
    public void updateOptionPhase() {
        if (getOptionDraft() != null) {
            this.optionPhase = 5;
        } else if (getOptionEstimate() != null) {
            this.optionPhase = 3;
        } else {
            this.optionPhase = 1;
        }
    }

    /**
     * Copies the phase and progress without re-validating the stored values.
     */
    public OptionMessage(OptionMessage optionMessage) {
        super(optionMessage);
        this.optionPhase = optionMessage.optionPhase;
        this.optionAttempts = optionMessage.optionAttempts;
    }
}
