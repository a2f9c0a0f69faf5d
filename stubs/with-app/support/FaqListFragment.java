// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The vendor's FAQ list: a search box over the FAQs of the section (or all of them) whose tags
// match the screen's tag filter (withTagsMatching: "or" any of its tags, "and" all, "not" none). A
// tap opens the FAQ; a search lists every match and shows the game's top search results over the
// list, which lists the matches again when one comes back to it. Each time the list shows, the
// host's title is its own: the section's title, else Help.
package support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.helpshift.R;
import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.List;

import display.ColorUtils;
import flow.ChatBundleHolder;
import navigation.FragmentTransactions;
import ui.fragments.QuestionFragment;
import ui.fragments.SearchResultFragment;
import ui.fragments.SupportBaseFragment;

/**
 * Each time the view is made, the list is rebuilt from the saved query and then filtered by the
 * tag rule in SupportActivity.config. shown is that filtered list, and taps index into it, so it
 * has to stay in step with the adapter. A filter that is not a TagFilter lets every FAQ through. A
 * blank query, or a search with no match, opens no results screen.
 */
public class FaqListFragment extends SupportBaseFragment {
    private static final String SECTION = "section";

    public EditText search;
    public ListView list;
    private List<Faq> shown = new ArrayList<>();
    private String query = "";

    static FaqListFragment newInstance(String sectionPublishId) {
        FaqListFragment fragment = new FaqListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SECTION, sectionPublishId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        search = new EditText(getContext());
        search.setHint("Search");
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        list = new ListView(getContext());
        layout.addView(search);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        search.setOnEditorActionListener((view, action, event) -> {
            search(view.getText().toString());
            return true;
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            Bundle faq = new Bundle();
            faq.putString("questionPublishId", shown.get(position).g);
            FragmentTransactions.showFragment(getParentFragmentManager(), R.id.flow_fragment_container,
                    QuestionFragment.newInstance(faq, 1, ColorUtils.isTablet(getContext()), null), null, false);
        });
        search.setText(query);
        show(matches());
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = FaqStore.sectionTitle(section());
        updateTitle(title != null ? title : getString(R.string.hs__help_header));
    }

    @Override
    public boolean shouldTrackInHost() {
        return true;
    }

    private String section() {
        return getArguments().getString(SECTION);
    }

    private void show(List<Faq> faqs) {
        shown = new ArrayList<>();
        for (Faq faq : faqs) {
            if (matches(faq, SupportActivity.config == null ? null : SupportActivity.config.get("withTagsMatching"))) {
                shown.add(faq);
            }
        }
        List<String> titles = new ArrayList<>();
        for (Faq faq : shown) {
            titles.add(faq.title);
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    private static boolean matches(Faq faq, Object filter) {
        if (!(filter instanceof TagFilter)) {
            return true;
        }
        TagFilter tags = (TagFilter) filter;
        int found = 0;
        for (String tag : tags.tags) {
            found += faq.tags.contains(tag) ? 1 : 0;
        }
        return "and".equals(tags.operator) ? found == tags.tags.length : "not".equals(tags.operator) ? found == 0 : found > 0;
    }

    private List<Faq> matches() {
        return query.trim().isEmpty() ? new ArrayList<>(FaqStore.section(section())) : FaqStore.search(section(), query);
    }

    public void search(String query) {
        this.query = query;
        show(matches());
        ArrayList<Faq> results = new ArrayList<>(shown);
        if (query.trim().isEmpty() || results.isEmpty()) {
            return;
        }
        SearchResultFragment top = new SearchResultFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("search_fragment_results", results);
        top.setArguments(arguments);
        top.searchDelegate = new ChatBundleHolder(getContext(), new Bundle(), getParentFragmentManager());
        FragmentTransactions.showFragment(getParentFragmentManager(), R.id.flow_fragment_container, top, null, false);
    }
}
