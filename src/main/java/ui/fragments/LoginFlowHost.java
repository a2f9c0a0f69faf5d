package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.chat.ui.SearchFragment;
import app.model.Payload;
import flow.ChatBundleHolder;
import com.helpshift.R;
import section.SectionAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a flow of support screens under its own toolbar, in its flow container; the screens
 * that are visible are listed by class name. A header title in the arguments shows the custom
 * header instead of the plain title. A screen's actions show in the toolbar while it offers them;
 * the new-conversation form's is its submit.
 */
public class LoginFlowHost extends Fragment implements SectionInfo {
    public final List<String> visibleFragmentTags = new ArrayList<>();
    public boolean usesToolbarTitle = true;
    public Toolbar toolbar;
    /** The flow of the support screens in it. */
    public ChatBundleHolder bundleHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__support_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.hs__toolbar);
        MenuItem send = toolbar.getMenu().add(Menu.NONE, R.id.hs__start_new_conversation, Menu.NONE, R.string.hs__send_msg_btn);
        send.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        send.setVisible(false);
        MenuItem attach = toolbar.getMenu().add(Menu.NONE, R.id.hs__attach_screenshot, Menu.NONE, R.string.hs__attach_btn);
        attach.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        attach.setVisible(false);
        toolbar.setOnMenuItemClickListener(item -> {
            Fragment screen = getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
            if (item.getItemId() == R.id.hs__start_new_conversation && screen instanceof SearchFragment) {
                ((SearchFragment) screen).submit();
                return true;
            }
            if (item.getItemId() == R.id.hs__attach_screenshot && screen instanceof SearchFragment) {
                ((SearchFragment) screen).viewHolder.onStatusChanged(new Payload());
                return true;
            }
            return false;
        });
    }

    public void handleAction(SectionAction action, boolean visible) {
        if (action == SectionAction.START_NEW_CONVERSATION && toolbar != null) {
            toolbar.getMenu().findItem(R.id.hs__start_new_conversation).setVisible(visible);
        } else if (action == SectionAction.SCREENSHOT_ATTACHMENT && toolbar != null) {
            toolbar.getMenu().findItem(R.id.hs__attach_screenshot).setVisible(visible);
        }
    }

    /** The visible screens changed: the host's menu is built again for them. */
    public void refreshState() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public ActionBar getActionBarCompat() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    public String getHeaderTitle() {
        return getArguments() == null ? null : getArguments().getString("headerTitle");
    }

    public boolean isCustomHeaderVisible() {
        return getHeaderTitle() != null;
    }
}
