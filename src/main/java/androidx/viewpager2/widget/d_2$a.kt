package androidx.viewpager2.widget

/** A loaded value's way back to the keyed loader d_2: the loader and the key. */
class `d_2$a`(val `val$h`: d_2, val `val$i`: String)
