/*
 * Shows at most three FAQ search results in a list and sends taps either to a question screen or
 * to a show-all action. onViewCreated binds the RecyclerView and builds both click listeners.
 * onResume, which runs later, reads the FAQs from the fragment arguments under
 * "search_fragment_results", trims them and installs a fresh adapter holding those listeners. Both
 * listeners go through searchDelegate, which must be a ChatBundleHolder, to reach its bundle,
 * fragment manager and showAll.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SearchResultsAdapter;
import com.helpshift.R;
import com.helpshift.support.Faq;
import display.ColorUtils;
import flow.ChatBundleHolder;
import navigation.FragmentTransactions;
import search.SearchDelegate;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends SupportBaseFragment {

    public SearchDelegate searchDelegate;
    public RecyclerView resultsList;

    public View.OnClickListener onItemClickListener;
    public View.OnClickListener onShowAllClickListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.hs__search_result_fragment, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(getString(R.string.hs__search_result_title));
        List<Faq> faqs = getArguments().getParcelableArrayList("search_fragment_results");
        // Keeps only the first three results, so five FAQs become indices 0 to 2. A null list or a
        // shorter one passes through unchanged.
        if(faqs != null && faqs.size() > 3) {
            faqs = faqs.subList(0, 3);
        }
        // A new adapter is built on every resume and picks up the listeners created earlier in
        // onViewCreated.
        SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(faqs, onItemClickListener, onShowAllClickListener);
        resultsList.setAdapter(searchResultsAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        resultsList = (RecyclerView) view.findViewById(R.id.search_result);
        resultsList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        onItemClickListener = new View.OnClickListener() {
            public void onClick(final View view) {
                // The row's tag holds the FAQ publish id. The loop stops at the first FAQ whose g
                // equals it, and selectedFaq stays null if none match.
                String publishId = (String)view.getTag();
                RecyclerView resultsList = SearchResultFragment.this.resultsList;
                Faq selectedFaq = null;
                SearchResultsAdapter adapter = (SearchResultsAdapter)resultsList.getAdapter();
                List<Faq> faqs = adapter.faqs;
                if(faqs != null) {
                    for(Faq faq : faqs) {
                        if(faq.g.equals(publishId)) {
                            selectedFaq = faq;
                            break;
                        }
                    }
                }

                ArrayList<String> searchTerms = null;
                if(selectedFaq != null) {
                    searchTerms = selectedFaq.m;
                }
                // The id and search terms go into the holder's shared bundle. "searchTerms" is
                // only written when present, so a value put there earlier stays in the bundle.
                ChatBundleHolder holder = (ChatBundleHolder) searchDelegate;
                boolean isTablet = ColorUtils.isTablet(holder.context);
                holder.bundle.putString("questionPublishId", publishId);
                if(searchTerms != null) {
                    holder.bundle.putStringArrayList("searchTerms", searchTerms);
                }
                // Puts a QuestionFragment built from that bundle into flow_fragment_container
                // through the holder's fragment manager.
                FragmentTransactions.showFragment(holder.fragmentManager, R.id.flow_fragment_container,
                        QuestionFragment.newInstance(holder.bundle, 2, isTablet, null), null, false);
            }
        };
        onShowAllClickListener = new View.OnClickListener() {
            public void onClick(final View view) {
                ((ChatBundleHolder) searchDelegate).showAll();
            }
        };
    }

    @Override
    public boolean shouldTrackInHost() {
        return true;
    }
}
