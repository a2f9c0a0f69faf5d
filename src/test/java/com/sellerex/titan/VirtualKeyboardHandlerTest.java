/*
 * Checks the text-input dialog that VirtualKeyboardHandler opens for the engine. showKeyboard
 * creates a KeyboardDialog on the main looper and keeps it in the static
 * VirtualKeyboardHandler.dialog. Typed text, OK and back are reported as strings in
 * KeyboardEngine.calls. Those statics, along with KeyboardDialog's pending text and filters,
 * outlive a test, so setup resets them before launch.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.view.KeyEvent;

import com.sellerex.engine.GameLauncher;
import com.sellerex.engine.KeyboardEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardHandlerTest {
    @Before
    public void startGame() throws Exception {
        KeyboardEngine.calls.clear();
        VirtualKeyboardHandler.dialog = null;
        KeyboardDialog.pendingText = null;
        KeyboardDialog.filters = null;
        GameLauncher.launch();
    }

    @Test
    public void typedTextAndOkReachTheEngine() {
        // The dialog only exists once the main looper has idled after showKeyboard.
        VirtualKeyboardHandler.showKeyboard(true, "");
        ShadowLooper.idleMainLooper();

        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        assertTrue(dialog.isShowing());
        // Laid out, the edit field has a nonzero height and the OK button has the same height.
        assertTrue(dialog.editText.getHeight() > 0);
        assertEquals(dialog.editText.getHeight(), dialog.okButton.getHeight());
        // Both the text change and the OK click are expected in the engine's records after idling.
        dialog.editText.setText("hello");
        dialog.okButton.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(KeyboardEngine.calls.contains("inputTextChanged:hello"));
        assertTrue(KeyboardEngine.calls.contains("inputOkPressed"));
    }

    @Test
    public void textSetBeforeTheDialogWaitsForIt() {
        // The bytes are decoded as UTF-8. Text set before any dialog exists is held and placed
        // into the edit field when the dialog opens, and is not reported back as a change.
        VirtualKeyboardHandler.setText("caf\u00e9".getBytes(StandardCharsets.UTF_8));
        VirtualKeyboardHandler.showKeyboard(true, "");
        ShadowLooper.idleMainLooper();

        assertEquals("caf\u00e9", VirtualKeyboardHandler.dialog.editText.getText().toString());
        assertTrue("the engine's own text is not echoed back", KeyboardEngine.calls.stream().noneMatch(c -> c.startsWith("inputTextChanged")));
    }

    @Test
    public void backKeyDismissesAndTellsTheEngine() {
        VirtualKeyboardHandler.showKeyboard(true, "");
        ShadowLooper.idleMainLooper();
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;

        // The back key reaches the root layout before the input method. The dialog must close, the
        // static must clear and inputKeyboardDismissed must be reported.
        dialog.rootLayout.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();

        assertTrue(KeyboardEngine.calls.contains("inputKeyboardDismissed"));
        assertNull(VirtualKeyboardHandler.dialog);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void maxLengthAndAsciiFiltersApply() {
        VirtualKeyboardHandler.showKeyboard(true, "");
        ShadowLooper.idleMainLooper();
        // After setMaxTextLength(3, 0) the field has two filters. "abcdef" is cut to "abc". "été"
        // becomes empty even though it holds the ASCII letter t, so non-ASCII input is dropped
        // whole, not char by char.
        VirtualKeyboardHandler.setMaxTextLength(3, 0);
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;

        InputFilter[] filters = dialog.editText.getFilters();
        assertEquals(2, filters.length);
        dialog.editText.setText("abcdef");
        assertEquals("abc", dialog.editText.getText().toString());
        dialog.editText.setText("\u00e9t\u00e9");
        assertEquals("", dialog.editText.getText().toString());
    }
}
