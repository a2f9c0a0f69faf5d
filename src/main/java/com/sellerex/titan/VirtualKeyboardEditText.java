/*
 * Text field that forwards IME activity to VirtualKeyboardHandler, each time posted through
 * GameApp.runOnView: the Done action, selection changes counted in code points, and text changes
 * that actually alter the content. When its window regains focus it shows the keyboard again if
 * the handler says it was shown, then tells the app focus was gained and refreshes UI flags.
 * Setting ignoreTextChanges stops text changes from being forwarded.
 */
package com.sellerex.titan;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class VirtualKeyboardEditText extends EditText {
  public static final Runnable imeActionRunnable = new Runnable() {
    @Override
    public void run() {
      VirtualKeyboardHandler.inputOkPressed();
    }
  };

  /**
   * Counts Unicode code points, so a surrogate pair counts once: a string of one letter and one
   * surrogate pair has length 3 but gives 2.
   */
  public static int countCodePoints(String str) {
    int n = 0;
    for(int i = 0, len = str.length(); i < len; ) {
      final int cp = Character.codePointAt(str, i);
      i += Character.charCount(cp);
      n++;
    }
    return n;
  }

  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    GameApp app = GameApp.getInstance();
    Editable editable = getText();
    // Editor selection offsets are UTF-16 indices, so they are turned into code-point counts; they
    // are computed here and captured as finals, so the posted task does not read the text later.
    final int selStartCp = countCodePoints(editable.subSequence(0,selStart).toString());
    // An empty selection reuses the start count instead of counting the same prefix again.
    final int selEndCp = selEnd == selStart ? selStartCp : countCodePoints(editable.subSequence(0,selEnd).toString());
    app.runOnView(new Runnable() {
      @Override
      public void run() {
        VirtualKeyboardHandler.inputSelectionChanged(selStartCp, selEndCp);
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      boolean keyboardShown = VirtualKeyboardHandler.keyboardShown;
      // The keyboard is re-shown only if this field still has focus and the handler's flag says it
      // was shown.
      if (hasFocus() && keyboardShown) {
        VirtualKeyboardHandler.showKeyboard();
      }

      GameApp app = GameApp.getInstance();
      // The app instance is checked here, unlike in the other callbacks of this class.
      if (app != null) {
        app.handleFocusGained();
        VirtualKeyboardHandler.updateUIFlags();
      }
    }
  }

  public VirtualKeyboardEditText(Context context) {
    super(context);

    setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          GameApp.getInstance().runOnView(imeActionRunnable);
        }
        // Returning false leaves the default handling of the editor action in place after the Done
        // notice is posted.
        return false;
      }
    });

    addTextChangedListener(new TextWatcher() {
      public String lastText = "";

      @Override
      public void afterTextChanged(Editable s) {
        String eventText = s.toString();
        // lastText holds the text from beforeTextChanged, so an edit that leaves the text the same
        // is not forwarded.
        if(eventText.equals(lastText)) return;
        // The flag is read when each change arrives, so changes made while it is true are never
        // forwarded afterwards.
        if(!ignoreTextChanges) {
          GameApp.getInstance().runOnView(new Runnable() {
            @Override
            public void run() {
              VirtualKeyboardHandler.inputTextChanged(eventText);
            }
          });
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }
    });
  }

  public boolean ignoreTextChanges;
}
