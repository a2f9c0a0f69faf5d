package navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ui.fragments.LoginFlowHost;

/**
 * Moves between the support screens inside their host.
 */
public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    /** The support host that the fragment is shown in, or null. */
    public static LoginFlowHost getHost(Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof LoginFlowHost) {
                return (LoginFlowHost) parent;
            }
        }
        return null;
    }

    /**
     * Shows the fragment in the container, where back returns to the screen before it; with
     * clearBackStack the screens shown before are dropped first.
     */
    public static void showFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, boolean clearBackStack) {
        if (clearBackStack) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit();
    }
}
