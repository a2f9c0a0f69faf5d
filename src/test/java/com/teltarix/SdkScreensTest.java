package com.teltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sellerex.engine.GameLauncher;
import com.teltarix.auth.view.DatePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    @Test
    public void birthDatePickerStartsTwentyYearsBackAndReportsThePick() throws Exception {
        Activity game = GameLauncher.launch();
        final int[] picked = new int[3];
        DatePickerFragment picker = DatePickerFragment.newInstance(new DatePickerFragment.DatePickerListener() {
            @Override
            public void onUserCanceled() {
            }

            @Override
            public void onDatePick(int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        }, 14);
        picker.show(game.getFragmentManager(), "coppa");
        ShadowLooper.idleMainLooper();

        Dialog dialog = picker.getDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.kakao_game_coppa_desc)).getText().toString().contains("14"));
        dialog.findViewById(R.id.kakao_game_coppa_button).performClick();
        ShadowLooper.idleMainLooper();

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        assertEquals(now.get(Calendar.YEAR) - 20, picked[0]);
        assertEquals(now.get(Calendar.MONTH), picked[1]);
        assertFalse(dialog.isShowing());
    }
}
