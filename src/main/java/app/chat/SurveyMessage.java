/*
 * A visible attachment message with type code 11 that downloads its content into error and tracks
 * it in phase: 1 has nothing stored, 2 is downloading and 3 holds the result. fetchResult either
 * starts the download from phase 1 or, in phase 3, hands the stored result to a ConversationHost.
 * attach must supply eventBus and componentProvider before a download starts. Callbacks store and
 * save the result before setPhase notifies observers.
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

public class SurveyMessage extends AbstractAttachment implements Type30Message {
    /**
     * Last progress value from the download, used as a percentage by getEstimate.
     */
    public int attempts = 0;
    public int phase;

    public SurveyMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, int size, String uri, String title, String label, boolean flag) {
        super(text, createdAt, timestamp, sender, size, uri, title, label, true, flag, 11);
        this.messageId = messageId;
        // No provider is attached yet, so a content URI in error is kept without a readability
        // check.
        updatePhase();
    }

    @Override
    public Object copy() {
        return new SurveyMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new SurveyMessage(this);
    }

    @Override
    public void attach(EventBus eventBus, ComponentProvider componentProvider) {
        this.eventBus = eventBus;
        this.componentProvider = componentProvider;
        // Re-checks the stored content URI once a provider's context is available.
        if (isContentUri(this.error)) {
            updatePhase();
        }
    }

    public String getDraft() {
        // Clearing the value also resets the phase to 1 so fetchResult can download again; unlike
        // OptionMessage, no second stored value is consulted.
        if (isContentUri(this.error)) {
            ComponentProvider provider = this.componentProvider;
            if (provider != null && !utils.FragmentTransactions.canReadUri(((DownloadModule) provider).context, this.error)) {
                this.error = null;
                this.phase = 1;
            }
        } else if (!FileUtils.isUri(this.error)) {
            this.error = null;
            this.phase = 1;
        }
        return this.error;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public String getEstimate() {
        // Example: phase 2, attempts 25 and status 400 give 10000 / 100 = 100.0, below 400, so
        // nameOf(100.0) is returned. With attempts 0 the result is null.
        if (this.phase == 2) {
            int i = this.attempts;
            if (i > 0) {
                // Part of the total reached at the reported percentage
                double d = (double) (i * this.status);
                Double.isNaN(d);
                Double.isNaN(d);
                double d2 = d / 100.0d;
                if (d2 < ((double) this.status)) {
                    return FragmentTransactions.nameOf(d2);
                }
            }
        }
        return null;
    }

    public void fetchResult(ConversationHost conversationHost) {
        int i = this.phase;
        // Phase 3 passes the re-checked result to the host; a null host does nothing.
        if (i == 3) {
            if (conversationHost != null) {
                ((ConversationController) conversationHost).applyResult(getDraft(), this.label);
            }
        } else if (i == 1) {
            // Only phase 1 starts a download; phase 2 is ignored so downloads never overlap.
            this.phase = 2;
            setChanged();
            notifyObservers();
            RequestParams requestParams = new RequestParams(this.contentType, this.uri, this.label, this.flagged);
            ((DownloadManager) ((DownloadModule) this.componentProvider).getDownloadManager()).download(requestParams, 2, new TaskRequest(this.eventBus, this.componentProvider, this.contentType), new ResultListener() {
                @Override
                public void onFailure(String message, int i) {
                    // Back to phase 1, so the next fetchResult retries.
                    SurveyMessage.this.setPhase(1);
                }

                @Override
                public void onSuccess(String source, String content, String details) {
                    SurveyMessage surveyMessage = SurveyMessage.this;
                    // The downloaded content goes into error and is saved before phase 3 is
                    // announced.
                    surveyMessage.error = content;
                    ((DownloadModule) surveyMessage.componentProvider).getAppInfo().saveIssue(SurveyMessage.this);
                    SurveyMessage.this.setPhase(3);
                }

                @Override
                public void onProgress(String source, int i) {
                    SurveyMessage surveyMessage = SurveyMessage.this;
                    // Stores each progress report and refreshes, so getEstimate reflects the
                    // latest percentage.
                    surveyMessage.attempts = i;
                    surveyMessage.refresh();
                }
            });
        }
    }

    /**
     * Each phase change made from the download callbacks goes through here, so observers are
     * always notified.
     */
    public void setPhase(int i) {
        this.phase = i;
        setChanged();
        notifyObservers();
    }

    /**
     * getDraft may already reset the phase to 1; this sets 3 only when a usable result remains.
     */
    public void updatePhase() {
        if (getDraft() != null) {
            this.phase = 3;
        } else {
            this.phase = 1;
        }
    }

    public SurveyMessage(SurveyMessage surveyMessage) {
        // Copies the phase and progress without re-validating error.
        super(surveyMessage);
        this.phase = surveyMessage.phase;
        this.attempts = surveyMessage.attempts;
    }
}
