/*
 * Shows a dialog notification summing up several friend requests, either new ones or ones still
 * pending, with one button that leads to the connect screen. bindView picks heading and message
 * keys from the request count, builds styled name arguments and starts loading up to three
 * avatars. The message text is not set directly; the keys and arguments go to an AvatarLoader
 * callback, together with a batch that collects the avatar drawables. The connect button, a tap on
 * the notification and a dismissal each report to the notification tracker and to analytics under
 * the title picked from onlyNewRequests.
 */
package app.notification

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.account.ui.AvatarBatch
import app.notification.AvatarLoader
import app.account.ui.AvatarSlotSetter
import app.account.ui.RemoteAvatarFailed
import app.account.ui.RemoteAvatarLoaded
import app.account.ui.ImageSourceRepo
import app.account.ui.applyFont
import app.account.ui.setTouchFeedback
import app.account.ui.subscribeUiWith
import app.analytics.Analytics
import app.identity.Notification2
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import audio.SoundPlayer
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import views.appendWithSpans
import views.applyDialogStyle

class FriendRequestsPendingNotification(
        val manager: NotificationDialog,
        val request: Notification2.VisibleNotification.FriendRequestsPending)
    : NotificationDialog.NotificationView(request) {

    /**
     * Passed as the first argument of every analytics event sent from this class.
     */
    val title = if (request.onlyNewRequests) "New Friend Requests Notification" else "Pending Friend Requests Notification"

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_friend_requests_pending, container, false)
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).applyDialogStyle()

        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey("AppIcon_${SupercellId.sharedServices.config.game}.png", true)
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKey("AccountIconBig.png", true)

        // Title
        view.findViewById<TextView>(R.id.messageTextView).applyFont(R.font.supercell_text_android_md)
        val messageView = view.findViewById<TextView>(R.id.messageTextView)
        // The singular heading covers a count of 1 and also 0 or less; any count above 1 takes the
        // "multiple" variant.
        val headingKey = if (request.onlyNewRequests) {
            if (request.count > 1) {
                "ingame_friend_requests_notification_new_heading_multiple"
            } else {
                "ingame_friend_requests_notification_new_heading"
            }
        } else {
            if (request.count > 1) {
                "ingame_friend_requests_notification_pending_heading_multiple"
            } else {
                "ingame_friend_requests_notification_pending_heading"
            }
        }
        val countArgs = mapOf("count" to request.count.toString())
        // Counts 1 to 3 have their own message keys; any other count, including 0, uses the
        // "multiple" one.
        val messageKey = when (request.count) {
            1 -> "ingame_friend_requests_notification_message_one"
            2 -> "ingame_friend_requests_notification_message_two"
            3 -> "ingame_friend_requests_notification_message_three"
            else -> "ingame_friend_requests_notification_message_multiple"
        }
        // A LinkedHashMap keeps insertion order, so name1, name2 and the rest follow the order of
        // request.requests. Each name is black, and a missing name becomes an empty string.
        val nameArgs = LinkedHashMap<String, CharSequence>()
        nameArgs.putAll(request.requests.mapIndexed { i, it ->
            "name${i + 1}" to SpannableStringBuilder().apply {
                appendWithSpans(it.name ?: "",
                        Pair(ForegroundColorSpan(ContextCompat.getColor(messageView.context, R.color.black)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE))
            }
        })
        // The count beyond three named requests: a count of 5 gives "2" and a count of 2 gives
        // "-1".
        nameArgs["rest_count"] = (request.count - 3).toString()

        // Avatars of the first three requests; remote ones are fetched, the rest are set directly
        val avatars = request.requests.take(3).map { it.image }
        // The loader holds the message view only weakly, so a late avatar load does not keep the
        // view alive.
        val messageReference = WeakReference(messageView)
        val resources = messageView.resources
        val callback = AvatarLoader(headingKey, messageReference, countArgs, nameArgs, messageKey)
        // The drawable and loaded arrays are sized to the avatar list, 0 to 3 slots. They are
        // shared through the batch with the slot setter and every load handler.
        val drawables = arrayOfNulls<Drawable>(avatars.size)
        val loaded = BooleanArray(avatars.size)
        val batch = AvatarBatch(drawables, loaded, callback, resources)
        val slotSetter = AvatarSlotSetter(resources, batch)
        avatars.forEachIndexed { index, image ->
            val url = image.imageURL
            // Each handler gets the index of its slot, so results land in the matching position
            // whatever order they arrive in. Remote loads are subscribed with this notification as
            // first argument.
            if (url != null) {
                ImageSourceRepo.load(url).subscribeUiWith(this,
                        RemoteAvatarLoaded(index, resources, batch, slotSetter),
                        RemoteAvatarFailed(index, image, resources, batch, slotSetter))
            } else {
                slotSetter.setLocalAvatar(index, image.avatarImage)
            }
        }

        view.findViewById<TextView>(R.id.messageTextView).textDirection = if (SupercellId.sharedServices.config.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR

        // Content
        view.findViewById<WidthAdjustingMultilineButton>(R.id.connectButton).applyFont(R.font.supercell_text_android_bd)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.connectButton).setTextKeyWithFormatter("ingame_friend_requests_notification_connect_btn", null)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.connectButton).setTouchFeedback(sound = SoundPlayer.SoundEffect.BUTTON_01)
        // Only the connect button exists, so only it is disabled. The action is tracked before the
        // dialog animates out and the connect screen is presented.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.connectButton).setOnClickListener {
            it.isEnabled = false

            SupercellId.sharedServices.notificationTracker.trackAction("connect", request.scid)
            SupercellId.sharedServices.analyticsTracker.trackEvent(title, "click", "Connect")
            this.manager.animateOut(this)

            SupercellId.present(this.manager.activity, PresentationInfo.Connect)
        }

    }

    override fun onShow() {
        SupercellId.sharedServices.analyticsTracker.trackEvent(title, "show")
    }

    /**
     * A tap on the notification itself does what the connect button does, but is tracked as a
     * "Notification" click.
     */
    override fun onRemoved() {
        SupercellId.sharedServices.notificationTracker.trackAction("connect", request.scid)
        SupercellId.sharedServices.analyticsTracker.trackEvent(title, "click", "Notification")
        this.manager.animateOut(this)

        SupercellId.present(this.manager.activity, PresentationInfo.Connect)
    }

    /**
     * Dismissal reports a "dismiss" action to both trackers and presents nothing.
     */
    override fun onDismiss() {
        SupercellId.sharedServices.notificationTracker.trackAction("dismiss", request.scid)
        SupercellId.sharedServices.analyticsTracker.trackEvent(title, "dismiss")
    }
}
