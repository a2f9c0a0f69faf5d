/*
 * Applies a reply-box state event to the chat fragment. A disabled event disables the box, and an
 * enabled event with no options restores plain free-text input. ReplyInputOptions set the label,
 * hint, keyboard type and action button, and any other option type only resets the box.
 */
package app.chat.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.EventListener;
import app.events.OptionsEvent;
import app.options.OptionsData;
import app.options.ReplyInputOptions;
import com.helpshift.R;

public class ReplyBoxStateListener implements EventListener {

    public final ChatController controller;

    public ReplyBoxStateListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(Object event) {
        OptionsEvent casted = (OptionsEvent) event;
        ChatFragment navigator = controller.navigator;
        boolean enabled = casted.enabled;
        OptionsData options = casted.options;
        if (!enabled) {
            // The options are not read when the event is disabled.
            navigator.disableReplyBox();
        } else {
            if (options == null) {
                navigator.resetReplyBox();
                navigator.replyBox.setVisibility(View.VISIBLE);
                // The label row is looked up in the root view, while the label text further on is
                // looked up in the reply box.
                LinearLayout label = (LinearLayout) navigator.rootView.findViewById(R.id.replyBoxLabelLayout);
                label.setVisibility(View.GONE);
                // Restoring touch focus and removing the click listener undoes the date-picker
                // setup of input type 4.
                navigator.messageInput.setFocusableInTouchMode(true);
                navigator.messageInput.setOnClickListener(null);
                navigator.showReplyPlaceholder();
                navigator.hideReplyHint();
            } else if (options instanceof ReplyInputOptions) {
                ReplyInputOptions input = (ReplyInputOptions) options;
                navigator.messageInput.setFocusableInTouchMode(true);
                navigator.messageInput.setOnClickListener(null);
                String optionLabel = input.label;
                // An empty label leaves the label row's visibility as it was.
                if (!TextUtils.isEmpty(optionLabel)) {
                    LinearLayout label = (LinearLayout) navigator.rootView.findViewById(R.id.replyBoxLabelLayout);
                    label.setVisibility(View.VISIBLE);
                    TextView replyLabel = (TextView) navigator.replyBox.findViewById(R.id.replyFieldLabel);
                    replyLabel.setText(optionLabel);
                }
                String optionHint = input.hint;
                // A missing hint becomes "", so the hint from an earlier event is replaced rather
                // than kept.
                if (TextUtils.isEmpty(optionHint)) {
                    optionHint = "";
                }
                navigator.messageInput.setHint(optionHint);
                // multi-line text by default; types 1-3 add a class and flags, type 4 takes no typed input
                int inputType = 131072;
                switch (input.inputType) {
                    case 1: {
                        inputType = 147457;
                        break;
                    }
                    case 2: {
                        inputType = 131105;
                        break;
                    }
                    case 3: {
                        inputType = 139266;
                        break;
                    }
                    case 4: {
                        // Type 4 turns the field into a tap target: it gets no touch focus, taps
                        // go to a DatePickerClickListener, and input type 0 accepts no typed text.
                        navigator.disableReplyInput();
                        navigator.messageInput.setFocusableInTouchMode(false);
                        navigator.messageInput.setOnClickListener(new DatePickerClickListener(navigator));
                        inputType = 0;
                        break;
                    }
                    // Types outside 1-4 keep the multi-line default and also show the reply
                    // placeholder.
                    default: navigator.showReplyPlaceholder();
                }
                navigator.messageInput.setInputType(inputType);
                // The action button is wired to IssueClickListener only when it is not hidden and
                // has text. Otherwise the reply hint is hidden and the button keeps its earlier
                // listener and text.
                if (!input.hideButton && !TextUtils.isEmpty(input.buttonText)) {
                    navigator.actionButton.setOnClickListener(new IssueClickListener(navigator));
                    navigator.actionButton.setText(input.buttonText);
                    navigator.showSendLabel();
                } else {
                    navigator.hideReplyHint();
                }
                navigator.replyBox.setVisibility(View.VISIBLE);
                navigator.resetReplyBox();
            } else {
                // For other option types the visibility, hint and input type are left as they
                // were.
                navigator.resetReplyBox();
            }
        }
    }
}
