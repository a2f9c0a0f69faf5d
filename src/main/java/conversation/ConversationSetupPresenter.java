/*
 * Presenter that tracks a conversation setup status and drives three flags (visible, hint, busy),
 * plus the bundle holder of its fragment's parent. The constructor seeds visibleFlag from the
 * current status, points the status's two sub-states back at the status by weak reference, makes
 * itself the status listener and adds itself to the bus registry's listener list. handleStatus
 * either posts ResetStateTask when the provider is not ready, posts SetupCompleteTask, or sets
 * flags directly. onChanged posts a task that resets the parent LoginFlowHost's bundle holder.
 */
package conversation;

import java.lang.ref.WeakReference;

import app.data.ComponentProvider;
import app.data.DownloadModule;
import androidx.fragment.app.Fragment;
import platform.EventBus;
import events.ListenerRegistry;
import flags.Flag;
import solver.EnumMappings;
import status.SetupStatus;
import tasks.BaseStore;
import ui.fragments.LoginFlowHost;
import logging.ActivityUtils;

public class ConversationSetupPresenter implements ListenerRegistry.Listener,
    LoginTabHost {

    public ComponentProvider userSetup;
    public SetupStatus setupStatus;
    public Fragment fragmentRef;

    public EventBus host;

    public final Flag visibleFlag;
    public final Flag hintFlag;
    public final Flag busyFlag;

    public ConversationSetupPresenter(ComponentProvider userSetup,
                                      EventBus host,
                                      SetupStatus setupStatus,
                                      Fragment fragment) {
        this.userSetup = userSetup;
        this.setupStatus = setupStatus;
        this.fragmentRef = fragment;
        this.host = host;

        visibleFlag = new Flag();
        // Only status 2 starts visible; every other status starts hidden.
        visibleFlag.set(setupStatus.getStatus() == 2);
        hintFlag = new Flag();
        busyFlag = new Flag();

        ActivityUtils.log("Helpshift_ConvStpFrg", "Registering for usersetup and config fetch updates: "
                + setupStatus, null, null);
        setupStatus.userSetupState.listenerRef = new WeakReference<>(setupStatus);
        setupStatus.configFetch.listenerRef = new WeakReference<>(setupStatus);
        setupStatus.listener = this;
        host.registry.listeners.add(this);
    }

    @Override
    public void onChanged() {
        host.post(new BaseStore(1) {
            @Override
            public void execute() {
                if (fragmentRef != null) {
                    // The parent is cast without a null or type check, so the parent must be a
                    // LoginFlowHost.
                    LoginFlowHost hostStore = (LoginFlowHost) fragmentRef.getParentFragment();
                    hostStore.bundleHolder.reset();
                }
            }
        });
    }

    public void handleStatus(int status) {

        // When the provider is not ready, the status value is ignored and the flags are reset
        // through ResetStateTask on the bus.
        if (!((DownloadModule) userSetup).isReady()) {
            host.post(new ResetStateTask(this));
            return;
        }

        // cases are ordinals of the setup state
        switch (EnumMappings.ordinalToIndex(status)) {

            case 2:
                host.post(new SetupCompleteTask(this));
                break;
            case 1:
                // Case 1 sets the same flags as SetFlagsTask, but directly rather than through the
                // bus.
                visibleFlag.set(true);
                busyFlag.set(false);
                break;
            case 0:
            // Cases 0 and 3 also raise hintFlag, which is otherwise cleared only by
            // ResetStateTask; unlisted indexes change nothing.
            case 3:
                hintFlag.set(true);
                visibleFlag.set(true);
                break;
        }
    }
}
