/*
 * Forwards every touch on the view it is attached to into the wrapped GestureDetector and reports
 * it as consumed exactly when the detector handles it.
 */
package com.sellerex.titan;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
	public final GestureDetector gestureDetector;

	public GestureTouchListener(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
		return this.gestureDetector.onTouchEvent(motionEvent);
	}
}
