/*
 * Task posted by handleStatus for case 2: it logs the event and gives a new empty map to the
 * bundle holder of the parent LoginFlowHost.
 */
package conversation;

import java.util.HashMap;

import flow.ChatBundleHolder;
import tasks.BaseStore;
import ui.fragments.LoginFlowHost;
import logging.ActivityUtils;

public class SetupCompleteTask extends BaseStore {

    public final ConversationSetupPresenter owner;

    public SetupCompleteTask(ConversationSetupPresenter owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        // A null fragment reference skips both the log and the bundle update.
        if (owner.fragmentRef != null) {
            ActivityUtils.log("Helpshift_ConvStpVM", "Handling setup complete.", null, null);
            // Assumes the setup fragment sits inside a LoginFlowHost.
            LoginFlowHost hostStore = (LoginFlowHost) owner.fragmentRef.getParentFragment();
            ChatBundleHolder bundle = hostStore.bundleHolder;
            // Each run passes a newly created empty HashMap.
            bundle.set(new HashMap<>());
        }
    }
}
