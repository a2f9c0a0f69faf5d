package conversation;

import contracts.FragmentHolder;
import core.EventBus;
import events.ListenerRegistry;
import navigation.ChatBundleHolder;
import tasks.BaseStore;
import ui.fragments.ChatHostFragment;
import ui.fragments.FragmentOwner;

public class SetupListener implements ListenerRegistry.Listener {

    public final EventBus host;

    public SetupListener(EventBus host, FragmentHolder fragment) {
        this.host = host;
        this.fragment = fragment;

        // Registered last, so a change reported at once already sees the fragment.
        host.registry.register(this);
    }

    public FragmentHolder fragment;

    @Override
    public void onChanged() {
        host.post(new BaseStore(1) {
            @Override
            public void execute() {

                if (fragment != null) {
                    // Assumes a FragmentOwner whose parent is a ChatHostFragment; other parents
                    // fail the cast.
                    ChatHostFragment hostFragment
                            = (ChatHostFragment) ((FragmentOwner) fragment).getParentFragment();
                    ChatBundleHolder bundleHolder = hostFragment.bundleHolder;
                    if (bundleHolder != null) {
                        bundleHolder.reset();
                    }
                }
            }
        });
    }
}
