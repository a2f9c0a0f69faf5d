/*
 * Drives the SDK's dialogs and activities under Robolectric, mostly as fragment dialogs shown on
 * the launched game or through KakaoSdkScreens, which records what each screen reported in its
 * told list. Tests cover the birth-date picker, the provider chooser in portrait and landscape,
 * the starting-promotion popup and its once-only apply, info-desk promotions at session start,
 * back-key and empty-data paths, WebActivity and its deep-link return, and the cafe web dialog.
 * Tests marked with native graphics mode measure and draw with real sizes and pixels. Results come
 * back through listeners that append to a StringBuilder or fill an array, or through
 * LastCallbackRegister's last callback.
 */
package com.teltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sellerex.engine.GameLauncher;
import com.sellerex.engine.KakaoSdkScreens;
import com.sellerex.id.FlowPagesKt;
import com.teltarix.auth.view.DatePickerFragment;
import com.teltarix.auth.view.LoginIDPListFragment;
import com.teltarix.auth.view.LoginUIManager;
import com.teltarix.infodesk.InfodeskData;
import com.teltarix.promotion.KGPromotionData;
import com.teltarix.promotion.StartingPromotionManager;
import com.teltarix.promotion.view.StartingPromotionFragment;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;
import com.teltarix.web.CafeWebDialog;
import com.teltarix.web.LastCallbackRegister;
import com.teltarix.web.WebActivity;
import com.teltarix.web.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    /**
     * Shows the birth-date picker for age 14. Checks that its prompt names 14 and stands out from
     * the pixels drawn beside it, and that confirming without changing the date reports the year
     * twenty back and the current month.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
    public void birthDatePickerStartsTwentyYearsBackAndReportsThePick() throws Exception {
        Activity game = GameLauncher.launch();
        // Filled by onDatePick as year, month, day. The month is compared against Calendar.MONTH,
        // so it is zero-based.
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
        TextView prompt = dialog.findViewById(R.id.kakao_game_coppa_desc);
        assertTrue(prompt.getText().toString().contains("14"));
        // The prompt's words stand out from the dialog drawn behind them (beside their end, on their first line).
        View decor = dialog.getWindow().getDecorView();
        // Measured at exactly 1000 wide and at most 1900 high, laid out, then drawn into a bitmap
        // so real pixels can be sampled.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        int[] at = new int[2];
        prompt.getLocationInWindow(at);
        // Samples the pixel 2 in from the prompt's right edge and 2 down from its top, and
        // requires a luminance gap above 0.4. Black text on white, for example, gives 1.0.
        assertTrue(Math.abs(luminance(prompt.getCurrentTextColor()) - luminance(shot.getPixel(at[0] + prompt.getWidth() - 2, at[1] + 2))) > 0.4);
        dialog.findViewById(R.id.kakao_game_coppa_button).performClick();
        ShadowLooper.idleMainLooper();

        // Only year and month are compared; the day is not checked.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        assertEquals(now.get(Calendar.YEAR) - 20, picked[0]);
        assertEquals(now.get(Calendar.MONTH), picked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void providerChooserShowsOneButtonPerProviderAndReportsTheChoice() throws Exception {
        GameLauncher.launch();
        // As the start command asks for it, with nothing else said to the SDK before.
        LoginIDPListFragment chooser = KakaoSdkScreens.chooseProvider();
        ShadowLooper.idleMainLooper();

        Dialog dialog = chooser.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Log in", ((TextView) dialog.findViewById(R.id.kakao_game_login_title)).getText().toString());
        ViewGroup buttons = dialog.findViewById(R.id.kakao_game_login_idp_list);
        // Four providers are listed and the fourth, at index 3, is the guest entry. Clicking it
        // reports "chooser: guest" and closes the dialog.
        assertEquals(4, buttons.getChildCount());
        TextView guest = buttons.getChildAt(3).findViewById(R.id.kakao_game_login_idp_item_name);
        assertEquals("Play as a guest", guest.getText().toString());
        buttons.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(KakaoSdkScreens.told.contains("chooser: guest"));
        assertFalse(dialog.isShowing());
    }

    /**
     * On a 640 by 360 dp landscape xxhdpi screen, after FlowPagesKt.drawFrames has run, the close
     * button must end above the providers block. A tap on it must report a cancel.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the heading's size, as the start command draws it
    public void inLandscapeTheProviderChoosersCloseButtonLiesClearOfTheProvidersAndATouchOnItCancels() throws Exception {
        GameLauncher.launch();
        Dialog dialog = KakaoSdkScreens.chooseProvider().getDialog();
        ShadowLooper.idleMainLooper();
        FlowPagesKt.drawFrames(dialog.getWindow().getDecorView(), 1000);

        View close = dialog.findViewById(R.id.kakao_game_login_close);
        View providers = dialog.findViewById(R.id.kakao_game_login_land_multi_item);
        assertEquals(4, ((ViewGroup) providers.findViewById(R.id.kakao_game_login_idp_list)).getChildCount());
        // The close button's window y plus its height must not pass the providers' top y, so the
        // two do not overlap vertically.
        assertTrue(FlowPagesKt.getLocationInWindow(close)[1] + close.getHeight() <= FlowPagesKt.getLocationInWindow(providers)[1]);
        FlowPagesKt.tap(close);
        ShadowLooper.idleMainLooper();
        assertTrue(KakaoSdkScreens.told.contains("chooser: cancelled"));
    }

    /**
     * Shows a starting-promotion popup for the data and records listener events into events as
     * "dismiss;", "link <url>;" or "check;". It then waits until the image view has a drawable,
     * idling the looper on each poll because the image loads asynchronously.
     */
    private static StartingPromotionFragment showPromotion(Activity game, JSONObject data, final StringBuilder events) throws Exception {
        StartingPromotionFragment popup = StartingPromotionFragment.newInstance(new KGPromotionData(data));
        popup.setCallbackListener(new StartingPromotionFragment.StartingPromotionDialogListener() {
            public void onDismiss() {
                events.append("dismiss;");
            }

            public void onImageLinkClicked(String link) {
                events.append("link ").append(link).append(';');
            }

            public void onCheckClicked() {
                events.append("check;");
            }
        });
        popup.show(game.getFragmentManager(), "promotion");
        ShadowLooper.idleMainLooper();
        final ImageView image = popup.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_image);
        GameLauncher.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return image.getDrawable() != null;
        });
        return popup;
    }

    @Test
    public void promotionPopupShowsItsImageAppliesOnClickAndOpensTheLink() throws Exception {
        Activity game = GameLauncher.launch();
        File picture = new File(game.getCacheDir(), "promotion.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image is a real 8 by 8 PNG in the cache dir, given by file URI. With applyType
        // CLICK, a click on the image applies the promotion and reports linkUrl.
        JSONObject data = (JSONObject) JSONValue.parse("{\"portraitImageUrl\":\"" + picture.toURI() + "\",\"applyType\":\"CLICK\",\"linkUrl\":\"https://example.test/event\"}");
        StringBuilder events = new StringBuilder();
        final StartingPromotionFragment popup = showPromotion(game, data, events);
        View image = popup.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_image);
        View bar = (View) popup.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_close).getParent();
        // The image fills the window that the popup is sized to, above its bar (less the panel's padding).
        assertTrue(image.getHeight() + bar.getHeight() >= popup.getDialog().getWindow().getDecorView().getHeight() * 9 / 10);
        popup.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_image).performClick();
        GameLauncher.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return popup.getDialog() == null;
        });
        assertEquals("link https://example.test/event;", events.toString());
        // A new KGPromotionData built from the same JSON already reports applied, so the applied
        // state is kept outside the object that was clicked.
        assertTrue(new KGPromotionData(data).isApplied());

        // Applied once already: a second click shows the error and keeps the popup.
        events.setLength(0);
        final StartingPromotionFragment again = showPromotion(game, data, events);
        again.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_image).performClick();
        GameLauncher.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            // The popup is the latest alert dialog until another one opens on top; that newer
            // dialog is the error alert.
            return ShadowAlertDialog.getLatestAlertDialog() != again.getDialog();
        });
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("already"));
        // events stays empty: the second click neither reports a link nor dismisses the popup.
        assertTrue(again.getDialog().isShowing());
        assertEquals("", events.toString());

        again.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_check).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("check;", events.toString());
    }

    @Test
    public void infoDeskPromotionsShowAtTheSessionStartUntilTheyAreCheckedOff() throws Exception {
        Activity game = GameLauncher.launch();
        // p1 and p2 go into the static InfodeskData list. The finally block clears it and the
        // recorded results so later tests start empty.
        InfodeskData.promotions.add(new KGPromotionData((JSONObject) JSONValue.parse("{\"id\":\"p1\"}")));
        InfodeskData.promotions.add(new KGPromotionData((JSONObject) JSONValue.parse("{\"id\":\"p2\"}")));
        try {
            com.sellerex.titan.Kakao.start();
            ShadowLooper.idleMainLooper();
            Dialog first = ShadowDialog.getLatestDialog();
            // Checking off p1 brings up p2, and closing p2 dismisses it. The results record
            // check:p1 and then dismiss:p2.
            first.findViewById(R.id.zinny_sdk_promotion_start_popup_check).performClick();
            ShadowLooper.idleMainLooper();
            Dialog second = ShadowDialog.getLatestDialog();
            assertTrue(second != first && second.isShowing());
            second.findViewById(R.id.zinny_sdk_promotion_start_popup_close).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("check:p1", "dismiss:p2"), StartingPromotionManager.results);

            // The next start shows only the promotion that was not checked off.
            com.sellerex.titan.Kakao.start();
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_close).performClick();
            ShadowLooper.idleMainLooper();
            // The second start shows only p2, and its dismissal is appended, giving three results.
            assertEquals(Arrays.asList("check:p1", "dismiss:p2", "dismiss:p2"), StartingPromotionManager.results);
        } finally {
            InfodeskData.promotions.clear();
            StartingPromotionManager.results.clear();
        }
    }

    @Test
    public void mistakePathsReportOnceAndClose() throws Exception {
        Activity game = GameLauncher.launch();
        final StringBuilder events = new StringBuilder();
        // A chooser with the single provider kakao. A back press on it must call onUserCanceled,
        // and the picker below must do the same, each exactly once.
        LoginIDPListFragment chooser = LoginIDPListFragment.newInstance(Arrays.asList("kakao"), LoginUIManager.RequestType.LOGIN);
        chooser.setCallbackListener(new LoginIDPListFragment.LoginIDPListListener() {
            public void onUserCanceled() {
                events.append("chooser cancel;");
            }

            public void onSelectIdp(String idpCode) {
            }
        });
        chooser.show(game.getFragmentManager(), "idp");
        ShadowLooper.idleMainLooper();
        pressBack(chooser.getDialog());
        DatePickerFragment picker = DatePickerFragment.newInstance(new DatePickerFragment.DatePickerListener() {
            public void onUserCanceled() {
                events.append("picker cancel;");
            }

            public void onDatePick(int year, int month, int day) {
            }
        }, 14);
        picker.show(game.getFragmentManager(), "coppa");
        ShadowLooper.idleMainLooper();
        pressBack(picker.getDialog());
        assertEquals("chooser cancel;picker cancel;", events.toString());

        // A promotion popup with no promotion closes without a crash.
        events.setLength(0);
        StartingPromotionFragment empty = StartingPromotionFragment.newInstance(null);
        empty.setCallbackListener(new StartingPromotionFragment.StartingPromotionDialogListener() {
            public void onDismiss() {
                events.append("dismiss;");
            }

            public void onImageLinkClicked(String link) {
            }

            public void onCheckClicked() {
            }
        });
        // Shown with null data, the popup dismisses itself and reports "dismiss;" once.
        empty.show(game.getFragmentManager(), "promotion");
        ShadowLooper.idleMainLooper();
        assertEquals("dismiss;", events.toString());

        // A web page with no url reports 4000 and closes.
        final KGResult<?>[] answer = new KGResult<?>[1];
        // WebActivity answers to the callback held by LastCallbackRegister, so it is set before
        // the activity is built.
        LastCallbackRegister.getInstance().setLastCallback(result -> answer[0] = result);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // With no url extra, the activity reports code 4000 through that callback and finishes.
        assertEquals(4000, answer[0].getCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Sends a full down and up back press, since a dialog acts on back when the key is released;
     * then idles so the cancel callbacks run.
     */
    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /**
     * WebActivity shows the url extra in a WebDialog. An https link loads in place, while the
     * game-scheme link is taken over, passed to the last callback as content, and the activity
     * finishes.
     */
    @Test
    public void webActivityOpensThePageAndReturnsTheDeepLinkWhenItCloses() {
        final String[] answer = new String[1];
        LastCallbackRegister.getInstance().setLastCallback(result -> answer[0] = result.getContent());
        Intent intent = new Intent().putExtra("url", "https://example.test/form");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = findWebView(dialog.getWindow().getDecorView());
        assertEquals("https://example.test/form", Shadows.shadowOf(page).getLastLoadedUrl());

        // false lets the WebView load the https link itself; true means the client took over the
        // game-scheme link.
        assertFalse(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.test/next"));
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "game://reward?id=7"));
        ShadowLooper.idleMainLooper();
        assertEquals("game://reward?id=7", answer[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cafeDialogLoadsThePageInItsLayoutAndCloses() throws Exception {
        GameLauncher.launch();
        CafeWebDialog cafe = KakaoSdkScreens.openCafe("https://cafe.daum.net/game");
        ShadowLooper.idleMainLooper();
        WebView page = cafe.findViewById(R.id.zinny_sdk_dialog_web_content);
        assertEquals("https://cafe.daum.net/game", Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptCanOpenWindowsAutomatically());
        cafe.findViewById(R.id.zinny_sdk_dialog_web_topbar_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cafe.isShowing());
        assertTrue(KakaoSdkScreens.told.toString(), KakaoSdkScreens.told.contains("cafe: closed, deep link null"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Weighted luminance on a 0 to 1 scale with weights 0.299, 0.587 and 0.114. White gives 1.0,
     * and pure red gives about 0.299.
     */
    private static double luminance(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }
}
