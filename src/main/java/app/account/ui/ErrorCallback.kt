/*
 * When an image request fails, passes the stored size and the result's avatar image to the failure
 * callback.
 */
package app.account.ui

import android.content.res.Resources
import app.identity.Image

class ErrorCallback(private val size: Int, private val result: Image, resources: Resources, private val success: (Int, Any?) -> Unit, private val failure: (Int, Any?) -> Unit) : (ImageRequest, Exception) -> Unit {
    override fun invoke(catalog: ImageRequest, exception: Exception) {
        failure(size, result.avatarImage)
    }
}
