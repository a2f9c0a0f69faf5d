/*
 * Binds the row telling that conversation content was redacted. It uses the plural string with the
 * CountMessage count when that count exceeds one, and the single form otherwise.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.CountMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public class RedactedStatusAdapter extends BaseMessageAdapter {

    public RedactedStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hs__msg_system_conversation_redacted_layout, parent, false);
        return new RedactedStatusViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        RedactedStatusViewHolder holder = (RedactedStatusViewHolder) viewHolder;
        int count = ((CountMessage) message).count;
        String statusMessage;
        // Example: a count of 3 fills the multiple-item string with 3. A count of 1, 0 or any
        // negative value falls to the single form, which takes no number.
        if (count > 1) {
            statusMessage = context.getString(R.string.hs__conversation_redacted_status_multiple, count);
        } else {
            statusMessage = context.getString(R.string.hs__conversation_redacted_status);
        }
        holder.redactedView.setText(statusMessage);
    }

    /**
     * Holds the one text view found when the row is inflated.
     */
    public class RedactedStatusViewHolder extends RecyclerView.ViewHolder {
        public TextView redactedView;

        public RedactedStatusViewHolder(View itemView) {
            super(itemView);
            redactedView = (TextView) itemView.findViewById(R.id.conversation_redacted_view);
        }
    }
}
