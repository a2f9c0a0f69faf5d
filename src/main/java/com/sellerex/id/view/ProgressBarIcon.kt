package com.sellerex.id.view

import android.widget.ImageView

/** The icon shown in place of a progress spinner, and the image view that shows it. */
class ProgressBarIcon(val imageView: ImageView)
