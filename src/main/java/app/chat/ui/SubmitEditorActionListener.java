/*
 * Treats the keyboard's search action as a submit and consumes it. Any other action returns false,
 * so default handling still applies.
 */
package app.chat.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    public final ChatFragment fragment;

    public SubmitEditorActionListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.submitInput();
            return true;
        }
        return false;
    }
}
