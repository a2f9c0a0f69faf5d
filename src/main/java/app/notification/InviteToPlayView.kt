/*
 * Card for an invite-to-play notification: it inflates its layout and fills in the game icon,
 * friend picture, message, mute button and play button. The message comes from the badge template,
 * with the sender's name in bold. Show and dismiss are tracked in analytics and in the
 * notification event log, and dismissing also posts a reject request for the sender's scid. The
 * mute and play buttons instead fade the card out through the dialog's animateOut, which removes
 * it without calling onDismiss, so neither of them sends the reject request.
 */
package app.notification

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import account.ConstantTrue3
import account.ResponseHandler3
import app.account.ui.applyFont
import app.account.ui.setTouchFeedback
import app.account.ui.then
import app.account.ui.toDisplayCode
import audio.SoundPlayer
import app.color.resolveColor
import app.identity.Notification2
import app.image2.setImageAsset
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import quadenor.QuadeNorDialog
import app.text.appendStyled
import app.text.setBackgroundStyle
import app.util.loadFont
import app.util.openUrl
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class InviteToPlayView(
        val dialog: NotificationDialog,
        val inviteToPlay: Notification2.VisibleNotification.InviteToPlay
) : NotificationDialog.NotificationView(inviteToPlay) {

    override fun createView(inflater: LayoutInflater, container: ViewGroup) = inflater.inflate(R.layout.dialog_notification_invite_to_play, container, false)

    /**
     * The reject call's result is passed through ResponseHandler3 and then ConstantTrue3 and is
     * not checked here; the log and analytics calls below do not depend on it.
     */
    override fun onDismiss() { val socialClient = SupercellId.sharedServices.socialClient
        socialClient.post("/api/social/v2/friends.rejectInviteToPlay",
        mapOf("scid" to inviteToPlay.scid), null
        ).then(ResponseHandler3(socialClient))
        .then(ConstantTrue3)
        SupercellId.sharedServices.notificationEvents.log("dismiss", inviteToPlay.actionText)
        SupercellId.sharedServices.analytics.trackEvent("Invite To Play Notification", "dismiss") }

    override fun onShow() { SupercellId.sharedServices.analytics.trackEvent("Invite To Play Notification", "show")
        SupercellId.sharedServices.notificationEvents.log("show", inviteToPlay.actionText) }

    override fun bindView(view: View) { val dialogContainer = view.findViewById<ConstraintLayout>(R.id.dialogContainer)
        dialogContainer.setBackgroundStyle()
        val image = view.findViewById<ImageView>(R.id.gameIconView)
        // The icon key is built from the sender's game id, e.g. id "abc" gives "AppIcon_abc.png".
        image.setSrcKey("AppIcon_${inviteToPlay.senderIds.game}.png", true)
        val friendImageView = view.findViewById<ImageView>(R.id.friendImageView)
        friendImageView.setImageAsset(inviteToPlay.image)
        val messageTextView = view.findViewById<TextView>(R.id.messageTextView)
        messageTextView.applyFont(R.font.supercell_text_android_md)

        val badge = inviteToPlay.badge
        val boldTypeface = messageTextView.context.loadFont(R.font.supercell_text_android_bd)
        val black = messageTextView.context.resolveColor(R.color.black)
        // The player text is black when a name exists and gray40 when it falls back to the scid
        // display code.
        @ColorInt val color = if (inviteToPlay.name != null) black else messageTextView.context.resolveColor(R.color.gray40)
        // "player" is replaced by the bold name, else the scid display code, else an empty string;
        // the trailing lambda styles any text it is handed in bold black.
        messageTextView.setTextKeyWithReplacements(badge,
                mapOf("player" to SpannableStringBuilder().apply { boldTypeface.let { font -> appendStyled(inviteToPlay.name ?: inviteToPlay.scid.toDisplayCode() ?: "", font, color)} })) {
            SpannableStringBuilder().apply {
                boldTypeface.let { font2 -> appendStyled(it, font2, black)
                }
            }
        }
        // Direction follows the app's localization setting, not the device locale.
        messageTextView.textDirection = if (SupercellId.sharedServices.localization.isRTL()) android.view.View.TEXT_DIRECTION_RTL else android.view.View.TEXT_DIRECTION_LTR

        val quadeNorButton = view.findViewById<ImageButton>(R.id.snoozeButton)
        quadeNorButton.setSrcKey("icon_mute.png", true)
        quadeNorButton.setTouchFeedback(soundEffect = SoundPlayer.SoundEffect.BUTTON_01)
        // Mute fades the card out and opens QuadeNorDialog. It does not reject the invite.
        quadeNorButton.setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Invite To Play Notification", "click", "Mute Invites")
            dialog.animateOut(this@InviteToPlayView)
            QuadeNorDialog(dialog.activity).show()
        }

        val button = view.findViewById<WidthAdjustingMultilineButton>(R.id.button)
        button.applyFont(R.font.supercell_text_android_bd)
        button.setTextKeyWithFormatter(inviteToPlay.footer, null)
        button.setTouchFeedback(soundEffect = SoundPlayer.SoundEffect.BUTTON_01)
        // With no link the click does nothing: no tracking, no fade, and the card stays.
        button.setOnClickListener { inviteToPlay.link?.let {
                SupercellId.sharedServices.analytics.trackEvent("Invite To Play Notification", "click", "Play")
                SupercellId.sharedServices.notificationEvents.log("link", inviteToPlay.actionText)
                // The card is removed from the dialog only when its 150 ms fade ends, after
                // openUrl below has already been called.
                dialog.animateOut(this@InviteToPlayView)
                dialog.activity.openUrl(it)
            }
        }
    }
}
