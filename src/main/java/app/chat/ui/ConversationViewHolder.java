/*
 * Holds the views of a conversation form and an attachment preview card, and turns MessageListener
 * callbacks into actions on the presenter. Every callback that uses the presenter casts it to
 * SearchFragment. Most go through the fragment's ChatBundleHolder to clear or reload messages,
 * send an attachment, or push a search results fragment into the flow container. Others show a
 * centred toast or pass an item to ErrorReporter with the root view. Two helpers read resource
 * text and toggle a text input layout's error state.
 */
package app.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.helpshift.R;

import app.model.Payload;
import flow.ChatBundleHolder;
import app.util.ErrorReporter;
import conversation.MessageListener;
import navigation.FragmentTransactions;
import search.SearchItem;
import ui.fragments.SearchResultFragment;
import ui.fragments.SectionInfo;

import java.util.ArrayList;

public class ConversationViewHolder implements MessageListener {
    public final Context context;
    /**
     * Declared as LoginRequester but cast to SearchFragment in each callback that uses it, so at
     * runtime it must be a SearchFragment.
     */
    public final LoginRequester presenter;
    public final SectionInfo model;
    public final TextInputLayout subjectLayout;
    public final TextInputEditText subjectInput;
    public final TextInputLayout descriptionLayout;
    public final TextInputEditText descriptionInput;
    public final TextInputLayout emailLayout;
    public final TextInputEditText emailInput;
    public final ProgressBar progressBar;
    public final ImageButton sendButton;
    public final ImageView attachmentIcon;
    public final TextView titleView;
    public final TextView subtitleView;
    public final CardView cardView;
    public final View rootView;

    public ConversationViewHolder(Context context, TextInputLayout subjectLayout, TextInputEditText subjectInput, TextInputLayout descriptionLayout, TextInputEditText descriptionInput, TextInputLayout emailLayout, TextInputEditText emailInput, ProgressBar progressBar, ImageView attachmentIcon, TextView titleView, TextView subtitleView, CardView cardView, ImageButton sendButton, View rootView, LoginRequester presenter, SectionInfo model) {
        this.context = context;
        this.subjectLayout = subjectLayout;
        this.subjectInput = subjectInput;
        this.descriptionLayout = descriptionLayout;
        this.descriptionInput = descriptionInput;
        this.emailLayout = emailLayout;
        this.emailInput = emailInput;
        this.progressBar = progressBar;
        this.attachmentIcon = attachmentIcon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.cardView = cardView;
        this.sendButton = sendButton;
        this.rootView = rootView;
        this.presenter = presenter;
        this.model = model;
    }

    @Override
    public void onClear() {
        SearchFragment fragment = (SearchFragment) presenter;
        ChatBundleHolder bundleHolder = fragment.getBundleHolder();
        bundleHolder.clearMessages();
    }

    @Override
    public void onRefresh() {
        SearchFragment fragment = (SearchFragment) presenter;
        fragment.getSearchController().refreshList();
    }

    @Override
    public void onMessageRemoved(long rowId) {
        SearchFragment fragment = (SearchFragment) presenter;
        // Messages are reloaded only while the fragment is resumed; a removal arriving at any
        // other time triggers nothing here.
        if (fragment.isResumed()) {
            ChatBundleHolder bundleHolder = fragment.getBundleHolder();
            bundleHolder.reloadMessages();
        }
    }

    @Override
    public void onStatusChanged(Payload model) {
        SearchFragment fragment = (SearchFragment) presenter;
        Bundle bundle = new Bundle();
        // These bundle values are passed unchanged to both sendAttachment and open below.
        bundle.putInt("key_attachment_mode", 2);
        bundle.putString("key_refers_id", null);
        bundle.putInt("key_attachment_type", 1);

        // The payload's retries is set to 1 before it reaches sendAttachment, and the screen is
        // opened with the same bundle afterwards.
        model.retries = 1;
        ChatBundleHolder bundleHolder = fragment.getBundleHolder();
        bundleHolder.sendAttachment(model, bundle, 1);
        fragment.open(bundle);
    }


    @Override
    public void onScrollToBottom() {
        Toast toast = Toast.makeText(context, context.getResources().getText(R.string.hs__conversation_started_message), Toast.LENGTH_SHORT);
        // The toast is centred vertically with no x or y offset.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void onMessageAdded(SearchItem searchItem) {
        ErrorReporter.report(searchItem, rootView);
    }

    @Override
    public void onMessagesLoaded(ArrayList results) {
        SearchFragment fragment = (SearchFragment) presenter;
        Bundle args = new Bundle();
        // The results go into the arguments as a parcelable list, so each element must be
        // Parcelable.
        args.putParcelableArrayList("search_fragment_results", results);
        ChatBundleHolder bundleHolder = fragment.getBundleHolder();
        FragmentManager fragmentManager = bundleHolder.fragmentManager;
        int containerId = R.id.flow_fragment_container;
        SearchResultFragment searchFragment = new SearchResultFragment();
        searchFragment.setArguments(args);
        // The holder is assigned as the new fragment's searchDelegate directly, in addition to the
        // arguments bundle.
        searchFragment.searchDelegate = bundleHolder;
        FragmentTransactions.showFragment(fragmentManager, containerId, searchFragment, "HSSearchResultFragment", false);
    }

    public final String getString(int id) {
        // getText can carry styling spans; toString returns plain text.
        return context.getText(id).toString();
    }

    public final void setLayoutError(TextInputLayout layout, CharSequence error) {
        // Error display is enabled only for non-empty text, so passing null or "" clears the
        // message and turns the error area off.
        layout.setErrorEnabled(!TextUtils.isEmpty(error));
        layout.setError(error);
    }
}
