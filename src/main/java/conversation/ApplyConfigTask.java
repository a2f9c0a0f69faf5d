/*
 * Task that stores a received CSAT config on its LoginRequester, clears the pending config and the
 * loading state, then passes the config to applyConfig and notifyConfig.
 */
package conversation;

import feedback.CsatConfig;
import tasks.BaseStore;

public class ApplyConfigTask extends BaseStore {

    public final LoginRequester owner;

    public final CsatConfig config;

    public ApplyConfigTask(LoginRequester owner, CsatConfig config) {
        super(1);
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void execute() {
        owner.csatConfig = config;
        owner.pendingConfig = null;
        owner.setLoading(false);

        // Both calls run after csatConfig already holds the new value and pendingConfig is null.
        owner.applyConfig(config);
        owner.notifyConfig(config);
    }
}
