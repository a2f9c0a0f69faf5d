/*
 * Runs the submit step of a new-conversation form in three stages: validate the fields, optionally
 * offer matching FAQs instead, then either surface an already open conversation or start creating
 * a new one. Each stage returns early to stop the next, so a creation request is queued only when
 * every field is valid, no suggestion was found and no conversation is open. Validation results
 * are written into each observable field's error code and pushed to its observers with
 * notifyChange. checkExisting decides whether the FAQ search may run at all.
 */
package conversation;

import java.util.ArrayList;

import app.conversation.Conversation;
import app.faq.FaqProvider;
import app.manager.ConversationManager;
import app.model.Payload;
import app.observable.AttachmentField;
import app.observable.InputPatterns;
import app.observable.ObservableField;
import tasks.BaseStore;

import com.helpshift.util.q_2;

import logging.ActivityUtils;

public class NewConversationTask extends BaseStore {

    public final NewConversationViewModel viewModel;
    public final boolean checkExisting;

    public NewConversationTask(NewConversationViewModel viewModel, boolean checkExisting) {
        super(1);
        this.viewModel = viewModel;
        this.checkExisting = checkExisting;
    }

    @Override
    public void execute() {

        // Validation: 0 means valid
        {
            final ObservableField message = viewModel.messageField;
            final String messageText = message.getText();
            // Message codes are 1 for empty, 3 when the whole text matches the special-character
            // pattern, 2 when shorter than the configured minimum, and 0 for valid. The checks run
            // in that order, so a short text made only of special characters gets 3, not 2.
            message.error = messageText.length() == 0 ? 1
                    : InputPatterns.specialCharacters.matcher(messageText).matches() ? 3
                    : messageText.length() < viewModel.config.getMinMessageLength() ? 2 : 0;
            message.notifyChange(message);

            final ObservableField email = viewModel.emailField;
            final String emailText = email.getText();
            // The email uses the same first two codes as the message, with no length rule.
            email.error = emailText.length() == 0 ? 1
                    : InputPatterns.specialCharacters.matcher(emailText).matches() ? 3 : 0;
            email.notifyChange(email);

            final ObservableField extra = viewModel.extraField;
            final String extraText = extra.getText();
            int extraStatus;
            if (extraText.length() == 0) {
                // An empty extra field is an error (1) only when it is marked required; non-empty
                // text for which q_2.a returns false gets 4.
                extraStatus = viewModel.extraField.required ? 1 : 0;
            } else if (!q_2.a(extraText)) {
                extraStatus = 4;
            } else {
                extraStatus = 0;
            }
            extra.error = extraStatus;
            extra.notifyChange(extra);

            // All three fields are validated and notified before this check, so every field's
            // error is reported at once rather than stopping at the first failure.
            if ( !(message.error == 0) ||
                    !(email.error == 0) ||
                    !(extra.error == 0) ) {
                return;
            }
        }

        // Search for suggested FAQs
        if (checkExisting && viewModel.shouldShowSearch()) {
            final ConversationManager conversationManager = viewModel.conversationManager;
            final String messageFieldContent = viewModel.messageField.getText();
            final ArrayList suggestions = ((FaqProvider) conversationManager.faqProvider).index.search(messageFieldContent, 3, null);
            // Any suggestion stops the flow here. The suggestions go to the renderer if one is
            // still referenced, and nothing is created even when no renderer is referenced.
            if (suggestions.size() > 0) {
                if (viewModel.rendererRef.get() != null) {
                    viewModel.rendererRef.get().onMessagesLoaded(suggestions);
                }
                return;
            }
        }

        // Create conversation
        {
            // If there is an open conversation, show it
            final Conversation openConversation = viewModel.conversationManager.getOpenConversation();
            if (openConversation != null) {
                // Form restoration runs on the UI thread through domain.runOnUi, while the
                // creation branch below updates the same fields on the current thread.
                viewModel.domain.runOnUi(new BaseStore(1) {
                    @Override
                    public void execute() {
                        // Restore the form state
                        viewModel.progressVisible.setValue(false);
                        viewModel.submitButtonVisible.setValue(true);
                        final AttachmentField attachment = viewModel.attachmentField;
                        attachment.enabled = true;
                        attachment.notifyChange(attachment);
                        // Attach button visibility is recomputed from the attachment field's
                        // current value instead of simply being shown.
                        viewModel.attachButtonVisible.setValue(androidx.appcompat.widget.h_2.k(viewModel.attachmentField.getValue()));

                        if (viewModel.rendererRef.get() != null) {
                            // The renderer receives the open conversation's local id; nothing is
                            // delivered when the reference is empty.
                            viewModel.rendererRef.get().onMessageRemoved(openConversation.localId);
                        }
                    }
                });
            }
            // Otherwise, create new conversation
            else {
                ActivityUtils.debug("Helpshift_NewConvVM", "Creating new conversation", null, null);

                // Show progress, disable the form
                viewModel.progressVisible.setValue(true);
                // Submit and attach are hidden and the attachment field is disabled while the
                // request is pending, so the form cannot be changed or resubmitted from these
                // controls.
                viewModel.submitButtonVisible.setValue(false);
                viewModel.attachButtonVisible.setValue(false);
                final AttachmentField attachment = viewModel.attachmentField;
                attachment.enabled = false;
                attachment.notifyChange(attachment);

                final ConversationManager conversationManager = viewModel.conversationManager;
                final String messageFieldContent = viewModel.messageField.getText();
                final String emailFieldContent = viewModel.emailField.getText();
                final String extraFieldContent = viewModel.extraField.getText();
                final Payload payload = viewModel.attachmentField.payload;
                // Field texts are read now, before the request is queued, so later edits to the
                // fields do not change what the request carries.
                final ConversationManager.NewConversationRequest request = conversationManager.new NewConversationRequest(messageFieldContent, emailFieldContent, extraFieldContent, payload);
                // Only the request's runnable is queued on the manager's worker; the conversation
                // is created there, not in this task.
                conversationManager.worker.enqueue(request.runnable);
            }
        }
    }

}
