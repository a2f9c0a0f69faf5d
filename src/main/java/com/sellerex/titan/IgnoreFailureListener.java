/*
 * Play services task failure listener that discards the exception; the shared INSTANCE saves
 * creating one per task.
 */
package com.sellerex.titan;

import com.google.android.gms.tasks.OnFailureListener;

public final class IgnoreFailureListener implements OnFailureListener {
	public static final IgnoreFailureListener INSTANCE = new IgnoreFailureListener();

	public IgnoreFailureListener() {
	}

	@Override
	public final void onFailure(Exception exc) {
	}
}
