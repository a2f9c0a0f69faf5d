/*
 * Shows one FAQ. newInstance copies the caller's bundle into the arguments and sets the source,
 * the tablet flag and the listener on the new instance. onViewCreated looks up the FAQ by the
 * publish id in those arguments and fills the title and body views. onResume passes the question
 * to updateTitle. When the lookup finds nothing, the views keep their layout text and updateTitle
 * is not called.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.ui.QuestionListener;
import com.helpshift.R;
import com.helpshift.support.Faq;
import support.FaqStore;

/**
 * One FAQ, found by the publish id in its arguments ("questionPublishId"): its question is the
 * title, and its answer is shown.
 */
public class QuestionFragment extends SupportBaseFragment {
    /**
     * Set only by newInstance, so a fragment that the system recreates without it keeps their
     * defaults.
     */
    public int source;
    public boolean isTablet;
    public QuestionListener questionListener;
    public Faq faq;

    public static QuestionFragment newInstance(Bundle bundle, int source, boolean isTablet, QuestionListener questionListener) {
        QuestionFragment fragment = new QuestionFragment();
        // The bundle is copied, so later changes to the caller's bundle do not reach these
        // arguments.
        fragment.setArguments(new Bundle(bundle));
        fragment.source = source;
        fragment.isTablet = isTablet;
        fragment.questionListener = questionListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__question_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faq = FaqStore.find(getArguments().getString("questionPublishId"));
        if (faq != null) {
            ((TextView) view.findViewById(R.id.hs__question_title)).setText(faq.title);
            ((TextView) view.findViewById(R.id.hs__question_body)).setText(faq.body);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (faq != null) {
            updateTitle(faq.title);
        }
    }

    @Override
    public boolean shouldTrackInHost() {
        return true;
    }
}
