package app.navigation

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import com.sellerex.id.ui.MainActivity

/** The invite page's ways out: the "my QR code" info and the code scanner. */
object FragmentTransactions {
    fun showMyCodeInfo(activity: MainActivity, anchor: View) = h0.j_2.O(activity, anchor)

    /** Scanning a friend's code needs a camera. */
    fun isCodeScanningSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
