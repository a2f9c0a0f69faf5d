// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The vendor's activity that hosts the support screens: the game's support host (LoginFlowHost)
// with the screen in its flow: the FAQ list (all, or one section), one FAQ, or for the
// conversation the game's new-conversation form while no conversation is open, else the game's
// conversation screen (ChatFragment) with the open conversation. Opening the
// conversation reads the unread messages, and the session listener hears when a screen opens and
// closes. Back steps back through the flow's screens, and closes support on the first one.
package support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.helpshift.CoreInternal;
import com.helpshift.R;
import com.helpshift.util.n_2;

import java.util.Map;

import app.chat.ui.ChatFragment;
import app.chat.ui.SearchFragment;
import app.data.DownloadModule;
import app.manager.ConversationManager;
import display.ColorUtils;
import ui.fragments.LoginFlowHost;
import ui.fragments.QuestionFragment;

public class SupportActivity extends AppCompatActivity {
    public static final String SCREEN = "screen";
    public static final String ID = "id";
    public static final String CONVERSATION = "conversation";
    public static final String FAQS = "faqs";
    public static final String FAQ_SECTION = "faq_section";
    public static final String SINGLE_FAQ = "single_faq";

    /** The options of the screen opened last. */
    static volatile Map<String, Object> config;

    static void open(android.app.Activity from, String screen, String id, Map<String, Object> screenConfig) {
        config = screenConfig;
        platform.EventBus.Settings.options = screenConfig;
        from.startActivity(new Intent(from, SupportActivity.class).putExtra(SCREEN, screen).putExtra(ID, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screen = getIntent().getStringExtra(SCREEN);
        String id = getIntent().getStringExtra(ID);
        boolean open = CONVERSATION.equals(screen)
                && new ConversationManager(null, ((DownloadModule) n_2.d).getAppInfo()).getOpenConversation() != null;
        if (CONVERSATION.equals(screen)) {
            CoreInternal.clearUnreadCount();
        }
        if (savedInstanceState == null) {
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            LoginFlowHost host = new LoginFlowHost();
            getSupportFragmentManager().beginTransaction().add(container.getId(), host).setPrimaryNavigationFragment(host).commitNow();
            Fragment first;
            if (SINGLE_FAQ.equals(screen)) {
                Bundle faq = new Bundle();
                faq.putString("questionPublishId", id);
                first = QuestionFragment.newInstance(faq, 1, ColorUtils.isTablet(this), null);
            } else if (open) {
                first = new ChatFragment();
            } else if (CONVERSATION.equals(screen)) {
                first = new SearchFragment();
            } else {
                first = FaqListFragment.newInstance(FAQ_SECTION.equals(screen) ? id : null);
            }
            host.getChildFragmentManager().beginTransaction().add(R.id.flow_fragment_container, first).commit();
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
