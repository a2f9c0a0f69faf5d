/*
 * Handles a tap on an avatar background option by moving the adapter's selectedIndex to the tapped
 * position, refreshing the old row and then the new one, and choosing a slide direction. It then
 * passes the account and that direction to the adapter's selectionListener and plays a button
 * sound. selectedIndex is written before either row is refreshed.
 */
package profilepic

import android.view.View
import app.account.ui.Account
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment
import com.sellerex.id.view.AvatarView
import audio.SoundPlayer

class AvatarOptionClickListener(
        private val option: ProfilePicEditorFragment.AvatarBackgroundAdapter.AvatarBackgroundViewHolder,
        private val account: Account,
        private val holder: ProfilePicEditorFragment.AvatarBackgroundAdapter,
        index: Int)
    : View.OnClickListener {

    override fun onClick(it: View?) {
        val oldSelectedIndex = holder.selectedIndex
        holder.selectedIndex = option.position
        if (oldSelectedIndex >= 0) {
            holder.selectIndex(oldSelectedIndex)
        }
        holder.selectIndex(holder.selectedIndex)
        // There is no animation when the same option is tapped again or when nothing was selected
        // before, shown by a negative index.
        val direction = if (oldSelectedIndex == holder.selectedIndex || oldSelectedIndex < 0) {
            AvatarView.AnimationDirection.NONE
        } else {
            val isPreviousSelected = oldSelectedIndex > holder.selectedIndex
            // Moving to a lower index gives FROM_LEFT in left-to-right layouts and FROM_RIGHT in
            // right-to-left ones. For example, going from 3 to 1 when isRTL is false gives true ==
            // false, which is false, so the result is FROM_LEFT.
            val animateFromRight = (isPreviousSelected == SupercellId.sharedServices.localization.isRTL())
            if (animateFromRight) {
                AvatarView.AnimationDirection.FROM_RIGHT
            } else {
                AvatarView.AnimationDirection.FROM_LEFT
            }
        }
        holder.selectionListener.invoke(account, direction)
        SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
    }
}
