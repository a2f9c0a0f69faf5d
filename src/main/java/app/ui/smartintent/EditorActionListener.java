/*
 * Maps keyboard editor actions to picker behavior: Send submits the reply through the ChatFragment
 * host, and Search pushes the current query text to ChatFragment and then hides the keyboard.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener{
        public final SmartIntentPicker picker;

        public EditorActionListener(final SmartIntentPicker picker) {
                this.picker = picker;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                        ((ChatFragment) picker.host).sendReply();
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ((ChatFragment) picker.host).onSearchQueryChanged(picker.searchInput.getText());
                        // The keyboard is hidden only after a search, so the results are not
                        // covered; after Send it stays up.
                        picker.hideKeyboard();
                }
                // Returning false marks the action as not consumed, so the framework still applies
                // its default handling, including for actions other than Send and Search.
                return false;
        }
};
