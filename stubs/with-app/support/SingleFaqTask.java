// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Opens one FAQ, by its publish id.
package support;

import android.app.Activity;

import java.util.Map;

public class SingleFaqTask implements Runnable {
    private final Activity activity;
    private final String id;
    private final Map<String, Object> config;

    public SingleFaqTask(Activity activity, String id, Map<String, Object> config) {
        this.activity = activity;
        this.id = id;
        this.config = config;
    }

    @Override
    public void run() {
        SupportActivity.open(activity, SupportActivity.SINGLE_FAQ, id, config);
    }
}
