package app.chat.ui;

import app.event.EventListener;
import app.event.UsernameEvent;

import com.google.android.material.textfield.TextInputEditText;
import com.helpshift.R$string;

import solver.EnumMappings;

/**
 * Restores the username into the search form and shows or clears its error.
 */
public class UsernameValidationListener implements EventListener {

    public final SearchFragment holder;

    public UsernameValidationListener(SearchFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Object data) {
        // Events delivered here must be UsernameEvent instances, or the cast throws
        // ClassCastException.
        UsernameEvent usernameEvent = (UsernameEvent)data;
        SearchViewHolder viewHolder = holder.viewHolder;
        String username = usernameEvent.getUsername();
        viewHolder.usernameInput.setText(username);
        TextInputEditText usernameInput = viewHolder.usernameInput;
        // keep the cursor at the end of the restored text
        usernameInput.setSelection(usernameInput.getText().length());
        SearchViewHolder errorHolder = holder.viewHolder;
        int errorCode = usernameEvent.errorCode;
        // Codes 1 and 3 both show the blank-username message; any other code clears the error.
        if (EnumMappings.matches(1, errorCode)) {
            errorHolder.setError(errorHolder.usernameLayout, errorHolder.getString(R$string.hs__username_blank_error));
        } else if (EnumMappings.matches(3, errorCode)) {
            errorHolder.setError(errorHolder.usernameLayout, errorHolder.getString(R$string.hs__username_blank_error));
        } else {
            errorHolder.setError(errorHolder.usernameLayout, null);
        }
    }

}
