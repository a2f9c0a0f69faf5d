/*
 * Shows the conversation's publish id as a header row and offers a context menu for it.
 * createViewHolder registers the holder as the label's context-menu listener once per inflated
 * row. bindViewHolder sets the top margin from the SilentMessage's silent flag and formats the
 * label and voice-over from the message text. When the menu is built, the holder splits the shown
 * label on '#' and hands the second piece to the conversation adapter.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.SilentMessage;
import app.chat.ui.ConversationAdapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;

public class PublishIdAdapter extends BaseMessageAdapter {

    public PublishIdAdapter(Context context){
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hs__msg_publish_id_layout, parent, false);
        PublishIdViewHolder holder = new PublishIdViewHolder(view);
        // Registering here rather than in bind gives each row exactly one context-menu listener,
        // whatever message it later shows.
        holder.publishIdView.setOnCreateContextMenuListener(holder);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        PublishIdViewHolder holder = (PublishIdViewHolder) viewHolder;
        SilentMessage silentMessage = (SilentMessage) message;
        ViewGroup.MarginLayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // A silent message gets the margin computed by r_2.a from 18F, and any other message gets
        // zero. Both branches write the margin so a recycled row loses the old value.
        if (silentMessage.silent) {
            layoutParams.topMargin = (int) r_2.a(context, 18F);
        }else{
            layoutParams.topMargin = 0;
        }

        holder.itemView.setLayoutParams(layoutParams);
        holder.publishIdView.setText(context.getString(R.string.hs__conversation_issue_id_header,
                silentMessage.text));
        String contentDescription = context.getString(R.string.hs__conversation_publish_id_voice_over,
                silentMessage.text);
        holder.publishIdView.setContentDescription(contentDescription);
    }

    public class PublishIdViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final TextView publishIdView;

        public PublishIdViewHolder(View itemView) {
            super(itemView);
            publishIdView = (TextView) itemView.findViewById(R.id.issue_publish_id_label);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            if (listener !=null) {
                // Example: "Issue #ABC" splits into "Issue " and "ABC", so "ABC" is passed on. A
                // label without '#' yields one piece and no menu, and with several '#' only the
                // text between the first two is used.
                String[] publishIdContainer = ((TextView) v)
                        .getText().toString().split("#");
                if (publishIdContainer.length > 1) {
                    ((ConversationAdapter) listener).onCreateContextMenu(menu, publishIdContainer[1]);
                }
            }
        }
    }
}
