/*
 * Mirrors an observable form field onto the subject input. The field's text is written into the
 * input, the cursor is moved to the end, and the field's error code is turned into an error
 * message on the subject layout, or the error is cleared.
 */
package app.chat.ui;

import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;
import app.events.EventListener;
import app.observable.ObservableField;
import com.helpshift.R;
import solver.EnumMappings;

public class ErrorMessageListener implements EventListener {

    public final SearchFragment form;

    public ErrorMessageListener(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onEvent(Object event) {
        ObservableField casted = (ObservableField) event;
        ConversationViewHolder fields = form.viewHolder;
        String text = casted.getText();
        fields.subjectInput.setText(text);
        TextInputEditText input = fields.subjectInput;
        Editable formUrl = input.getText();
        int index = formUrl.length();
        // The selection is placed after the last character, so the caret sits at the end of the
        // new text; for "abc" it goes to 3.
        input.setSelection(index);
        ConversationViewHolder viewHolder = form.viewHolder;
        int errorCode = casted.error;
        // Codes are matched through EnumMappings.equalsOrdinal in the order 1, 3, 2, each choosing
        // its own message. Any other code clears the error by passing null.
        if (EnumMappings.equalsOrdinal(1, errorCode)) {
            String error = viewHolder.getString(R.string.hs__conversation_detail_error);
            viewHolder.setLayoutError(viewHolder.subjectLayout, error);
        } else if (EnumMappings.equalsOrdinal(3, errorCode)) {
            String error = viewHolder.getString(R.string.hs__invalid_description_error);
            viewHolder.setLayoutError(viewHolder.subjectLayout, error);
        } else if (EnumMappings.equalsOrdinal(2, errorCode)) {
            String error = viewHolder.getString(R.string.hs__description_invalid_length_error);
            viewHolder.setLayoutError(viewHolder.subjectLayout, error);
        } else {
            viewHolder.setLayoutError(viewHolder.subjectLayout, null);
        }
    }
}
