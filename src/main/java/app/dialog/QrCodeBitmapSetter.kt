/*
 * Stateless function object that puts a bitmap into the fragment's QR code image view. It does
 * nothing when either view is missing.
 */
package app.dialog

import android.graphics.Bitmap
import android.widget.ImageView
import com.sellerex.id.R

object QrCodeBitmapSetter : (HeadLoggedInLandscapeFragment, Bitmap) -> Unit {
    override fun invoke(fragment: HeadLoggedInLandscapeFragment, bitmap: Bitmap) {
        fragment.view?.findViewById<ImageView>(R.id.head_qr_code)?.setImageBitmap(bitmap)
    }
}
