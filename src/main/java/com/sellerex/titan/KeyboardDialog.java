package com.sellerex.titan;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The soft-keyboard dialog: a text field with an OK button at the bottom of the screen. It applies
 * the filters and IME options set before it was made, takes the text that waited for it, and
 * reports the keyboard's height to the engine.
 */
public class KeyboardDialog extends Dialog
{
    public static String pendingText;
    public static InputFilter[] filters;
    private static int imeOptions;
    /** The height that the keyboard last took from the screen, in pixels. */
    private static int keyboardHeight;

    public final GameApp activity;
    public final VirtualKeyboardEditText editText;
    public final Button okButton;
    public final KeyboardRelativeLayout rootLayout;
    public final int textWidth;
    public Typeface typeface;

    public KeyboardDialog(GameApp activity)
    {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new KeyboardRelativeLayout(activity);
        editText = new VirtualKeyboardEditText(activity);
        okButton = new Button(activity);
        okButton.setId(View.generateViewId());
        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                KeyboardDialog.this.activity.runOnView(VirtualKeyboardEditText.imeActionRunnable);
            }
        });
        textWidth = activity.getResources().getDisplayMetrics().widthPixels - dpToPx(64);
        typeface = editText.getTypeface();
        editText.setSingleLine(true);
        editText.setImeOptions(imeOptions);
        if (filters != null)
        {
            editText.setFilters(filters);
        }
        if (pendingText != null)
        {
            editText.ignoreTextChanges = true;
            editText.setText(pendingText);
            editText.ignoreTextChanges = false;
            pendingText = null;
        }
        rootLayout.addView(editText);
        rootLayout.addView(okButton);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The handler gives the OK button the field's height before the dialog is first laid out,
        // when the field is still 0 px tall: a shown button takes the field's height once it has one.
        editText.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                final int height = bottom - top;
                if (okButton.length() > 0 && okButton.getHeight() != height)
                {
                    okButton.post(new Runnable()
                    {
                        public void run()
                        {
                            okButton.setHeight(height);
                        }
                    });
                }
            }
        });

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                Rect visible = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(visible);
                final int height = Math.max(0, rootLayout.getRootView().getHeight() - visible.bottom);
                if (height != keyboardHeight)
                {
                    keyboardHeight = height;
                    KeyboardDialog.this.activity.runOnView(new Runnable()
                    {
                        public void run()
                        {
                            VirtualKeyboardHandler.keyboardSizeChanged(height, 0f);
                        }
                    });
                }
            }
        });
    }

    /** The keyboard's height on a screen scaled to the given width. */
    public static float getKeyboardSize(int forWidth)
    {
        DisplayMetrics metrics = GameApp.getInstance().getResources().getDisplayMetrics();
        return keyboardHeight * (float) forWidth / metrics.widthPixels;
    }

    public static int dpToPx(int dp)
    {
        return Math.round(dp * GameApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public static void setImeOptions(int options)
    {
        imeOptions = options;
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        if (dialog != null)
        {
            dialog.editText.setImeOptions(options);
        }
    }

    /** Gives the dialog's window the game's system UI flags, so it keeps the game full screen. */
    public void updateUIFlags()
    {
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
