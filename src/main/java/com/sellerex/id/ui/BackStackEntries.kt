package com.sellerex.id.ui

import androidx.appcompat.widget.h_2
import androidx.fragment.app.Fragment

/** The back-stack entry that the fragment was created for, kept in its arguments. */
val Fragment.backStackEntry: BackStack.Entry?
    get() = h_2.i(this) as BackStack.Entry?
