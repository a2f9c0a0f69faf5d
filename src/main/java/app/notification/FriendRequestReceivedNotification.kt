/*
 * Shows a dialog notification for one incoming friend request, with buttons to reject or accept it
 * and a result state afterwards. bindView fills the inflated layout. Reject dismisses the dialog
 * at once and sends the rejection. Accept disables both buttons and hands off to awaitResponse,
 * which starts the accept call and subscribes handlers to its promise. showResult replaces the two
 * choice buttons with the ok button, sets the accepted or error text, and schedules a dismissal
 * three seconds later through a weak reference.
 */
package app.notification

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
import androidx.core.content.res.ResourcesCompat
import app.account.ui.Either
import app.account.ui.SupercellIdFormatter
import app.account.ui.TypefaceSpan
import app.account.ui.applyFont
import app.account.ui.setTouchFeedback
import app.account.ui.subscribeUiWith
import app.analytics.Analytics
import app.identity.IdPublicProfile
import app.identity.Notification2
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithPairs
import app.image2.setTimeAgoText
import audio.SoundPlayer
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import views.appendWithSpans
import views.applyDialogStyle

class FriendRequestReceivedNotification(
        val manager: NotificationDialog,
        val request: Notification2.VisibleNotification.FriendRequestCreated)
    : NotificationDialog.NotificationView(request) {

    /**
     * The display name falls back from the request's name to the display code of its scid, then to
     * an empty string, so the message always gets a non-null value.
     */
    val playerName = request.name ?: SupercellIdFormatter.toDisplayCode(request.scid) ?: ""
    /**
     * Set to true by awaitResponse once accept is pressed.
     */
    var resolved = false

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.dialog_notification_friend_request_received, container, false)
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).applyDialogStyle()

        // The asset name is built from the configured game: a game value of "abc" gives
        // "AppIcon_abc.png".
        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey("AppIcon_${SupercellId.sharedServices.config.game}.png", true)
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKey("AccountIconBig.png", true)

        // Title
        view.findViewById<TextView>(R.id.messageTextView).applyFont(R.font.supercell_text_android_md)
        // The "player" argument is the name in the bold font and in black. Exclusive-exclusive
        // spans keep text added at either edge from inheriting that styling. The `!!` throws if
        // the bold font cannot be loaded.
        view.findViewById<TextView>(R.id.messageTextView).setTextKeyWithPairs("ingame_friend_request_received_notification_message",
                arrayOf(Pair("player", SpannableStringBuilder().apply {
                    appendWithSpans(playerName,
                            Pair(TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE),
                            Pair(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE))
                })), null)

        // Text direction is forced from the configured RTL flag instead of being left to the
        // view's default.
        view.findViewById<TextView>(R.id.messageTextView).textDirection = if (SupercellId.sharedServices.config.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR

        // Footer
        view.findViewById<TextView>(R.id.timestampTextView).applyFont(R.font.supercell_text_android_md)
        view.findViewById<TextView>(R.id.timestampTextView).setTimeAgoText(request.issuedAt)

        // Controls
        view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).applyFont(R.font.supercell_text_android_bd)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).setTextKeyWithFormatter("ingame_friend_request_received_notification_reject_btn", null)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).setTouchFeedback(sound = SoundPlayer.SoundEffect.BUTTON_01)
        // Both choice buttons are disabled first, so a second tap cannot send a second response.
        // The dialog starts animating out before the rejection is sent.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).setOnClickListener {
            it.isEnabled = false
            view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).isEnabled = false

            SupercellId.sharedServices.analyticsTracker.trackEvent("Friend Request Received Notification", "click", "Decline")
            this.manager.animateOut(this)
            SupercellId.sharedServices.friends().rejectRequest(request.scid)
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).applyFont(R.font.supercell_text_android_bd)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).setTextKeyWithFormatter("ingame_friend_request_received_notification_accept_btn", null)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).setTouchFeedback()
        // Disables both buttons as reject does, but keeps the dialog open so awaitResponse can
        // send the accept and the result can be shown in place.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).setOnClickListener {
            it.isEnabled = false
            view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).isEnabled = false

            SupercellId.sharedServices.analyticsTracker.trackEvent("Friend Request Received Notification", "click", "Accept")

            awaitResponse(this)
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).applyFont(R.font.supercell_text_android_bd)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextKeyWithFormatter("ingame_friend_request_received_notification_ok_btn", null)
        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTouchFeedback()
        // Made visible by showResult. It dismisses the dialog without sending any request.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            SupercellId.sharedServices.analyticsTracker.trackEvent("Friend Request Received Notification", "click", "Okay")

            this.manager.animateOut(this)
        }

        // When the request already carries a result, the view is built straight into its result
        // state.
        request.callback?.let {
            showResult(view, it)
        }
    }

    override fun onShow() {
        SupercellId.sharedServices.analyticsTracker.trackEvent("Friend Request Received Notification", "show")
    }

    /**
     * Removal is tracked as a "Player Profile" click. It then starts the dismiss animation and
     * opens that player's public profile over the manager's activity.
     */
    override fun onRemoved() {
        SupercellId.sharedServices.analyticsTracker.trackEvent("Friend Request Received Notification", "click", "Player Profile")
        this.manager.animateOut(this)
        SupercellId.present(this.manager.activity,
                PresentationInfo.PublicProfile(null, request.scid, request.name, request.image, null))
    }

    /**
     * Left holds the accepted profile and switches to the accepted message with the same styled
     * name. Right holds an exception, which is normalized into the keys for the message text and
     * the ok button label.
     */
    fun showResult(view: View, result: Either<IdPublicProfile, Exception>) {
        if (result is Either.Left) {
            view.findViewById<TextView>(R.id.messageTextView).setTextKeyWithPairs("ingame_friend_request_received_notification_message_accepted",
                    arrayOf(Pair("player", SpannableStringBuilder().apply {
                        appendWithSpans(playerName,
                                Pair(TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE),
                                Pair(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE))
                    })), null)
        } else if (result is Either.Right) {
            val error = NormalizedError.fromException(result.value)
            view.findViewById<TextView>(R.id.messageTextView).setTextKeyWithFormatter(error.textKey, null)
            view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextKeyWithFormatter(error.buttonKey, null)
        }

        // INVISIBLE hides both choice buttons but keeps their space in the layout, and the ok
        // button becomes the only control.
        view.findViewById<View>(R.id.rejectButton).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.acceptButton).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.okButton).visibility = View.VISIBLE

        // Auto-dismiss happens after 3000 ms. If the notification has been collected by then, the
        // task does nothing.
        val selfReference = WeakReference(this)
        view.postDelayed(DismissTask(selfReference), TimeUnit.SECONDS.toMillis(3))
    }

    companion object {
        /**
         * Posted on the view and run later; it starts the dismiss animation only if the
         * notification is still reachable.
         */
        class DismissTask(
            private val reference: WeakReference<FriendRequestReceivedNotification>
        ) : Runnable {
            override fun run() {
                reference.get()?.let { x ->
                    x.manager.animateOut(x)
                }
            }
        }

        /**
         * Marks the notification resolved and, when a root view exists, posts a
         * CancelledDismissTask for 1000 ms later; with a null rootView nothing is scheduled. The
         * accept promise is subscribed twice, once with the notification and once with the
         * manager's activity as first argument. Every handler and the delayed task share one
         * CompletableDeferred.
         */
        fun awaitResponse(x: FriendRequestReceivedNotification) {
            x.resolved = true

            val selfReference = WeakReference(x)

            val deferred = CompletableDeferred<Boolean>()
            x.rootView?.postDelayed(CancelledDismissTask(deferred, selfReference), TimeUnit.SECONDS.toMillis(1))

            val notification = x.request
            val promise = SupercellId.sharedServices.friends().acceptFriendRequest(notification.scid)

            promise.subscribeUiWith(x, OnDonationSuccessHandler(deferred), OnDonationFailureHandler(deferred))
            promise.subscribeUiWith(x.manager.activity, OnSuccessRunOnUiTask(deferred, notification), OnFailureRunOnUiTask(deferred, notification))
        }
    }
}
