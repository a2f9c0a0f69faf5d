/*
 * Listener that registers with the bus registry on construction and, on each change, posts a task
 * that resets the bundle holder of its fragment's parent LoginFlowHost. Unlike
 * ConversationSetupPresenter.onChanged, it checks the holder for null before resetting it.
 */
package conversation;

import androidx.fragment.app.Fragment;
import platform.EventBus;
import events.ListenerRegistry;
import flow.ChatBundleHolder;
import tasks.BaseStore;
import ui.fragments.LoginFlowHost;

public class SetupListener implements ListenerRegistry.Listener {

    public final EventBus host;

    public SetupListener(EventBus host, Fragment fragment) {
        this.host = host;
        this.fragment = fragment;

        // Both fields are set before register is called.
        host.registry.register(this);
    }

    /**
     * fragment is not final and may be set to null; the posted task then does nothing.
     */
    public Fragment fragment;

    @Override
    public void onChanged() {
        host.post(new BaseStore(1) {
            @Override
            public void execute() {

                // The fragment is read when the posted task runs, not when onChanged fires.
                if (fragment != null) {
                    // Assumes a fragment whose parent is a LoginFlowHost; other parents fail the
                    // cast.
                    LoginFlowHost hostFragment = (LoginFlowHost) fragment.getParentFragment();
                    ChatBundleHolder bundleHolder = hostFragment.bundleHolder;
                    if (bundleHolder != null) {
                        bundleHolder.reset();
                    }
                }
            }
        });
    }
}
