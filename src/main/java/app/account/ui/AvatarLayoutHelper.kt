/*
 * Sizes an avatar view from its parent's width and places it on a constraint circle whose radius
 * is half that width.
 */
package app.account.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import utils.ActivityUtils

object AvatarLayoutHelper {
    fun adjustAvatarSize(avatarView: View, parentContainer: View) {
        // The width is divided by dpToPx(1), then by 3.3, and clamped to 14..24. For example, a
        // quotient of 50 gives about 15.2, which is kept, and 100 gives about 30.3, which is
        // clamped to 24.
        val step = (parentContainer.width / ActivityUtils.dpToPx(1) / 3.3f).let { if (it < 14f) 14f else if (it > 24f) 24f else it }
        // The clamped step is scaled by ActivityUtils.density and rounded below to set both width
        // and height.
        val avatarSize = step * ActivityUtils.density
        val layoutWidth = parentContainer.width / 2
        val layoutParams = avatarView.layoutParams as? ConstraintLayout.LayoutParams
        // Half the parent width is kept as the circle radius, so layout is requested only when it changes.
        if (layoutParams == null || layoutWidth != layoutParams.circleRadius) {
            if (layoutParams != null) {
                layoutParams.width = ActivityUtils.roundToInt(avatarSize)
                layoutParams.height = ActivityUtils.roundToInt(avatarSize)
                layoutParams.circleRadius = layoutWidth
            }
            // Assigning the params back and then asking the parent for layout is what makes the
            // new size and radius take effect.
            avatarView.layoutParams = layoutParams
            avatarView.parent.requestLayout()
        }
    }
}
