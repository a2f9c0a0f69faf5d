package app.chat.messages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

/** The row above the messages that shows older messages loading, or that they could not be loaded. */
public class LoadingIndicatorFactory {
    /** Implemented by the conversation list's adapter. */
    public interface LoadingListener {
    }

    public LoadingListener listener;

    public final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final View spinner;
        public final TextView errorLabel;

        public LoadingViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.loading_state_view);
            spinner = view.findViewById(R.id.loading_progressbar);
            errorLabel = view.findViewById(R.id.loading_error_tap_to_retry);
        }
    }
}
