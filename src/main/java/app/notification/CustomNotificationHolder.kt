/*
 * Builds and runs the view for a custom notification. It inflates the layout, then fills in the
 * icon, logo, message, timestamp and an optional button from the notification data, and reports
 * analytics events that are keyed by the title. What the user can act on depends on description.
 * When description is null, the button is hidden and onRemoved plays a sound, logs a click and
 * opens imageUrl. When description is set, the button shows that text and does the same logging
 * and opening when it is tapped. In both cases the controller animates this holder out before the
 * URL is opened in the controller's activity.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.ui.TextDirectionFixer
import app.account.ui.ViewUtils
import audio.SoundPlayer
import app.identity.Notification2
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTimeAgoText
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import style.applyStyle
import util.ActivityUtils

class CustomNotificationHolder(
    private val controller: NotificationDialog,
    private val customData: Notification2.VisibleNotification.Custom
) : NotificationDialog.NotificationView(customData) {

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_custom, parent, false)
    }


    /**
     * Logs one show event, whose category is built from the title.
     */
    override fun onShow() {
        SupercellId.sharedServices.analytics.trackEvent(
            "Custom Notification ${customData.title}",
            "show")
    }

    override fun onRemoved() {
        // Only the buttonless form treats removal as the user's action, with the fixed label
        // "Notification"; when a button exists, its own click listener does the logging and
        // opening instead.
        if (customData.description == null) {
            SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
            SupercellId.sharedServices.analytics.trackEvent(
                "Custom Notification ${customData.title}",
                "click",
                "Notification")
            controller.animateOut(this)
            ActivityUtils.openUrl(controller.activity, customData.imageUrl)
        }
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer)
            .applyStyle()
        
        view.findViewById<ImageView>(R.id.gameIconView)
            .setSrcKey(customData.link ?: "AppIcon_${SupercellId.sharedServices.gameInfo.game}.png", true)

        view.findViewById<ImageView>(R.id.logoImageView)
            .setSrcKey(customData.buttonText, true)

        view.findViewById<TextView>(R.id.messageTextView).apply {
            TextDirectionFixer.applyFont(this, R.font.supercell_text_android_md)
            setTextKeyWithFormatter(customData.title, null)
            // The direction is always set explicitly from the game's RTL flag rather than left to
            // detection from the text.
            textDirection = if (SupercellId.sharedServices.gameInfo.isRTL) {
                View.TEXT_DIRECTION_RTL
            } else {
                View.TEXT_DIRECTION_LTR
            }
        }

        view.findViewById<TextView>(R.id.timestampTextView).apply {
            TextDirectionFixer.applyFont(this, R.font.supercell_text_android_md)
            setTimeAgoText(customData.issuedAt)
        }

        // The button is taken out of the layout (GONE, not just hidden), so with no description
        // the only action path is onRemoved.
        if (customData.description == null) {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button)
                .visibility = View.GONE
        } else {
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).apply {
                TextDirectionFixer.applyFont(this, R.font.supercell_text_android_bd)

                setTextKeyWithFormatter(customData.description, null)
                ViewUtils.setTouchFeedback(this, 0, 0)

                setOnClickListener {
                    // The button click logs the description itself as the event label, unlike the
                    // fixed "Notification" label in onRemoved.
                    SupercellId.sharedServices.analytics.trackEvent(
                        "Custom Notification ${customData.title}",
                        "click",
                        customData.description)
                    // A qualified this is needed here because inside apply a plain this is the
                    // button, not the holder.
                    controller.animateOut(this@CustomNotificationHolder)
                    ActivityUtils.openUrl(controller.activity, customData.imageUrl)
                }
            }
        }
    }

}
