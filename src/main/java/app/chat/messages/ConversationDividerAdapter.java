/*
 * Binds the divider row between conversations. The NoticeMessage's notice flag decides whether the
 * closed label is shown. The divider gets a spoken description only while that label is hidden.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.NoticeMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public class ConversationDividerAdapter extends BaseMessageAdapter {

    public ConversationDividerAdapter(Context context){
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The inflater is taken from the parent's context rather than the adapter's stored one.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hs__msg_system_divider_layout, parent, false);
        return new ConversationDividerViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        ConversationDividerViewHolder holder = (ConversationDividerViewHolder) viewHolder;
        boolean isIssueClosed = ((NoticeMessage) message).notice;
        String contentDescription = "";
        // When the closed label is visible, the divider's description is set to an empty string.
        // Otherwise the divider gets the voice-over string. Both branches write visibility, so
        // recycled rows are reset.
        if (isIssueClosed) {
            holder.closedView.setVisibility(View.VISIBLE);
        } else {
            holder.closedView.setVisibility(View.GONE);
            contentDescription = context.getString(R.string.hs__conversations_divider_voice_over);
        }
        holder.dividerView.setContentDescription(contentDescription);
    }

    /**
     * Holds the divider and closed-label views found once per inflated row.
     */
    public class ConversationDividerViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;
        public TextView closedView;

        public ConversationDividerViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.conversations_divider);
            closedView = (TextView) itemView.findViewById(R.id.conversation_closed_view);
        }
    }
}
