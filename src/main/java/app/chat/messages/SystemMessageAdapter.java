/*
 * Binds a system row that shows a date. The FlagMessage's flag chooses a larger or smaller top
 * margin. Its timestamp is formatted in the device's default locale with a pattern giving the full
 * weekday, full month name, two-digit day and four-digit year.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.FlagMessage;
import format.DateFormatter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;

import java.util.Date;
import java.util.Locale;

public class SystemMessageAdapter extends BaseMessageAdapter {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.hs__msg_system_layout, parent, false);
        return new SystemMessageViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        SystemMessageViewHolder holder = (SystemMessageViewHolder) viewHolder;
        FlagMessage systemMessage = (FlagMessage) message;
        ViewGroup.MarginLayoutParams layoutParams =
                (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // A set flag passes 18F to r_2.a and an unset one passes 2F. Both branches write the
        // margin, so a recycled row never keeps a margin from an earlier message.
        if (systemMessage.flag) {
            layoutParams.topMargin = (int) r_2.a(context, 18F);
        }else {
            layoutParams.topMargin =  (int) r_2.a(context, 2F);
        }

        holder.itemView.setLayoutParams(layoutParams);

        TextView dateView = holder.systemMessageView;
        Locale locale = Locale.getDefault();
        // The timestamp is taken as milliseconds since the epoch, as java.util.Date expects.
        Date date = new Date(systemMessage.timestamp);
        dateView.setText(DateFormatter.getInstance("EEEE, MMMM dd, yyyy", locale).format(date));
    }

    /**
     * Holds the single text view that shows the formatted date.
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView systemMessageView;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            systemMessageView = (TextView) itemView.findViewById(R.id.system_message);
        }
    }
}
