package helpers

import android.app.Activity
import android.content.Context
import android.provider.Settings
import app.util.hideKeyboard as hideKeyboardOf

/** Whether the device plays animations: its animator duration scale is not 0. */
fun Context.areAnimationsEnabled(): Boolean =
    Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

fun Activity.hideKeyboard() = hideKeyboardOf(this)
