package com.teltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sellerex.engine.GameLauncher;
import com.teltarix.auth.view.DatePickerFragment;
import com.teltarix.auth.view.LoginIDPListFragment;
import com.teltarix.auth.view.LoginUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.view.ViewGroup;

import java.util.Arrays;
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

    @Test
    public void providerChooserShowsOneButtonPerProviderAndReportsTheChoice() throws Exception {
        Activity game = GameLauncher.launch();
        // The engine starts the SDK before it asks for a provider.
        com.sellerex.titan.Kakao.start();
        final String[] chosen = new String[1];
        LoginIDPListFragment chooser = LoginIDPListFragment.newInstance(Arrays.asList("kakao", "guest"), LoginUIManager.RequestType.LOGIN);
        chooser.setCallbackListener(new LoginIDPListFragment.LoginIDPListListener() {
            @Override
            public void onUserCanceled() {
                chosen[0] = "canceled";
            }

            @Override
            public void onSelectIdp(String idpCode) {
                chosen[0] = idpCode;
            }
        });
        chooser.show(game.getFragmentManager(), "idp");
        ShadowLooper.idleMainLooper();

        Dialog dialog = chooser.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Log in", ((TextView) dialog.findViewById(R.id.kakao_game_login_title)).getText().toString());
        ViewGroup buttons = dialog.findViewById(R.id.kakao_game_login_idp_list);
        assertEquals(2, buttons.getChildCount());
        TextView guest = buttons.getChildAt(1).findViewById(R.id.kakao_game_login_idp_item_name);
        assertEquals("Play as a guest", guest.getText().toString());
        buttons.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("guest", chosen[0]);
        assertFalse(dialog.isShowing());
    }
}
