package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.helpshift.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a flow of support screens under its own toolbar, in its flow container; the screens
 * that are visible are listed by class name. A header title in the arguments shows the custom
 * header instead of the plain title.
 */
public class LoginFlowHost extends Fragment {
    public final List<String> visibleFragmentTags = new ArrayList<>();
    public boolean usesToolbarTitle = true;
    public Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__support_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.hs__toolbar);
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
