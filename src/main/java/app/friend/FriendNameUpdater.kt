/*
 * Runs once an icon bitmap has loaded and writes the friend name label as the icon, shown as an
 * inline image span, then a space and the name. The holder is held weakly so it can be collected
 * while the load is pending.
 */
package app.friend

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.widget.TextView
import app.account.ui.CenteredImageSpan
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import com.sellerex.id.R
import spans.appendSpan
import java.lang.ref.WeakReference

class FriendNameUpdater(
    val holderRef: WeakReference<RowAdapter.RowViewHolder>,
    val row: RoundedItem,
    val friendName: String
) : (BitmapDrawable) -> Unit {
    override fun invoke(drawable: BitmapDrawable) {
        val _holder = holderRef.get()
        // The row check makes sure a holder that now shows another row does not get this friend's
        // icon and name.
        if (_holder != null && _holder.row == row) {
            val _holder2 = _holder as RowAdapter.RowViewHolder
            val friendNameLabel =
                _holder2.containerView.findViewById<TextView>(R.id.friendNameLabel)
            friendNameLabel.text = SpannableStringBuilder().apply { appendSpan(" ", CenteredImageSpan(drawable), 33) }
                .append(" ")
                .append(friendName)
        }
    }
}
