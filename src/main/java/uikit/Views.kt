package uikit

import android.graphics.Rect
import android.view.View
import app.account.ui.afterLaidOut
import app.account.ui.getGlobalVisibleFrame

// The view helpers of app.account.ui under the names that this package's importers use.

fun View.screenRect(): Rect = getGlobalVisibleFrame()

fun View.runAfterLayout(action: () -> Unit) = afterLaidOut(action)
