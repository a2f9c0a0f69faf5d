/*
 * Opens the question behind one admin suggestion when its row is tapped. The click climbs from the
 * adapter's ConversationAdapter listener to a ChatController. It records the option's publish id
 * and language and the suggestion's source in the support controller's shared bundle, then shows a
 * QuestionFragment built from a copy of that bundle. Nothing happens while the
 * ConversationAdapter's listener is null.
 */
package app.chat.messages;

import app.chat.SearchOption;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;
import app.chat.ui.QuestionListener;
import display.ColorUtils;
import flow.ChatBundleHolder;
import navigation.FragmentTransactions;
import ui.fragments.QuestionFragment;

import android.os.Bundle;
import android.view.View;

import com.helpshift.R;

public class SuggestionClickListener implements View.OnClickListener {
    public final SearchOption suggestion;
    public final AdminSuggestionsAdapter adapter;
    public final SearchOption.Item option;

    public SuggestionClickListener(final AdminSuggestionsAdapter adapter, final SearchOption suggestion, final SearchOption.Item option) {
        this.adapter = adapter;
        this.suggestion = suggestion;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        String publishId = option.publishId;
        String language = option.language;
        ChatViewBase actions = ((ConversationAdapter) adapter.listener).listener;
        if (actions != null) {
            ChatController chatController = (ChatController) actions;
            ChatBundleHolder supportController = chatController.getSupportController();
            String source = suggestion.source;
            QuestionListener questionListener = new QuestionListener(chatController, suggestion, publishId);
            boolean isDarkTheme = ColorUtils.isTablet(supportController.context);
            // These three keys stay in the shared bundle after the click, so later reads of
            // supportController.bundle see the last suggestion opened.
            supportController.bundle.putString("questionPublishId", publishId);
            supportController.bundle.putString("questionLanguage", language);
            supportController.bundle.putString("questionSource", source);
            // Only the copy gets the extra "decomp" flag, which keeps that flag out of the shared
            // bundle.
            Bundle bundle = new Bundle(supportController.bundle);
            bundle.putBoolean("decomp", true);
            FragmentTransactions.showFragment(supportController.fragmentManager, R.id.flow_fragment_container,
                    QuestionFragment.newInstance(bundle, 3, isDarkTheme, questionListener), null, false);
        }
    }
}
