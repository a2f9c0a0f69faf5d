/*
 * Shows a modal date picker for an age check and reports the chosen date, or a back-key cancel,
 * through DatePickerListener. Use newInstance to create it, so the listener and limitAge are set
 * before the dialog is built. getLayoutView inflates a fresh layout for onCreateDialog and again
 * for each orientation change. Each call rebinds the datePicker field, so the confirm handler
 * reads whichever picker is currently shown. The picker's upper bound and starting date come from
 * the server time held by CoreManager's infodesk data.
 */
package com.teltarix.auth.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.core.CoreManager;
import com.teltarix.infodesk.InfodeskData;
import com.teltarix.util.ResourceUtil;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    private static final String TAG = "DatePickerFragment";

    /**
     * Last orientation seen by onConfigurationChanged; -1 means none yet, which forces the next
     * configuration change to rebuild the layout.
     */
    private int preOrientation = -1;

    private DatePickerListener callbackListener;

    private DatePicker datePicker;
    /**
     * Used only as the format argument of the description text; this class applies no age
     * comparison of its own.
     */
    private int limitAge;

    /**
     * Inflates a new view tree on every call, so a rebuilt layout starts again at the default date
     * rather than the user's earlier selection.
     */
    private View getLayoutView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.kakao_game_sdk_coppa, null);

        datePicker = (DatePicker) popupView.findViewById(R.id.kakao_game_coppa_datePicker);

        InfodeskData infodeskData = CoreManager.getInstance().getInfodesk();
        Calendar calendar = infodeskData.getServerCalendarOnPST();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Caps selection at the server's current timestamp, so future dates cannot be picked.
        datePicker.setMaxDate(infodeskData.getServerTimestamp());
        // Opens twenty years before the server date with the same month and day; both Calendar and
        // DatePicker use zero-based months, so the month passes through unchanged.
        datePicker.updateDate(year - 20, month, day);

        Logger.d(TAG, "year: " + year + " month: " + month + " day: " + day);

        TextView gameDesc = (TextView) popupView.findViewById(R.id.kakao_game_coppa_desc);
        gameDesc.setText(ResourceUtil.getString(getActivity(), "kakao_game_sdk_coppa_game_desc", new Object[]{limitAge}));

        Button confirmButton = (Button) popupView.findViewById(R.id.kakao_game_coppa_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no listener the confirm button only dismisses, and the picked date is
                // dropped.
                if(callbackListener != null) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();

                    callbackListener.onDatePick(year, month, day);
                }

                dismiss();
            }
        });
        return popupView;
    }


    /**
     * Fields are assigned directly rather than through an arguments bundle, so they hold only for
     * this instance.
     */
    public static DatePickerFragment newInstance(DatePickerListener callbackListener, int limitAge) {
        DatePickerFragment fragment = new DatePickerFragment();

        if(callbackListener != null) {
            fragment.registDatePickerListener(callbackListener);
        }
        fragment.limitAge = limitAge;
        return fragment;
    }

    private void registDatePickerListener(DatePickerListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds only on the first change after dialog creation or on a real orientation flip,
        // not on other configuration changes such as keyboard or locale.
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            View layoutView = getLayoutView();
            Dialog dialog = getDialog();
            dialog.setContentView(layoutView);
        }

        preOrientation = newConfig.orientation;

        Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.toString() + " orientation: " + preOrientation);
    }

    /**
     * 팝업 Dialog 생성
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View layoutView = getLayoutView();
        // Reset so the first configuration change after creation always rebuilds.
        preOrientation = -1;

        Dialog dialog;
        // Below API 23 the builder context is wrapped with the AppCompat dialog theme; newer
        // versions use the activity's own theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog);
            dialog = new AlertDialog.Builder(ctw).setView(layoutView).create();
        } else {
            dialog = new AlertDialog.Builder(getActivity()).setView(layoutView).create();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                        KeyEvent event) {
                    // Only the key-up event counts, so one back press calls onUserCanceled once;
                    // returning false leaves the dialog's own back handling to run.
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

    public interface DatePickerListener {
        void onUserCanceled();

        void onDatePick(int year, int month, int day);
    }
}
