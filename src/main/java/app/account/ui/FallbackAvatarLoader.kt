/*
 * On any exception, loads the unknown-user image and routes it through DrawableCallback to the
 * stored loader.
 */
package app.account.ui

import com.sellerex.id.SupercellId

class FallbackAvatarLoader(val loader: (ByteArray?, Int, Int, Int) -> Unit) : (Exception) -> Unit {

    override fun invoke(e: Exception) {
        SupercellId.sharedServices.localizationManager.loadImage("unknown_user.png", DrawableCallback(this))
    }
}
