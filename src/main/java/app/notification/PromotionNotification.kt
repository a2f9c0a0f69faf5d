/*
 * Shows a promotion dialog with two images, a message and decline/accept buttons, all driven by
 * the PromotionV1 model. createView inflates a fixed layout, and bindView wires it: images load
 * through ImageSourceRepo and are set once a bitmap arrives, fonts and text direction are applied,
 * and the callback, when present, supplies the localized message and button labels. Each exit
 * acknowledges the notification with the model's token under its own action name ("dismiss",
 * "cancel" or "link") and records a matching analytics event. Both buttons hand the exit to the
 * owner's animateOut.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.ui.ImageSourceRepo
import app.account.ui.TextDirectionFixer
import app.account.ui.setTouchFeedback
import app.account.ui.successUiWith
import app.identity.Notification2.VisibleNotification.PromotionV1
import audio.SoundPlayer
import style.applyDialogStyle
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import links.openUrl

internal class PromotionNotification(private val owner: NotificationDialog, private val promotion: PromotionV1) : NotificationDialog.NotificationView(promotion) {
    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_promotion, parent, false)
    }


    /**
     * Acknowledges with the "dismiss" action, which is separate from the "cancel" and "link"
     * actions the buttons send.
     */
    override fun onDismiss() {
        SupercellId.sharedServices.notificationApi.acknowledgeNotification("dismiss", promotion.token)
        SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "dismiss")
    }

    override fun onShow() {
        SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "show")
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).applyDialogStyle()
        // When localizedText is set, it is handed to ImageSourceRepo as the image source and fills
        // gameIconView. A null text or a null source leaves the icon as inflated.
        promotion.localizedText?.let {
            ImageSourceRepo.invoke(it)?.let { source ->
                source.successUiWith(view) { v, bitmap ->
                    v.findViewById<ImageView>(R.id.gameIconView)?.setImageBitmap(bitmap)
                }
            }
        }

        // The icon URL goes to ImageSourceRepo with no null check on the result, and the bitmap
        // goes into logoImageView, found from the view passed to the callback.
        ImageSourceRepo(promotion.iconUrl).successUiWith(view) { v, bitmap ->
            v.findViewById<ImageView>(R.id.logoImageView)?.setImageBitmap(bitmap)
        }

        val messageView = view.findViewById<TextView>(R.id.messageTextView).apply {
            TextDirectionFixer.applyFont(this, R.font.supercell_text_android_md)
            textDirection = if (SupercellId.sharedServices.config.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }
        view.findViewById<TextView>(R.id.timestampTextView).apply {
            // The timestamp is always blanked, so no time from the promotion is shown.
            text = ""
        }
        val rejectButton = view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).apply {
            TextDirectionFixer.applyFont(this, R.font.supercell_text_android_bd)
            setTouchFeedback(sound = SoundPlayer.SoundEffect.BUTTON_01)
            setOnClickListener {
                // Both buttons are disabled before acknowledging, so neither a repeat tap nor the
                // other button can send a second acknowledgement while the dialog animates out.
                view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).apply {
                    isEnabled = false
                }
                view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).apply {
                    isEnabled = false
                }
                SupercellId.sharedServices.notificationApi.acknowledgeNotification("cancel", promotion.token)
                SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "click", "Decline")
                owner.animateOut(this@PromotionNotification)
            }
        }
        val acceptButton = view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).apply {
            TextDirectionFixer.applyFont(this, R.font.supercell_text_android_bd)
            setTouchFeedback(sound = SoundPlayer.SoundEffect.BUTTON_01)
            setOnClickListener {
                view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).apply {
                    isEnabled = false
                }
                view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).apply {
                    isEnabled = false
                }
                SupercellId.sharedServices.notificationApi.acknowledgeNotification("link", promotion.token)
                SupercellId.sharedServices.analytics.trackEvent("Promotion Notification", "click", "Accept")
                owner.animateOut(this@PromotionNotification)
                // The link opens on the owner's activity after animateOut has been started, so the
                // URL launches while the dialog leaves.
                owner.activity.openUrl(promotion.link)
            }
        }

        // Without a callback, the message and button texts stay as inflated; with one, each text
        // is replaced by the localization of its key.
        promotion.callback?.let {
            messageView.text = it.localize("messageKey")
            rejectButton.text = it.localize("dismissKey")
            acceptButton.text = it.localize("openKey")
        }
    }
}
