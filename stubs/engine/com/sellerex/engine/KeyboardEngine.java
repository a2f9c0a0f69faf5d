// Stand-in for the game engine's side of the keyboard bridge: the native methods of
// VirtualKeyboardHandler, which Robolectric routes here (robolectric.properties "shadows"). It keeps
// what the engine was told, and answers font lookups with the font path unchanged.
package com.sellerex.engine;

import com.sellerex.titan.VirtualKeyboardHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(VirtualKeyboardHandler.class)
public class KeyboardEngine {
    /** The calls that reached the engine, as "name:arguments". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void inputTextChanged(String text) {
        calls.add("inputTextChanged:" + text);
    }

    @Implementation
    protected static void keyboardSizeChanged(float height, float animTime) {
        calls.add("keyboardSizeChanged:" + height);
    }

    @Implementation
    protected static String getFontPath(String fontName) {
        return fontName;
    }

    @Implementation
    protected static void inputSelectionChanged(int start, int end) {
        calls.add("inputSelectionChanged:" + start + "," + end);
    }

    @Implementation
    protected static void inputOkPressed() {
        calls.add("inputOkPressed");
    }

    @Implementation
    protected static void inputKeyboardDismissed() {
        calls.add("inputKeyboardDismissed");
    }
}
