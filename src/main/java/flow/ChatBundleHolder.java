package flow;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.chat.ui.ChatFragment;
import app.model.Payload;
import com.helpshift.R;
import search.SearchDelegate;

/**
 * The flow of the support screens in one host: its context, the values that the screens pass on
 * (in the bundle), the attachment picked to send, and the fragment manager that shows them.
 */
public class ChatBundleHolder implements SearchDelegate {
    public final Context context;
    public final Bundle bundle;
    public final FragmentManager fragmentManager;
    public Payload attachment;

    public ChatBundleHolder(Context context, Bundle bundle, FragmentManager fragmentManager) {
        this.context = context;
        this.bundle = bundle;
        this.fragmentManager = fragmentManager;
    }

    /** Leaves the top search results for the screen under them, which lists every result. */
    public void showAll() {
        fragmentManager.popBackStack();
    }

    /** Back to the flow's first screen. */
    public void clearMessages() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The flow shows the conversation that is now open: the conversation screen in place of its first screen. */
    public void reloadMessages() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.flow_fragment_container, new ChatFragment()).commit();
    }

    /** The flow's values become the given ones. */
    public void set(java.util.Map<String, String> values) {
        bundle.clear();
        for (java.util.Map.Entry<String, String> value : values.entrySet()) {
            bundle.putString(value.getKey(), value.getValue());
        }
    }

    /** The flow starts again: no values, no attachment. */
    public void reset() {
        set(new java.util.HashMap<>());
        attachment = null;
    }

    /** Keeps the picked attachment, and how it is to be sent, for the flow's next screen. */
    public void sendAttachment(Payload payload, Bundle options, int attachmentType) {
        attachment = payload;
        bundle.putAll(options);
        bundle.putInt("key_attachment_type", attachmentType);
    }
}
