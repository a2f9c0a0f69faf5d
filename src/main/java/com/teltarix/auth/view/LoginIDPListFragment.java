/*
 * Shows a login or account-connect dialog with one button per provider code given to newInstance,
 * and reports the choice or a cancel through LoginIDPListListener. getLayoutView builds the whole
 * view tree from idpCodes, requestType and the current orientation. It runs in onCreateDialog,
 * again in onResume, and on each orientation flip, each time with freshly inflated views.
 * calculateViewSize then fits the window width to the screen. setCallbackListener must be called
 * before the user can tap, because the close and provider handlers call the listener without a
 * null check. show adds the fragment synchronously so the dialog can be re-centred right away.
 */
package com.teltarix.auth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarix.KGIdpProfile;
import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.core.CoreManager;
import com.teltarix.util.DisplayUtil;
import com.teltarix.util.ResourceUtil;

import java.util.List;

public class LoginIDPListFragment extends DialogFragment {

    private static final String TAG = "LoginPopupFragment";
    /**
     * Public and reassigned on every layout rebuild, so it always refers to the title in the
     * layout most recently built.
     */
    public TextView titleView;
    private LoginIDPListListener callbackListener;


    /**
     * Order of this list is the order the provider buttons appear; a null list makes getLayoutView
     * return null.
     */
    private List<String> idpCodes;

    private int preOrientation = -1;

    /**
     * CONNECT switches the title and button texts to the connect wording; any other value uses the
     * login wording.
     */
    private LoginUIManager.RequestType requestType;

    /**
     * Sets the dialog window width to the orientation's preferred dimension, capped at screen
     * width minus both side margins, e.g. screen 1080 px, margin 40 px, preferred 1100 px gives
     * 1000 px.
     */
    private void calculateViewSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        int width = 0;

        int screenWidth = DisplayUtil.getDisplayWidth(getActivity());

