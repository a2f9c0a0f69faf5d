/*
 * Shows a satisfaction-rating dialog over a CSATView that lets the user pick a star rating and
 * type feedback, then either submits them to the conversation or, when closed another way, zeroes
 * the view's rating. Each handler reaches the conversation controller through the same cast chain,
 * from csatView.h through the callback wrapper, adapter and chat controller, and skips its work
 * when any link is null. The submitted flag, set by the submit button before dismiss(), tells
 * onDismiss which path to take. csatView must be set before the dialog is shown, because onShow
 * dereferences it.
 */
package app.ui;

import app.chat.ui.ChatController;
import app.chat.ui.ChatFragment;
import app.chat.ui.ConversationAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.chat.messages.ChatViewBase;
import app.chat.messages.CsatController;
import app.data.DownloadModule;

import core.ConversationService;
import core.CsatUi;
import app.csat.SubmitCsatTask;

import com.helpshift.R;
import com.helpshift.support.widget.CSATView;
import com.helpshift.util.r_2;

import app.conversation.Conversation;

import java.util.HashMap;

import app.delegate.CsatSubmittedTask;
import app.delegate.DelegateNotifier;

import app.util.SnackbarUtil;

import conversation.ConversationController;

import logging.ActivityUtils;

public class CsatDialog extends Dialog implements DialogInterface.OnShowListener,
                                                  DialogInterface.OnDismissListener,
                                                  View.OnClickListener,
                                                  RatingBar.OnRatingBarChangeListener {

    public CSATView csatView;

    /**
     * Rating displayed when the dialog appears; onShow passes it to updateRating, so the default 0
     * shows the lowest message.
     */
    public float initialRating;

    public RatingBar ratingBar;
    public TextView likeStatus;
    public EditText feedbackInput;

    /**
     * Set by the submit button just before dismiss(), so that onDismiss can tell a submission from
     * a cancel.
     */
    public boolean submitted = false;

    public Context context;

    public CsatDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__csat_dialog);

        setOnShowListener(this);
        setOnDismissListener(this);

        ratingBar = findViewById(R.id.ratingBar);
        r_2.d(getContext(), ratingBar.getProgressDrawable(), R.attr.colorAccent);
        ratingBar.setOnRatingBarChangeListener(this);
        likeStatus = findViewById(R.id.like_status);
        feedbackInput = findViewById(R.id.additional_feedback);

        Button submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            float rating = ratingBar.getRating();
            String feedback = feedbackInput.getText().toString();
            CSATView.a_2 csatListener = csatView.h;
            if (csatListener != null) {
                // Math.round rounds half up, so a rating of 3.5 becomes 4 and 2.4 becomes 2.
                int roundedRating = Math.round(rating);
                CsatController.CsatCallback binderListener = ((CsatController.CsatCallbackWrapper) csatListener).binder().callback;
                if (binderListener != null) {
                    ChatViewBase actionHandler = ((ConversationAdapter) binderListener).listener;
                    // Without a conversation nothing is recorded or sent, yet the dialog still
                    // marks itself submitted and closes below.
                    if (actionHandler != null && ((ChatController) actionHandler).conversationController.conversation != null) {
                        ConversationController controller = ((ChatController) actionHandler).conversationController;
                        CsatUi renderer = controller.ui;
                        if (renderer != null) {
                            ChatFragment chatScreen = (ChatFragment) renderer;
                            SnackbarUtil.showSnackbar(chatScreen.rootView,
                                    chatScreen.getResources().getString(R.string.hs__csat_submit_toast), 0);
                        }
                        Conversation conversation = controller.conversation;
                        // State 3 is set only for conversations that are not pre-issue; pre-issue
                        // ones keep their current state.
                        if (!conversation.isPreIssue()) {
                            controller.setConversationState(3);
                        }
                        ActivityUtils.debug("Helpshift_ConvsatnlVM",
                                "Sending CSAT rating : " + roundedRating + ", feedback: " + feedback, null, null);
                        ConversationService service = controller.conversationService;
                        // Keep the rating within 0..5
                        if (roundedRating > 5) {
                            roundedRating = 5;
                        } else if (roundedRating < 0) {
                            roundedRating = 0;
                        }
                        // Rating and feedback are written to the conversation first, so the
                        // background task and the delegate callback both read these stored values.
                        conversation.csatRating = roundedRating;
                        // Feedback is stored trimmed, so "  great " is saved as "great".
                        conversation.csatFeedback = feedback != null ? feedback.trim() : feedback;
                        service.updateCsatState(conversation, 2);
                        service.runInBackground(new SubmitCsatTask(service, conversation));
                        DelegateNotifier notifier = ((DownloadModule) service.platform).delegateNotifier;
                        // Read back from the conversation, so the delegate gets the clamped,
                        // trimmed values rather than the raw input.
                        int csatRating = conversation.csatRating;
                        String csatFeedback = conversation.csatFeedback;
                        // The delegate callback is posted to the UI thread only when a delegate is
                        // registered.
                        if (notifier.delegate != null) {
                            notifier.domain.runOnUi(new CsatSubmittedTask(notifier, csatRating, csatFeedback));
                        }
                    }
                }
            }
            // Set on every submit tap, even when no conversation was reached, so onDismiss hides
            // the view rather than resetting it.
            submitted = true;
            dismiss();
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            // The user cannot settle below one star: touching zero is shown as 1 with its message.
            // Changes made from code, such as updateRating's own setRating call, arrive with
            // fromUser false and are ignored, which avoids re-entering updateRating.
            if (rating < 1.0f) {
                rating = 1.0f;
            }
            updateRating(rating);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        updateRating(initialRating);
        CSATView.a_2 csatListener = csatView.h;
        if (csatListener != null) {
            CsatController.CsatCallback binderListener = ((CsatController.CsatCallbackWrapper) csatListener).binder().callback;
            if (binderListener != null) {
                ChatViewBase actionHandler = ((ConversationAdapter) binderListener).listener;
                if (actionHandler != null) {
                    ConversationController controller = ((ChatController) actionHandler).conversationController;
                    Conversation conversation = controller.conversation;
                    HashMap map = new HashMap<>();
                    if (conversation != null && androidx.appcompat.widget.h_2.n(conversation.acid)) {
                        map.put("acid", conversation.acid);
                    }
                    // Event 19 is tracked each time the dialog is shown and event 20 on a dismiss
                    // without submitting; the map is empty when no acid was added.
                    controller.eventBus.analytics.track(19, map);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!submitted) {
            // Dismissed without submitting: reset the rating and log the event.
            csatView.getRatingBar().setRating(0.0f);
            CSATView.a_2 csatListener = csatView.h;
            if (csatListener != null) {
                CsatController.CsatCallback binderListener = ((CsatController.CsatCallbackWrapper) csatListener).binder().callback;
                if (binderListener != null) {
                    ChatViewBase actionHandler = ((ConversationAdapter) binderListener).listener;
                    if (actionHandler != null) {
                        ConversationController controller = ((ChatController) actionHandler).conversationController;
                        Conversation conversation = controller.conversation;
                        HashMap map = new HashMap<>();
                        if (conversation != null && androidx.appcompat.widget.h_2.n(conversation.acid)) {
                            map.put("acid", conversation.acid);
                        }
                        controller.eventBus.analytics.track(20, map);
                    }
                }
            }
        } else {
            // Submitted: hide the CSAT view.
            csatView.setVisibility(View.GONE);
            csatView.a = null;
        }
    }

    /**
     * The thresholds are strict, so whole ratings map one to one: 5 gives the like message, 4
     * liked, 3 ok, 2 disliked, and 1 or 0 the dislike message. A rating of 4.5 also gives the like
     * message.
     */
    public final void updateRating(float rating) {
        ratingBar.setRating(rating);

        if (rating > 4) {
            likeStatus.setText(R.string.hs__csat_like_message);
        } else if (rating > 3) {
            likeStatus.setText(R.string.hs__csat_liked_rating_message);
        } else if (rating > 2) {
            likeStatus.setText(R.string.hs__csat_ok_rating_message);
        } else if (rating > 1) {
            likeStatus.setText(R.string.hs__csat_disliked_rating_message);
        } else {
            likeStatus.setText(R.string.hs__csat_dislike_message);
        }

        // The accessibility description truncates toward zero, so 4.5 is announced with quantity
        // 4, while the label above treats 4.5 as above 4.
        String description = context.getResources().getQuantityString(R.plurals.hs__csat_rating_value, (int) rating, (int) rating);
        ratingBar.setContentDescription(description);
    }

}
