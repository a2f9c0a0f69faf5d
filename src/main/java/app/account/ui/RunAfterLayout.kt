package app.account.ui

import android.view.View
import android.widget.TextView

/** Runs the action once the view has been laid out (see afterLaidOut). */
fun View.runAfterLayout(action: () -> Unit) = afterLaidOut(action)

/** Runs the action once the label has been laid out, telling it whether the label has left its window by then. */
fun TextView.runAfterLayout(action: (Boolean) -> Unit) = afterLaidOut { action(!isAttachedToWindow) }
