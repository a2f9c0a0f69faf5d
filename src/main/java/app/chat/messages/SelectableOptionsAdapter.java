/*
 * Binds a message offering selectable reply options as pill-shaped buttons. The options are
 * wrapped into right-aligned horizontal rows no wider than a share of the screen, with an optional
 * skip pill below. Every option and the skip pill share one click path: OptionClickListener fades
 * and collapses the message view, and only when that animation ends does it report the choice
 * through ConversationAdapter's listener to ChatController's conversation controller. The chosen
 * option travels as the view's tag, set during bind and read back when the animation ends.
 */
package app.chat.messages;

import app.animation.CollapseAnimation;
import app.chat.ChatMessage;
import app.chat.Conversation;
import app.chat.options.SelectableOptions;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;
import display.ColorUtils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter creates a container layout with multiple options in a horizontal linear layouts
 * More new lines are added if a layout cannot accommodate more items
 */

public class SelectableOptionsAdapter extends BaseMessageAdapter {

    /**
     * Milliseconds, used for both the collapse and the fade so they finish together.
     */
    private static final long ANIMATION_DURATION = 250;

    public SelectableOptionsAdapter(final Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final ChatMessage message) {
        OptionsViewHolder optionsViewHolder = (OptionsViewHolder) holder;
        Conversation conversation = (Conversation) message;

        optionsViewHolder.optionsContainer.removeAllViews();

        if (!androidx.appcompat.widget.h_2.k(conversation.data.header)) {
            optionsViewHolder.header.setVisibility(View.VISIBLE);
            optionsViewHolder.header.setText(conversation.data.header);
        } else {
            optionsViewHolder.header.setVisibility(View.GONE);
        }

        // One listener instance serves every option pill; skip is false here and true only for the
        // skip pill's listener.
        OptionClickListener optionClickListener = new OptionClickListener(optionsViewHolder, this.listener, conversation, false);
        // Fraction of the screen width a row may take: 0.6 on a tablet, otherwise 0.8.
        double maxOptionWidth = ColorUtils.isTablet(context) ? 0.6000000000000001d : 0.8d;
        int margin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_medium);

