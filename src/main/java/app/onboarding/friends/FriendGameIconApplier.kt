/*
 * When invoked, it puts the drawable at the start of a friend row's playing-name label and clears
 * the other three slots. The relative setter draws with the drawable's existing bounds, so those
 * bounds must already be set.
 */
package app.onboarding.friends

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.sellerex.id.R

internal class FriendGameIconApplier(
    private val holder: View,
    private val drawable: BitmapDrawable?,
) : () -> Unit {
    override fun invoke() {
        holder.findViewById<TextView>(R.id.friend_playing_name_label).setCompoundDrawablesRelative(
            drawable,
            null,
            null,
            null,
        )
    }
}
