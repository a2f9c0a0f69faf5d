/*
 * Shows an identity image in an image view, fading it in by default, from Java or Kotlin.
 */
package images

import android.widget.ImageView
import app.identity.Image

/**
 * Java callers reach this top-level form under this name.
 */
@JvmName("setImageAssetOf")
fun setImageAsset(view: ImageView, image: Image?, fadeIn: Boolean = true) = app.image2.setImageAsset(view, image, fadeIn)

fun ImageView.setImageAsset(image: Image?, fadeIn: Boolean = true) = app.image2.setImageAsset(this, image, fadeIn)
