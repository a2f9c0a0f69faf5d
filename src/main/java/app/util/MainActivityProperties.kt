package app.util

import android.view.View
import androidx.fragment.app.Fragment
import com.sellerex.id.ui.MainActivity

/** The SDK window that the fragment is shown in, if any. */
val Fragment.mainActivity: MainActivity?
    get() = mainActivityOf(activity)

/** The SDK window that the view is shown in, if any. */
val View.mainActivity: MainActivity?
    get() = mainActivityOf(context)
