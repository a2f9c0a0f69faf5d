// Example of the game SDK's own part (the SDK behind com.teltarix is not served) that starts its
// screens which this game never asks for, as its bridge signs in only through the custom-UI Kakao
// sign-in: the sign-in provider chooser, the birth-date picker, a web page (WebActivity) and the cafe
// dialog. Each is created over the game's activity with its listener, which prints what it is told
// and keeps it in told. The start command calls them, for example
// -Dengine.calls="com.sellerex.engine.KakaoSdkScreens.chooseProvider()".
package com.sellerex.engine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.R;
import com.teltarix.auth.view.DatePickerFragment;
import com.teltarix.auth.view.LoginIDPListFragment;
import com.teltarix.auth.view.LoginUIManager;
import com.teltarix.core.CoreImpl;
import com.teltarix.web.CafeWebDialog;
import com.teltarix.web.LastCallbackRegister;
import com.teltarix.web.WebActivity;
import com.teltarix.web.WebDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KakaoSdkScreens {
    /** What the screens' listeners were told. */
    public static final List<String> told = new CopyOnWriteArrayList<>();

    private KakaoSdkScreens() {
    }

    /** The provider chooser, to log in with Kakao, Google, Facebook or as a guest. The SDK has started its core by then: the chooser reads its texts through it. */
    public static LoginIDPListFragment chooseProvider() {
        CoreImpl.start(GameLauncher.current());
        LoginIDPListFragment chooser = LoginIDPListFragment.newInstance(Arrays.asList("kakao", "google", "facebook", "guest"), LoginUIManager.RequestType.LOGIN);
        chooser.setCallbackListener(new LoginIDPListFragment.LoginIDPListListener() {
            public void onUserCanceled() {
                tell("chooser: cancelled");
            }

            public void onSelectIdp(String idpCode) {
                tell("chooser: " + idpCode);
            }
        });
        chooser.show(GameLauncher.current().getFragmentManager(), "idp");
        return chooser;
    }

    /** The birth-date question for players of at least limitAge years. */
    public static DatePickerFragment askBirthDate(int limitAge) {
        DatePickerFragment picker = DatePickerFragment.newInstance(new DatePickerFragment.DatePickerListener() {
            public void onUserCanceled() {
                tell("date picker: cancelled");
            }

            public void onDatePick(int year, int month, int day) {
                tell("date picker: " + year + "-" + (month + 1) + "-" + day);
            }
        }, limitAge);
        picker.show(GameLauncher.current().getFragmentManager(), "birth-date");
        return picker;
    }

    /** A web page in WebActivity; its result is the deep link that closed it, if any. */
    public static void openWebPage(String url) {
        LastCallbackRegister.getInstance().setLastCallback(new KGResultCallback<String>() {
            public void onResult(KGResult<String> result) {
                tell("web page: " + (result.isSuccess() ? "closed, deep link " + result.getContent() : "failed " + result.getCode()));
            }
        });
        Activity game = GameLauncher.current();
        game.startActivity(new Intent(game, WebActivity.class).putExtra("url", url));
    }

    /** The cafe's web dialog; closing it reports the deep link that closed it, if any. */
    public static CafeWebDialog openCafe(String url) {
        final CafeWebDialog cafe = new CafeWebDialog(GameLauncher.current(), url, new WebDialog.Settings(R.dimen.sdk_login_port_dialog_width,
                R.dimen.sdk_login_land_dialog_width, R.dimen.sdk_login_land_dialog_width, R.dimen.sdk_login_port_dialog_width));
        cafe.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                tell("cafe: closed, deep link " + cafe.getDeepLinkUrl());
            }
        });
        cafe.show();
        return cafe;
    }

    private static void tell(String what) {
        System.out.println("Kakao SDK told: " + what);
        told.add(what);
    }
}
