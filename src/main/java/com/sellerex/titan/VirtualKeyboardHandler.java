/*
 * Runs a soft-keyboard text entry dialog on behalf of native code, with all state kept in static
 * fields. showKeyboard records the requested mode and hint, then on the UI thread reuses or
 * creates a KeyboardDialog. It styles the dialog either as a visible text box with a checkmark
 * button or as a 1-pixel hidden field, shows it and asks the input method to open. setText and
 * setMaxTextLength feed text, length limits and ASCII filtering into the current dialog, or into
 * KeyboardDialog statics when none exists.
 */
package com.sellerex.titan;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;

public class VirtualKeyboardHandler {
    public static boolean keyboardShown;
    public static boolean inputVisible;
    public static String pendingHint;
    public static KeyboardDialog dialog;

    /**
     * keyboardShown is cleared at once on the calling thread, while the dismissal runs later on
     * the UI thread and only if a dialog exists.
     */
    public static void hideKeyboard() {
        if(dialog != null)
        {
        	GameApp.getInstance().runOnUiThread(new KeyboardDismissTask(false, true));
        }

        keyboardShown = false;
    }

    public static void showKeyboard() {
        // Repeats the mode and hint saved by the last two-argument call, which are false and null
        // if none has run.
        showKeyboard(inputVisible, pendingHint);
    }

    public static float getKeyboardSize(int forWidth) {
        return KeyboardDialog.getKeyboardSize(forWidth);
    }

    public static void updateUIFlags() {
        if (dialog != null) {
            dialog.updateUIFlags();
        }
    }

    public static void showKeyboard(final boolean visible, final String hint) {
        final GameApp game = GameApp.getInstance();

        inputVisible = visible;
        pendingHint = hint;

        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that has been dismissed is replaced by a new one instead of being
                // reshown.
                if (dialog == null || !dialog.isShowing() || !dialog.isShowing()) {
                    dialog = new KeyboardDialog(game);
                }

                KeyboardDialog activeDialog = dialog;
                activeDialog.updateUIFlags();

                if (visible) {
                    activeDialog.editText.setBackgroundResource(R.drawable.edit_text_style);
                    activeDialog.editText.setTextAppearance(activeDialog.activity, R.style.largeEdittextText);
                    activeDialog.editText.setWidth(activeDialog.textWidth);
                    activeDialog.editText.setTypeface(activeDialog.typeface);
                    int pad1 = KeyboardDialog.dpToPx(8);
                    int pad2 = KeyboardDialog.dpToPx(6);
                    activeDialog.editText.setPadding(pad1, pad2, pad1, pad2);

                    // A blank or whitespace-only hint skips FontLoadTask.
                    if (hint != null && hint.trim().length() > 0) {
                        activeDialog.activity.runOnView(new FontLoadTask(activeDialog, hint));
                    }

                    int dp = KeyboardDialog.dpToPx(14);
                    activeDialog.okButton.setBackgroundResource(R.drawable.edit_text_style);
                    activeDialog.okButton.setText("\u2714"); // checkmark
                    activeDialog.okButton.setPadding(dp, 0, dp, 0);

                    int margin = KeyboardDialog.dpToPx(2);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(margin, 0, 0, 0);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    // The edit text fills the bottom row up to the start of the OK button, which
                    // is pinned to the bottom end with a 2 dp start-side margin and given the edit
                    // text's current height.
                    params2.addRule(RelativeLayout.START_OF, activeDialog.okButton.getId());

                    activeDialog.okButton.setLayoutParams(layoutParams);
                    activeDialog.okButton.setHeight(activeDialog.editText.getHeight());
                    activeDialog.editText.setLayoutParams(params2);

                } else {
                    // Hidden mode keeps a 1-pixel edit text with invisible text, which still takes
                    // focus and keyboard input.
                    activeDialog.okButton.setBackgroundDrawable(null);
                    activeDialog.okButton.setText("");
                    activeDialog.okButton.setHeight(1);
                    activeDialog.editText.setBackgroundDrawable(null);
                    activeDialog.editText.setTextAppearance(activeDialog.activity, R.style.invisibleText);
                    activeDialog.editText.setWidth(1);

                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    activeDialog.editText.setLayoutParams(params3);
                }

                Window window = activeDialog.getWindow();
                // setSoftInputMode replaces the whole mode, so ADJUST_RESIZE applies while the
                // dialog is shown and STATE_VISIBLE takes over after.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                activeDialog.show();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                activeDialog.editText.requestFocus();
                InputMethodManager iimm = (InputMethodManager) activeDialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // Three attempts in turn: a plain show for the root layout, a forced show for the
                // edit text, then a toggle. keyboardShown is set true whatever the result.
                boolean showResult = iimm.showSoftInput(activeDialog.rootLayout, 0);
                if (!showResult) {
                    showResult = iimm.showSoftInput(activeDialog.editText, InputMethodManager.SHOW_FORCED);
                    if (!showResult) {
                        iimm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }

                keyboardShown = true;
            }
        });
    }

    public static void setText(byte[] textBytes) {
        String text;
        try {
            // UTF-8 support is required on every Java platform, so this catch is not expected to
            // run.
            text = new String(textBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GameApp.debuggerException(e);
            return;
        }

        // With a dialog the text is applied on the UI thread, and dropped if GameApp has no
        // instance; without a dialog it is kept in KeyboardDialog.pendingText.
        if (VirtualKeyboardHandler.dialog != null) {
            if (GameApp.getInstance() != null) {
                GameApp.getInstance().runOnUiThread(new KeyboardTextSetTask(text));
            }
        } else {
            KeyboardDialog.pendingText = text;
        }
    }

    public static void setMaxTextLength(int maxLength, int keyboardType) {
        int idx = 0;
        // One slot for the length filter when maxLength is 0 or more, and one for the ASCII filter
        // when keyboardType is 0. Example: maxLength 20 with type 0 gives [LengthFilter(20),
        // asciiFilter]; maxLength -1 with type 1 gives an empty array, which removes all filters.
        InputFilter[] filters = new InputFilter[(keyboardType == 0 ? 1 : 0) + (maxLength < 0 ? 0 : 1)];
        if (maxLength >= 0) {
            filters[idx++] = new InputFilter.LengthFilter(maxLength);
        }

        // Asks the input method not to use its extract UI or fullscreen mode and to show a Done
        // action.
        int options = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;
        if (keyboardType == 0) { // ASCII
            filters[idx] = asciiFilter;
            options |= EditorInfo.IME_FLAG_FORCE_ASCII;
        }

        // Stored statically for dialogs created later, and applied now to the current edit text if
        // there is one.
        KeyboardDialog.filters = filters;
        KeyboardDialog kbDialog = VirtualKeyboardHandler.dialog;
        if (kbDialog != null && kbDialog.editText != null) {
            kbDialog.editText.setFilters(filters);
        }

        KeyboardDialog.setImeOptions(options);
    }

    public static final InputFilter asciiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the whole inserted range if any char is 128 or above by returning an empty
            // replacement, while null keeps the input unchanged. Example: pasting "café" inserts
            // nothing, because é is 233.
            int pos = start;
            while (pos < end) {
                if (source.charAt(pos) >= 128) {
                    return "";
                }
                ++pos;
            }
            return null;
        }
    };

    public static native void inputTextChanged(String text);

    public static native void keyboardSizeChanged(float height, float animTime);

    public static native String getFontPath(String fontName);

    public static native void inputSelectionChanged(int start, int end);

    public static native void inputOkPressed();

    public static native void inputKeyboardDismissed();
}
