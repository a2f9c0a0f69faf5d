/*
 * Extension lookups of the SDK window, from a fragment through its activity or from a view through
 * its context.
 */
package utils

import android.view.View
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

fun Fragment.getMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.getMainActivity(): MainActivity? = mainActivityOf(context)
