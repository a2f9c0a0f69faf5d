// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The vendor's activity that hosts the support screens. The game's own screens are not joined to
// it yet, so it shows the screen's name. Opening the conversation reads the unread messages, and
// the session listener hears when a screen opens and closes.
package support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.helpshift.CoreInternal;

import java.util.Map;

public class SupportActivity extends Activity {
    public static final String SCREEN = "screen";
    public static final String ID = "id";
    public static final String CONVERSATION = "conversation";
    public static final String FAQS = "faqs";
    public static final String FAQ_SECTION = "faq_section";
    public static final String SINGLE_FAQ = "single_faq";

    /** The options of the screen opened last. */
    static volatile Map<String, Object> config;

    static void open(Activity from, String screen, String id, Map<String, Object> screenConfig) {
        config = screenConfig;
        from.startActivity(new Intent(from, SupportActivity.class).putExtra(SCREEN, screen).putExtra(ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screen = getIntent().getStringExtra(SCREEN);
        String id = getIntent().getStringExtra(ID);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(id == null ? screen : screen + " " + id);
        setContentView(title);
        if (CONVERSATION.equals(screen)) {
            CoreInternal.clearUnreadCount();
        }
        if (ListenerTask.listener != null) {
            ListenerTask.listener.sessionBegan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ListenerTask.listener != null) {
            ListenerTask.listener.sessionEnded();
        }
    }
}
