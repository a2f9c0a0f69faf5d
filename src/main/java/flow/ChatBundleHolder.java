package flow;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import search.SearchDelegate;

/**
 * The flow of the support screens in one host: its context, the values that the screens pass on
 * (in the bundle) and the fragment manager that shows them.
 */
public class ChatBundleHolder implements SearchDelegate {
    public final Context context;
    public final Bundle bundle;
    public final FragmentManager fragmentManager;

    public ChatBundleHolder(Context context, Bundle bundle, FragmentManager fragmentManager) {
        this.context = context;
        this.bundle = bundle;
        this.fragmentManager = fragmentManager;
    }

    /** Leaves the top search results for the screen under them, which lists every result. */
    public void showAll() {
        fragmentManager.popBackStack();
    }
}
