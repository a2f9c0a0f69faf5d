// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Opens the conversation screen.
package support;

import android.app.Activity;

import java.util.Map;

public class ConversationTask implements Runnable {
    private final Activity activity;
    private final Map<String, Object> config;

    public ConversationTask(Activity activity, Map<String, Object> config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void run() {
        SupportActivity.open(activity, SupportActivity.CONVERSATION, null, config);
    }
}
