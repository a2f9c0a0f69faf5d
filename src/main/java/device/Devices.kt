/*
 * Checks whether the device has a camera of any kind, both as a Context extension and as a plain
 * call.
 */
package device

import android.content.Context
import android.content.pm.PackageManager

/**
 * FEATURE_CAMERA_ANY counts front, back and external cameras alike, so one of any kind is enough
 * for true.
 */
fun Context.hasCamera(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

object DeviceFeatures {
    fun hasCamera(context: Context): Boolean = context.hasCamera()
}
