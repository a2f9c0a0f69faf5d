/*
 * A surface view that passes its surface lifecycle and touch input to native code through static
 * GameApp methods, each guarded by GameApp.isNativeLibraryLoaded(). It registers itself as its
 * holder's callback and keeps the current holder for getSurfaceHolder, clearing it when the
 * surface is destroyed. Each touch is reduced to an action code (0 down, 1 up, 2 move, 3 cancel),
 * integer coordinates and a pointer id. It sends one native call for each down, up or cancel and
 * one for each pointer in a move. Generic motion events that match a source mask with action 2 are
 * consumed and are not forwarded.
 */
package com.sellerex.titan;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Set;

public class GL2JNISurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static class TouchEvent {
        public int action;
        public int x;
        public int y;
        public int pointerId;
    }

    public static class TouchInfo {
        public TouchInfo(int pointerId, int pointerIndex) {
        }
    }

    public final Set<Integer> pointerIds;
    public SurfaceHolder surfaceHolder;

    public GL2JNISurfaceView(Context context) {
        super(context);
        this.pointerIds = new HashSet(10);
        getHolder().addCallback(this);
        for (int i = 0; i < 10; i++) {
            this.pointerIds.add(Integer.valueOf(i));
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.surfaceHolder;
    }

    @Override // android.view.View
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // The event is handled here only when its source has every bit of 16777232 set and its
        // action is 2 (ACTION_MOVE); any other event goes to the default handling.
        if ((motionEvent.getSource() & 16777232) != 16777232 || motionEvent.getAction() != 2) {
            return super.onGenericMotionEvent(motionEvent);
        }
        int historySize = motionEvent.getHistorySize();
        for (int i = 0; i < historySize; i++) {
        }
        return true;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false before the library loads means the view does not take the gesture, so
        // Android sends it no further events from that gesture.
        boolean isNativeLibraryLoaded = GameApp.isNativeLibraryLoaded();
        if (!isNativeLibraryLoaded) {
            return false;
        }
        TouchEvent touchEvent = new TouchEvent();
        // In multi-touch, the action index selects the pointer that went down or up; its id stays
        // stable while the index can shift.
        int actionIndex = motionEvent.getActionIndex();
        int actionMasked = motionEvent.getActionMasked();
        int pointerId = motionEvent.getPointerId(actionIndex);
        // 0 is ACTION_DOWN and 5 is ACTION_POINTER_DOWN; both become native action 0. Example: a
        // second finger at index 1 sends its own id and the coordinates at index 1, truncated to
        // int.
        if (actionMasked == 0 || actionMasked == 5) {
            touchEvent.action = 0;
            touchEvent.x = (int) motionEvent.getX(actionIndex);
            touchEvent.y = (int) motionEvent.getY(actionIndex);
            touchEvent.pointerId = pointerId;
        } else if (actionMasked == 1 || actionMasked == 6) {
            touchEvent.action = 1;
            touchEvent.x = (int) motionEvent.getX(actionIndex);
            touchEvent.y = (int) motionEvent.getY(actionIndex);
            touchEvent.pointerId = pointerId;
        } else if (actionMasked == 2) {
            int i = 0;
            while (i < motionEvent.getPointerCount()) {
                TouchEvent moveEvent = new TouchEvent();
                moveEvent.action = 2;
                moveEvent.pointerId = motionEvent.getPointerId(i);
                moveEvent.x = (int) motionEvent.getX(i);
                int y = (int) motionEvent.getY(i);
                moveEvent.y = y;
                GameApp.nOnTouchEvent(moveEvent.action, moveEvent.x, y, moveEvent.pointerId);
                // Moves are sent per pointer, so nothing is left to send below
                touchEvent = null;
                i++;
            }
        } else if (actionMasked == 3) {
            touchEvent.action = 3;
        }
        if (touchEvent != null) {
            GameApp.nOnTouchEvent(touchEvent.action, touchEvent.x, touchEvent.y, touchEvent.pointerId);
        }
        // Returning true for every handled action keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Called after creation and on each resize, with the new width and height in pixels passed
        // on to native code.
        this.surfaceHolder = surfaceHolder;
        if (GameApp.isNativeLibraryLoaded()) {
            GameApp.nOnSurfaceChanged(surfaceHolder.getSurface(), width, height);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (GameApp.isNativeLibraryLoaded()) {
            GameApp.nOnSurfaceCreated(surfaceHolder.getSurface());
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The field is cleared first, but the native call still gets the surface from the
        // parameter, which Android keeps valid until this callback returns.
        this.surfaceHolder = null;
        if (GameApp.isNativeLibraryLoaded()) {
            GameApp.nOnSurfaceDestroyed(surfaceHolder.getSurface());
        }
    }
}
