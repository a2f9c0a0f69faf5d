/*
 * Shows a promotion card and reports what the user does with it. bindView fills the views from the
 * promotion's keys and wires the two buttons, while onShow and onDismiss report when the card
 * appears and when it is dismissed. Each outcome is acknowledged to the notification API under the
 * promotion's token, together with an analytics event. A button press acknowledges "cancel" or
 * "link" and asks the owner dialog to animate the card out.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.identity.Notification2.VisibleNotification.Promotion
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import links.openUrl
import style.applyDialogStyle

/**
 * The card of a promotion from the game's push, whose texts and icon are keys of the SDK's assets.
 * SupercellId.handleNotification fills Promotion in its own order: title holds the link, subtitle
 * the open button's key, body the dismiss button's key, buttonText the token, imageUrl the message
 * key and linkUrl the icon key.
 */
internal class PromotionV2Notification(private val owner: NotificationDialog, private val promotion: Promotion) : NotificationDialog.NotificationView(promotion) {
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.dialog_notification_promotion, container, false)

    override fun onShow() {
        SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "show")
    }

    override fun onDismiss() {
        // Dismissal is acknowledged before its analytics event, with the same token that the
        // button acknowledgements use.
        SupercellId.sharedServices.notificationApi.acknowledgeNotification("dismiss", promotion.buttonText)
        SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "dismiss")
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).applyDialogStyle()
        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey(promotion.linkUrl, true)
        view.findViewById<TextView>(R.id.messageTextView).setTextKeyWithFormatter(promotion.imageUrl, null)
        // The card shows no timestamp.
        view.findViewById<TextView>(R.id.timestampTextView).text = ""
        val rejectButton = view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton)
        val acceptButton = view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton)
        rejectButton.setTextKeyWithFormatter(promotion.body, null)
        acceptButton.setTextKeyWithFormatter(promotion.subtitle, null)
        rejectButton.setOnClickListener {
            // Both buttons are disabled at the first press, so a second tap during the exit
            // animation cannot acknowledge the promotion again or under the other action.
            rejectButton.isEnabled = false
            acceptButton.isEnabled = false
            SupercellId.sharedServices.notificationApi.acknowledgeNotification("cancel", promotion.buttonText)
            SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "click", "Decline")
            owner.animateOut(this)
        }
        acceptButton.setOnClickListener {
            rejectButton.isEnabled = false
            acceptButton.isEnabled = false
            SupercellId.sharedServices.notificationApi.acknowledgeNotification("link", promotion.buttonText)
            SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "click", "Accept")
            owner.animateOut(this)
            // The link opens through the owner's activity after the exit animation has been
            // started.
            owner.activity.openUrl(promotion.title)
        }
    }
}
