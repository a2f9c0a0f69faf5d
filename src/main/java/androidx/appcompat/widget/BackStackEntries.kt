package androidx.appcompat.widget

import androidx.fragment.app.Fragment
import com.sellerex.id.ui.BackStack

/** The back-stack entry that the fragment was created for, kept in its arguments. */
val Fragment.backStackEntry: BackStack.Entry?
    get() = h_2.i(this) as BackStack.Entry?
