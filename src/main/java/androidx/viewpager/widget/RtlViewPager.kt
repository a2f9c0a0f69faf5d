package androidx.viewpager.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The SDK's pager, the base of its flow and tab pagers.
 */
open class RtlViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
