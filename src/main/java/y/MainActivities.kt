/*
 * Finds the SDK window of a fragment through its activity, or of a view through its context.
 */
package y

import android.view.View
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity

fun Fragment.findMainActivity(): MainActivity? = mainActivityOf(activity)

fun View.findMainActivity(): MainActivity? = mainActivityOf(context)
