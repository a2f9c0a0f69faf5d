/*
 * Binds an admin message that carries a list of suggested options, with SearchOption as the
 * message. Bind fills the text bubble unless h_2.k accepts the text. It then rebuilds a
 * TableLayout of option rows separated by divider rows and drops the trailing divider. Each option
 * row gets a SuggestionClickListener and the message text an AdminCallbackHandler, both holding
 * this adapter so their clicks reach its listener. The date line and content description are set
 * last.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.SearchOption;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;
import com.helpshift.views.CircleImageView;

public class AdminSuggestionsAdapter extends BaseMessageAdapter {

    public AdminSuggestionsAdapter(final Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final ChatMessage message) {
        // Both casts require that this adapter only receives holders from createViewHolder and
        // messages that are SearchOption instances; anything else throws ClassCastException.
        AdminSuggestionsViewHolder suggestionsHolder = (AdminSuggestionsViewHolder) holder;
        SearchOption suggestionMessage = (SearchOption) message;

        // When h_2.k accepts the text, the whole bubble is hidden, but the suggestion table below
        // is still rebuilt.
        if (androidx.appcompat.widget.h_2.k(suggestionMessage.text)) {
            suggestionsHolder.container.setVisibility(View.GONE);
        } else {
            suggestionsHolder.container.setVisibility(View.VISIBLE);
            suggestionsHolder.messageText.setText(formatText(suggestionMessage.text));
            // flags.second picks the rounded bubble drawable; otherwise the admin bubble drawable
            // is used.
            int res = suggestionMessage.flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
            r_2.e(context, suggestionsHolder.container, res, R.attr.hs__chatBubbleAdminBackgroundColor);

            suggestionsHolder.container.setContentDescription(describeMessage(suggestionMessage));
            setClickListener(suggestionsHolder.messageText, new AdminCallbackHandler(this, suggestionMessage));
            bindAvatar(message, suggestionsHolder.avatar);
        }

        // Holders are reused across messages, so rows from the previous bind must be removed
        // before new ones are added, or they would pile up.
        suggestionsHolder.suggestionsTable.removeAllViews();

        // Ends up pointing at the divider row added last, or stays null when options is empty.
        TableRow dividerRow = null;
        for (SearchOption.Item opn : suggestionMessage.options) {
            View optionView = LayoutInflater.from(context).inflate(R.layout.hs__msg_admin_suggesstion_item, null);
            TextView tvOption = (TextView) optionView.findViewById(R.id.admin_suggestion_message);
            tvOption.setText(opn.label);
            // Index 2 of getCompoundDrawablesRelative is the end drawable (the order is start,
            // top, end, bottom), and it is tinted with the arrow color attribute.
            Drawable d = tvOption.getCompoundDrawablesRelative()[2];
            r_2.d(context, d, R.attr.hs__adminFaqSuggestionArrowColor);

            TableRow tRow = new TableRow(context);
            tRow.addView(optionView);

            View divider = LayoutInflater.from(context).inflate(R.layout.hs__section_divider, null);
            View dv = divider.findViewById(R.id.divider);
            dv.setBackgroundColor(r_2.b(context, R.attr.hs__contentSeparatorColor));

            dividerRow = new TableRow(context);
            dividerRow.addView(divider);

            // Each option adds two table children, so n options leave 2n children until the final
            // divider is removed, giving 2n - 1; three options give five.
            suggestionsHolder.suggestionsTable.addView(tRow);
            suggestionsHolder.suggestionsTable.addView(dividerRow);
            optionView.setOnClickListener(new SuggestionClickListener(this, suggestionMessage, opn));
        }

        // no divider after the last suggestion
        suggestionsHolder.suggestionsTable.removeView(dividerRow);

        ChatFlags flags = suggestionMessage.flags;
        // The date text is only written when flags.first is set; otherwise the view is hidden and
        // keeps whatever text it had.
        setVisible(suggestionsHolder.dateText, flags.first);
        if (flags.first) {
            suggestionsHolder.dateText.setText(suggestionMessage.getDate());
        }
        suggestionsHolder.suggestionLayout.setContentDescription(describeMessage(suggestionMessage));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.hs__msg_admin_suggesstions_container, parent, false);
        return new AdminSuggestionsViewHolder(view);
    }

    public final class AdminSuggestionsViewHolder extends RecyclerView.ViewHolder {
        public final View suggestionLayout;
        public final TableLayout suggestionsTable;
        public final TextView messageText;
        public final TextView dateText;
        public final View container;
        public final CircleImageView avatar;

        public AdminSuggestionsViewHolder(final View itemView) {
            super(itemView);
            this.suggestionLayout = itemView.findViewById(R.id.admin_suggestion_message_layout);
            this.suggestionsTable = itemView.findViewById(R.id.suggestionsListStub);
            this.messageText = itemView.findViewById(R.id.admin_message_text);
            this.container = itemView.findViewById(R.id.admin_message_container);
            this.dateText = itemView.findViewById(R.id.admin_date_text);
            this.avatar = itemView.findViewById(R.id.avatar_image_view);
        }
    }
}
