/*
 * Hands the action to the account screens' afterLaidOut helper.
 */
package app.ui

import android.view.View
import app.account.ui.afterLaidOut

fun View.runAfterLayout(action: () -> Unit) = afterLaidOut(action)
