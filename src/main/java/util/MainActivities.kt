package util

import android.view.View
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

fun Fragment.getMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.getMainActivity(): MainActivity? = mainActivityOf(context)

fun Fragment.findMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.findMainActivity(): MainActivity? = mainActivityOf(context)

fun Fragment.mainActivity(): MainActivity? = mainActivityOf(activity)

fun View.mainActivity(): MainActivity? = mainActivityOf(context)

/** The SDK window that the fragment is shown in, if any. */
fun activityOf(fragment: Fragment): MainActivity? = mainActivityOf(fragment.activity)

/** The SDK window that the fragment is shown in, as a property. */
val Fragment.mainActivityOf: MainActivity? get() = mainActivityOf(activity)

@JvmName("mainActivityOfFragment")
fun getMainActivity(fragment: Fragment?): MainActivity? = fragment?.getMainActivity()
