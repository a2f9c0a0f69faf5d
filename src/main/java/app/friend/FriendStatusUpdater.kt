/*
 * Receives a localized game name and fills the status label from the
 * "account_friend_status_playing" text key. Its "game" pair becomes the loader's icon as an inline
 * image, then a space and the name. The label is set only when the loader's holder is still alive
 * and still bound to the loader's row.
 */
package app.friend

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.widget.TextView
import app.account.ui.CenteredImageSpan
import app.account.ui.RowAdapter
import com.sellerex.id.R
import spans.appendSpan
import textkeys.setTextKeyWithPairs

class FriendStatusUpdater(
    val loader: GameIconLoader,
    val icon: BitmapDrawable
) : (String) -> Unit {
    override fun invoke(systemName: String) {
        val _holder = loader.holderRef.get()
        // Holder and row come from the loader, so this check matches the holder and row the loader
        // was created for.
        if (_holder != null && _holder.row == loader.row) {
            val _holder2 = _holder as RowAdapter.RowViewHolder
            val friendStatusLabel =
                _holder2.containerView.findViewById<TextView>(R.id.friendStatusLabel)

            friendStatusLabel.setTextKeyWithPairs(
                "account_friend_status_playing",
                arrayOf(
                    Pair("game", SpannableStringBuilder().apply { appendSpan(" ", CenteredImageSpan(icon), 33) }
                        .append(" ")
                        .append(systemName))
                ),
                null
            )
        }
    }
}
