/*
 * Copies a username field's text and error state into the SearchFragment's view holder. The text
 * goes into descriptionInput, and the error code decides whether descriptionLayout shows an error
 * message.
 */
package app.chat.ui;

import app.events.EventListener;
import app.observable.ObservableField;

import com.google.android.material.textfield.TextInputEditText;
import com.helpshift.R;

import solver.EnumMappings;

public class UsernameValidationListener implements EventListener {

    public final SearchFragment holder;

    public UsernameValidationListener(SearchFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Object data) {
        // Any event object that is not an ObservableField makes this cast throw
        // ClassCastException.
        ObservableField usernameEvent = (ObservableField)data;
        ConversationViewHolder viewHolder = holder.viewHolder;
        String username = usernameEvent.getText();
        viewHolder.descriptionInput.setText(username);
        TextInputEditText usernameInput = viewHolder.descriptionInput;
        // keep the cursor at the end of the restored text
        usernameInput.setSelection(usernameInput.getText().length());
        ConversationViewHolder errorHolder = holder.viewHolder;
        int errorCode = usernameEvent.error;
        // Codes that equalsOrdinal matches against 1 or against 3 both get the same blank-username
        // message. Every other code passes null, which clears any earlier error on the layout.
        if (EnumMappings.equalsOrdinal(1, errorCode)) {
            errorHolder.setLayoutError(errorHolder.descriptionLayout, errorHolder.getString(R.string.hs__username_blank_error));
        } else if (EnumMappings.equalsOrdinal(3, errorCode)) {
            errorHolder.setLayoutError(errorHolder.descriptionLayout, errorHolder.getString(R.string.hs__username_blank_error));
        } else {
            errorHolder.setLayoutError(errorHolder.descriptionLayout, null);
        }
    }

}
