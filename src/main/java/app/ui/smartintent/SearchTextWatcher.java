/*
 * Forwards each non-null text change in the search field to ChatFragment.onSearchQueryChanged; the
 * other TextWatcher callbacks are inherited from EmptyTextWatcher.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;
import app.chat.ui.EmptyTextWatcher;

public class SearchTextWatcher extends EmptyTextWatcher {
    public final SmartIntentPicker picker;

    public SearchTextWatcher(SmartIntentPicker picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            ((ChatFragment) picker.host).onSearchQueryChanged(s);
        }
    }
}