        boolean isPortrait = DisplayUtil.isScreenPortrait(getActivity());
        if(isPortrait) {
            int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_port_side_margin);
            width = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_port_dialog_width);
            screenWidth = screenWidth - (margin * 2);
        } else {
            width = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_dialog_width);
            int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_side_margin);
            screenWidth = screenWidth - (margin * 2);
        }

        if(screenWidth < width) {
            width = screenWidth;
        }

        params.width = width;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Returns null before any providers are added when idpCodes is null, which onCreateDialog
     * treats as a cancel.
     */
    private View getLayoutView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.kakao_game_sdk_login, null);
        View idpContainer = null;


        titleView = (TextView) popupView.findViewById(R.id.kakao_game_login_title);

        if(requestType == LoginUIManager.RequestType.CONNECT) {
            titleView.setText(R.string.kakao_game_sdk_connect_title);
        } else {
            titleView.setText(CoreManager.getResourceString("kakao_game_sdk_login_title"));
        }


        if(idpCodes == null) {
            return null;
        }

        boolean isPortrait = DisplayUtil.isScreenPortrait(getActivity());

        // Portrait uses a single list and shows the bottom section only when exactly one provider
        // is offered; landscape picks a single-item or multi-item container and makes it visible.
        if(isPortrait) {
            if(idpCodes.size() == 1) {
                popupView.findViewById(R.id.kakao_game_login_bottom).setVisibility(View.VISIBLE);
            }
            idpContainer = popupView.findViewById(R.id.kakao_game_login_idp_list);
            setIdpItemView((ViewGroup) idpContainer, requestType);
        } else {
            if(idpCodes.size() == 1) {
                idpContainer = popupView.findViewById(R.id.kakao_game_login_land_single_item);
            } else {
                idpContainer = popupView.findViewById(R.id.kakao_game_login_land_multi_item);
            }
            idpContainer.setVisibility(View.VISIBLE);
            ViewGroup idpItemList = (ViewGroup) idpContainer.findViewById(R.id.kakao_game_login_idp_list);
            setIdpItemView(idpItemList, requestType);

            // On the display sizes isOptimusView matches, the title gets a top margin and, for
            // several providers, the image is hidden and the list is re-laid out centred with side
            // margins.
            if(isOptimusView()) {
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                titleLayoutParams.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_exit_side_margin);
                titleView.setLayoutParams(titleLayoutParams);

                if(idpCodes.size() > 1) {
                    idpContainer.findViewById(R.id.kakao_game_login_img).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_multi_side_margin);
                    params.rightMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_multi_side_margin);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    idpItemList.setLayoutParams(params);
                }
            }
        }

        View closeButton = popupView.findViewById(R.id.kakao_game_login_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener with no null check.
                callbackListener.onUserCanceled();
                dismiss();
            }
        });

        return popupView;
    }

    // True for 1024x768 and 1280x960 displays, which get a tighter landscape layout
    private boolean isOptimusView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        if(height == 768 && width == 1024) {
            return true;
        }

        if(height == 960 && width == 1280) {
            return true;
        }

        return false;
    }

    /**
     * Keeps the passed list by reference; the listener is supplied separately through
     * setCallbackListener.
     */
    public static LoginIDPListFragment newInstance(List<String> idpCodes, LoginUIManager.RequestType requestType) {
        LoginIDPListFragment fragment = new LoginIDPListFragment();
        fragment.idpCodes = idpCodes;
        fragment.requestType = requestType;
        return fragment;
    }

    /**
     * Adds buttons to the container passed in, which is always a freshly inflated view, so
     * repeated rebuilds do not duplicate buttons.
     */
    private void setIdpItemView(ViewGroup idpContainer, LoginUIManager.RequestType requestType) {
        Activity activity = getActivity();

        for(final String idpCode : idpCodes) {
            View idpButton = null;

            // Codes match case-insensitively; a code matching none of the four known providers
            // leaves idpButton null and is only logged.
            if(KGIdpProfile.KGIdpCode.Kakao.getCode().equalsIgnoreCase(idpCode)) {
                idpButton = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                idpButton.setBackgroundResource(R.drawable.login_bg_popup_talk);
                ((ImageView) idpButton.findViewById(R.id.kakao_game_login_idp_item_icon)).setImageResource(R.drawable.login_ico_talk_black);
            } else if(KGIdpProfile.KGIdpCode.Facebook.getCode().equalsIgnoreCase(idpCode)) {
                idpButton = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                idpButton.setBackgroundResource(R.drawable.login_bg_popup_fb);
                ((ImageView) idpButton.findViewById(R.id.kakao_game_login_idp_item_icon)).setImageResource(R.drawable.login_ico_fb_white);
            } else if(KGIdpProfile.KGIdpCode.Google.getCode().equalsIgnoreCase(idpCode)) {
                idpButton = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                idpButton.setBackgroundResource(R.drawable.login_bg_popup_google);
                ((ImageView) idpButton.findViewById(R.id.kakao_game_login_idp_item_icon)).setImageResource(R.drawable.login_ico_google);
            } else if(KGIdpProfile.KGIdpCode.Guest.getCode().equalsIgnoreCase(idpCode)) {
                idpButton = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                idpButton.setBackgroundResource(R.drawable.login_bg_popup_guest);
                ((ImageView) idpButton.findViewById(R.id.kakao_game_login_idp_item_icon)).setImageResource(R.drawable.login_ico_guest);
            }

            if(idpButton != null) {
                // Looks up the display name by appending the raw code to the resource key, so the
                // key follows the caller's casing.
                final String idpName = ResourceUtil.getString(activity, "kakao_game_sdk_idp_" + idpCode);
                TextView idpButtonName = (TextView) idpButton.findViewById(R.id.kakao_game_login_idp_item_name);

                // The guest and Facebook buttons get white text.
                if(KGIdpProfile.KGIdpCode.Guest.getCode().equalsIgnoreCase(idpCode) || KGIdpProfile.KGIdpCode.Facebook.getCode().equalsIgnoreCase(idpCode)) {
                    idpButtonName.setTextColor(Color.WHITE);
                }

                // Kakao keeps a fixed string in both modes; guest has a fixed string only when
                // logging in; others format idpName into a shared template.
                if(requestType == LoginUIManager.RequestType.CONNECT) {
                    if(KGIdpProfile.KGIdpCode.Kakao.getCode().equalsIgnoreCase(idpCode)) {
                        idpButtonName.setText(R.string.kakao_game_sdk_connect_idp_kakao);
                    } else {
                        idpButtonName.setText(ResourceUtil.getString(activity, R.string.kakao_game_sdk_connect_idp, new Object[]{idpName}));
                    }
                } else {
                    if(KGIdpProfile.KGIdpCode.Kakao.getCode().equalsIgnoreCase(idpCode)) {
                        idpButtonName.setText(R.string.kakao_game_sdk_login_idp_kakao);
                    } else if(KGIdpProfile.KGIdpCode.Guest.getCode().equalsIgnoreCase(idpCode)) {
                        idpButtonName.setText(R.string.kakao_game_sdk_login_idp_guest);
                    } else {
                        idpButtonName.setText(ResourceUtil.getString(activity, R.string.kakao_game_sdk_login_idp, new Object[]{idpName}));
                    }
                }
                idpContainer.addView(idpButton);
                idpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the code exactly as given in idpCodes, then closes the dialog.
                        callbackListener.onSelectIdp(idpCode);
                        dismiss();
                    }
                });

            } else {
                Logger.e(TAG, "Not Exist Idp View: " + idpCode);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.orientation + "vs" + preOrientation);

        // Rebuilds only on the first change after creation or when orientation actually flips, and
        // only while a dialog exists.
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            if (getDialog() != null) {
                View layoutView = getLayoutView();
                // Sized before the new content is set, using the orientation that DisplayUtil
                // reports at that moment.
                calculateViewSize();
                getDialog().setContentView(layoutView);
            }
        }
        preOrientation = newConfig.orientation;
    }

    /**
     * 팝업 Dialog 생성
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // With null idpCodes no dialog is returned and the listener gets onUserCanceled instead of
        // a selection.
        View layoutView = getLayoutView();

        if (layoutView == null) {
            if (callbackListener != null) {
                callbackListener.onUserCanceled();
            } else {
                Logger.e(TAG, "callbackListener is null.");
            }
            return null;
        }

        preOrientation = -1;

        Dialog dialog;
        // Before API 21 the AppCompat dialog theme is applied through a wrapper; newer versions
        // call DisplayUtil.checkSystemFontSize first and use the activity directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog);
            dialog = new AlertDialog.Builder(ctw).setView(layoutView).create();
        } else {
            DisplayUtil.checkSystemFontSize(getActivity());
            dialog = new AlertDialog.Builder(getActivity()).setView(layoutView).create();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getDialog() != null) {
            // Window setup happens here because the dialog already exists when onCreateView runs;
            // the transparent background leaves only the layout's own drawing visible.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                        KeyEvent event) {
                    // Key-up only, so one back press calls onUserCanceled once; returning false
                    // lets the dialog still handle the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (callbackListener != null) {
                            callbackListener.onUserCanceled();
                        }
                    }
                    return false;
                }
            });
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Rebuilds and resizes on every resume, before super.onResume, so returning to the screen
        // refreshes the layout for the current orientation.
        if (getDialog() != null) {
            View layoutView = getLayoutView();
            calculateViewSize();
            getDialog().setContentView(layoutView);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Dims the activity behind the dialog to 88 percent.
            windowParams.dimAmount = 0.88f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    public void setCallbackListener(LoginIDPListListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    // Shows the dialog, then re-centres its decor view.
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The dialog exists once the transaction that adds the fragment has run, unless
        // onCreateDialog returned none.
        manager.executePendingTransactions();
        // Null when onCreateDialog returned no dialog, in which case there is nothing to
        // re-centre.
        if (getDialog() == null) {
            return;
        }
        // A failed adjustment is logged at debug level: a decor view that carries window layout
        // parameters stays where its window centres it.
        try {
            // The cast holds only if the decor view's layout parameters are RelativeLayout ones.
            RelativeLayout.LayoutParams decorViewParams = (RelativeLayout.LayoutParams) getDialog().getWindow().getDecorView().getLayoutParams();
            if(decorViewParams != null) {
                decorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                getDialog().getWindow().getDecorView().setLayoutParams(decorViewParams);
            }
        } catch(IllegalStateException | ClassCastException e) {
            Logger.d(TAG, "Show Exception", e);
        }
    }

    public interface LoginIDPListListener {
        void onUserCanceled();

        void onSelectIdp(String idpCode);
    }
}