        // lay the options out in rows, starting a new row once a row gets wider than maxWidth
        List<SelectableOptions.OptionItem> options = conversation.data.options;
        List<LinearLayout> rows = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        double screenWidth = displayMetrics.widthPixels;
        // Example: widthPixels 1080 on a phone gives (int)(1080 * 0.8) = 864, and a margin of 16
        // with density 2.0 subtracts 32, so maxWidth is 832.
        int maxWidth = (int) (screenWidth * maxOptionWidth) - (int) (margin * displayMetrics.density);
        int size = options.size();
        // index is shared by the outer and inner loops: the outer loop opens a new row, and the
        // inner do-while keeps placing options from where the last row stopped.
        int index = 0;
        while (index < size) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.END);
            // Each pass inflates one option, adds it to the row, then measures the row to see
            // whether it still fits.
            do {
                View optionView = LayoutInflater.from(context).inflate(R.layout.hs__msg_user_selectable_option, null, false);
                TextView optionText = (TextView) optionView.findViewById(R.id.selectable_option_text);
                // The four paddings are read before r_2.e and restored after it, so the pill keeps
                // the padding from its layout whatever r_2.e changes.
                int pL = optionText.getPaddingLeft();
                int pT = optionText.getPaddingTop();
                int pR = optionText.getPaddingRight();
                int pB = optionText.getPaddingBottom();
                r_2.e(context, optionText, R.drawable.hs__pill, R.attr.hs__selectableOptionColor);
                optionText.setPadding(pL, pT, pR, pB);
                // Each option's text is capped at maxWidth, the same limit the whole row is
                // checked against.
                optionText.setMaxWidth(maxWidth);
                SelectableOptions.OptionItem option = options.get(index);
                // The tag carries the option so the click listener can read it back when its
                // animation ends.
                optionText.setTag(option);
                optionText.setText(option.text);
                optionText.setOnClickListener(optionClickListener);
                row.addView(optionView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so getMeasuredWidth gives
                // the row's natural width with all options added so far.
                row.measure(0, 0);
                // Example with maxWidth 832 and options of 300 px each: two fit in 600 and the
                // third makes 900. The third is removed, the row is closed with two options, and
                // index still points at the third, which starts the next row.
                if (row.getMeasuredWidth() > maxWidth) {
                    // an option too wide even on its own keeps its row, otherwise it moves to the next row
                    if (row.getChildCount() == 1) {
                        // Advancing past a lone oversized option is what lets the loop progress;
                        // without it the same option would be retried in a new row forever.
                        index++;
                    } else {
                        row.removeView(optionView);
                    }
                    rows.add(row);
                    break;
                }
                // The last option closes its row here, because leaving the do-while by its
                // condition, without the break above, would not add the row.
                if (index == size - 1) {
                    rows.add(row);
                }
                index++;
            } while (index < size);
        }
        for (LinearLayout row : rows) {
            optionsViewHolder.optionsContainer.addView(row);
        }

        // render skip option
        if (conversation.data.skipHidden || androidx.appcompat.widget.h_2.k(conversation.data.skipText)) {
            // The skip pill is hidden when skipHidden is set or when h_2.k accepts skipText.
            optionsViewHolder.skipView.setVisibility(View.GONE);
        } else {
            int pL = optionsViewHolder.skipView.getPaddingLeft();
            int pT = optionsViewHolder.skipView.getPaddingTop();
            int pR = optionsViewHolder.skipView.getPaddingRight();
            int pB = optionsViewHolder.skipView.getPaddingBottom();

            r_2.e(context, optionsViewHolder.skipView, R.drawable.hs__pill_small, R.attr.hs__selectableOptionColor);

            optionsViewHolder.skipView.setPadding(pL, pT, pR, pB);
            optionsViewHolder.skipView.setText(conversation.data.skipText);
            optionsViewHolder.skipView.setVisibility(View.VISIBLE);
            // A separate listener with skip set to true marks the selection as a skip when it
            // reaches selectSelectableOption.
            OptionClickListener skipListener = new OptionClickListener(optionsViewHolder, this.listener, conversation, true);
            optionsViewHolder.skipView.setOnClickListener(skipListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.hs__msg_user_selectable_options_container, parent, false);
        OptionsViewHolder optionsViewHolder = new OptionsViewHolder(view);
        // Not recyclable: a click leaves messageView faded and GONE, and bind never resets it, so
        // reusing the holder would carry that hidden state into another message.
        optionsViewHolder.setIsRecyclable(false);
        return optionsViewHolder;
    }

    public final class OptionsViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout messageView;
        public final LinearLayout optionsContainer;
        public final TextView skipView;
        public final TextView header;

        public OptionsViewHolder(final View root) {
            super(root);
            messageView = (LinearLayout) root.findViewById(R.id.options_message_view);
            optionsContainer = (LinearLayout) root.findViewById(R.id.selectable_options_container);
            header = (TextView) root.findViewById(R.id.options_header);
            skipView = (TextView) root.findViewById(R.id.selectable_option_skip);
        }
    }

    /**
     * Collapses the options view and then reports the chosen option.
     */
    public final class OptionClickListener implements View.OnClickListener {

        public final SelectableOptionsAdapter.OptionsViewHolder holder;
        public final MessageActionListener listener;
        public final Conversation message;
        /**
         * True when this listener belongs to the skip pill rather than to an option pill.
         */
        public final boolean skip;

        public OptionClickListener(final SelectableOptionsAdapter.OptionsViewHolder holder, final MessageActionListener listener, final Conversation message, boolean skip) {
            this.holder = holder;
            this.listener = listener;
            this.message = message;
            this.skip = skip;
        }

        @Override
        public void onClick(final View v) {
            final TextView optionText = (TextView) v;

            Animation animation = new CollapseAnimation(holder.messageView);
            animation.setDuration(ANIMATION_DURATION);
            // fillAfter keeps the collapsed, transparent end state in place until the view is set
            // to GONE when the animation ends.
            animation.setFillAfter(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setFillAfter(true);

            // Passing true makes the fade and the collapse share one interpolator, and the
            // listener below fires once for the whole set.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(animation);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    holder.messageView.setVisibility(View.GONE);
                    if (listener != null) {
                        SelectableOptions.OptionItem option = (SelectableOptions.OptionItem) optionText.getTag();
                        // The choice reaches the conversation controller through two casts. This
                        // adapter's MessageActionListener must be a ConversationAdapter, and that
                        // adapter's ChatViewBase listener must be a ChatController. If either
                        // listener is null, the view still collapses but nothing is reported.
                        ChatViewBase actions = ((ConversationAdapter) listener).listener;
                        if (actions != null) {
                            ((ChatController) actions).conversationController.selectSelectableOption(message, option, skip);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
            holder.messageView.startAnimation(animationSet);
        }
    }
}
