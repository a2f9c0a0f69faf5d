package app.account.ui

import android.view.View

/** Runs the action once the view has been laid out (see afterLaidOut). */
fun View.runAfterLayout(action: () -> Unit) = afterLaidOut(action)
