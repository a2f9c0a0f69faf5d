// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Opens one FAQ section, by its publish id or tag.
package support;

import android.app.Activity;

import java.util.Map;

public class FaqSectionTask implements Runnable {
    private final Activity activity;
    private final String id;
    private final Map<String, Object> config;

    public FaqSectionTask(Activity activity, String id, Map<String, Object> config) {
        this.activity = activity;
        this.id = id;
        this.config = config;
    }

    @Override
    public void run() {
        SupportActivity.open(activity, SupportActivity.FAQ_SECTION, id, config);
    }
}
