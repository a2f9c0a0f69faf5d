/*
 * Writes a date picked in a DatePickerDialog into the ChatFragment's message input. It uses the
 * same pattern that DatePickerClickListener parses, so the two listeners round-trip the same
 * field.
 */
package app.chat.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import format.DateFormatter;
import app.platform.AndroidPlatform;
import com.helpshift.util.n_2;

import java.util.Calendar;
import java.util.Date;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    public final ChatFragment host;

    public DatePickedListener(ChatFragment host) {
        this.host = host;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The picker gives a zero-based month, which Calendar also uses. Hour, minute and second
        // keep the current time from getInstance, and the pattern below ignores them.
        calendar.set(year, month, day);
        Date chosenDate = calendar.getTime();
        String formattedDate = DateFormatter.getInstance("EEEE, MMMM dd, yyyy",
                ((AndroidPlatform) n_2.c).config.localeProvider.getLocale()).format(chosenDate);
        host.messageInput.setText(formattedDate);
    }

}
