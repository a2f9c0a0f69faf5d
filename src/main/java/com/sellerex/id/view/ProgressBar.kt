package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet

/** The SDK's loading spinner. */
class ProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.ProgressBar(context, attrs)
