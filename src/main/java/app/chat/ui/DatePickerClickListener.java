/*
 * Opens a DatePickerDialog for the ChatFragment's message input and lets DatePickedListener write
 * the choice back. The dialog starts on the date already in the field when that text parses, and
 * on today otherwise.
 */
package app.chat.ui;

import android.app.DatePickerDialog;
import android.view.View;

import androidx.appcompat.widget.h_2;
import format.DateFormatter;
import app.platform.AndroidPlatform;
import com.helpshift.util.n_2;

import java.text.ParseException;
import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {

    public final ChatFragment host;

    public DatePickerClickListener(ChatFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ChatFragment fragment = host;
        // The listener writes the chosen date back into the same reply field.
        DatePickedListener listener = new DatePickedListener(fragment);
        Calendar calendar = Calendar.getInstance();
        try {
            String currentText = fragment.messageInput.getText().toString();
            // Parsing uses the same pattern and locale source as DatePickedListener. Text in any
            // other form raises ParseException and leaves the calendar on the current date. When
            // h_2.k returns true, no parse is tried.
            if (!h_2.k(currentText)) {
                calendar.setTime(DateFormatter.getInstance("EEEE, MMMM dd, yyyy",
                        ((AndroidPlatform) n_2.c).config.localeProvider.getLocale()).parse(currentText));
            }
        } catch (ParseException e) {
            // an unparsable date leaves the picker on the current date
        }
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
        // passed without adjustment.
        new DatePickerDialog(fragment.rootView.getContext(), listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
