/*
 * Shows a received-donation notification and runs its accept, decline and acknowledge flows. init
 * derives the sender name and game key, and bindView fills the layout and wires the buttons.
 * showResult swaps the choice buttons for the ok button and schedules dismissal. acceptDonation
 * races the shop's accept result against a one-second timeout through a CompletableDeferred. A
 * result that wins is shown in place; after a timeout, the activity-side subscription re-presents
 * the donation with the result attached as its callback, which bindView then shows. Delayed tasks
 * hold this view only weakly.
 */
package app.notification

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithPairs
import app.image2.setTimeAgoText
import app.view.appendWithSpans
import app.view.applyDialogStyle
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import dialog.ConfirmDialog
import app.identity.Notification2
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CancellationException

class DonationReceivedNotification(val controller: NotificationDialog, val donation: Notification2.VisibleNotification.DonationReceived) : NotificationDialog.NotificationView(donation) {

    /**
     * Bold name shown in the messages; it is empty when the shop item status is not a received
     * donation.
     */
    val senderName: String
    val gameKey: String

    var accepting = false

    init {
        var name: String? = null
        val status = donation.shopItem.status
        if (status is ShopItemStatus.DonationReceived) {
            name = status.name
            // Without a sender name, the sender's id is shown in display-code form instead.
            if (name == null) {
                name = SupercellIdFormatter.toDisplayCode(status.fromScid)
            }
        }
        this.senderName = name.orEmpty()
        // first() throws NoSuchElementException on an empty application list, so a donation needs
        // at least one application.
        this.gameKey = donation.shopItem.applications.first()
    }

    /**
     * Tracks a click labelled Messages, dismisses this notification and then opens the Messages
     * screen on the controller's activity.
     */
    override fun onRemoved() {
        SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification", "click", "Messages")
        controller.animateOut(this@DonationReceivedNotification)
        SupercellId.present(controller.activity, PresentationInfo.Messages)
    }

    /**
     * attachToRoot is false, so the view gets the group's layout params but attaching it is left
     * to the caller.
     */
    override fun createView(inflater: LayoutInflater, group: ViewGroup): View =
            inflater.inflate(R.layout.dialog_notification_donation_received, group, false)

    /**
     * Records the show with analytics and reports it together with the donation's token.
     */
    override fun onShow() {
        SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification", "show")
        SupercellId.sharedServices.notificationTracker.show("show", donation.token)
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).applyDialogStyle()
        // The icon key is built from the game key, e.g. game key g gives AppIcon_g.png.
        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey("AppIcon_$gameKey.png", true)
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKey("AccountIconBig.png", true)
        view.findViewById<TextView>(R.id.messageTextView).run {
            applyFont(R.font.supercell_text_android_md)
            // The key combines the game key and the shop item type, lowercased with Locale.ENGLISH
            // so the result does not change with the device locale; e.g. game g and type value GEM
            // end in _g_gem. The player placeholder gets the sender name in bold black, and the
            // trailing lambda wraps the string it receives in the same spans.
            setTextKeyWithPairs("ingame_donation_received_notification_message_${gameKey}_${donation.shopItem.type.value.toLowerCase(Locale.ENGLISH)}",
                    "player" to SpannableStringBuilder().apply {
                        appendWithSpans(senderName,
                                TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }) {
                SpannableStringBuilder().apply {
                    appendWithSpans(it,
                            TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // Text direction follows the localization's RTL flag rather than the view's default.
            textDirection = if (SupercellId.sharedServices.localization.isRTL()) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }

        // Show time
        view.findViewById<TextView>(R.id.timestampTextView).run {
            applyFont(R.font.supercell_text_android_md)
            // Shows the time elapsed since the donation was issued.
            setTimeAgoText(donation.issuedAt)
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.rejectButton).run {
            applyFont(R.font.supercell_text_android_bd)
            setTextKeyWithFormatter("ingame_donation_received_notification_reject_btn", null)
            setTouchFeedback(0, 0)
            setOnClickListener {
                // Both buttons are disabled while the confirm dialog is open so a second tap
                // cannot start another flow. Only cancelling the dialog re-enables them.
                view.findViewById<Button>(R.id.rejectButton).isEnabled = false
                view.findViewById<Button>(R.id.acceptButton).isEnabled = false

                SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification", "click", "Decline")

                val dialog = ConfirmDialog(controller.activity,
                        "account_received_donation_confirm_decline_heading",
                        "account_received_donation_confirm_decline_btn_confirm",
                        "account_received_donation_confirm_decline_btn_cancel",
                        "account_received_donation_confirm_decline_description")

                dialog.setOkListener {
                    SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification - Confirm Decline", "click", "Confirm")
                    // Confirming dismisses the notification before sending the rejection, and the
                    // rejection's outcome is not observed here.
                    controller.animateOut(this@DonationReceivedNotification)
                    SupercellId.sharedServices.shop().rejectItem(donation.shopItem)
                }

                dialog.setCancelListener {
                    SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification - Confirm Decline", "click", "Cancel")
                    view.findViewById<Button>(R.id.rejectButton).isEnabled = true
                    view.findViewById<Button>(R.id.acceptButton).isEnabled = true
                }

                dialog.show()
            }
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.acceptButton).run {
            applyFont(R.font.supercell_text_android_bd)
            setTextKeyWithFormatter("ingame_donation_received_notification_accept_btn", null)
            setTouchFeedback(0, 0)
            setOnClickListener {
                // The buttons stay disabled from here on, and showResult later hides them.
                view.findViewById<Button>(R.id.rejectButton).isEnabled = false
                view.findViewById<Button>(R.id.acceptButton).isEnabled = false

                SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification", "click", "Accept")
                acceptDonation()
            }
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).run {
            applyFont(R.font.supercell_text_android_bd)
            setTextKeyWithFormatter("ingame_donation_received_notification_ok_btn", null)
            setTouchFeedback(0, 0)
            setOnClickListener {
                SupercellId.sharedServices.analytics.trackEvent("Donation Received Notification", "click", "Okay")
                // Only dismisses the notification; no shop call is made.
                controller.animateOut(this@DonationReceivedNotification)
            }
        }

        // Check if there are results and if so show them
        donation.callback?.let { showResult(view, it) }
    }

    /**
     * Only the first completion of deferred takes effect, because complete and
     * completeExceptionally return false once it is done. As a result, exactly one of the timeout
     * and the in-view result handlers reacts.
     */
    private fun acceptDonation() {
        accepting = true

        // The weak reference lets the timeout run without keeping a dismissed notification alive.
        val reference = WeakReference(this)
        val deferred: kotlinx.coroutines.CompletableDeferred<Boolean> = kotlinx.coroutines.CompletableDeferred()

        // Dismisses the notification if no result has arrived after a second
        rootView?.postDelayed({
            // Completing with a CancellationException marks the deferred cancelled, which the
            // activity-side subscription below checks.
            if (deferred.completeExceptionally(CancellationException())) {
                reference.get()?.let {
                    it.controller.animateOut(it)
                }
            }
        }, 1000)

        val result = SupercellId.sharedServices.shop().acceptItem(donation.shopItem)
        // This subscription is given this view and shows the result in place only if it arrives
        // before the timeout.
        result.subscribeUiWith(this, { _, item ->
            if (deferred.complete(true)) {
                rootView?.let { view -> showResult(view, Either.Left(item)) }
            }
        }, { _, error ->
            if (deferred.complete(false)) {
                rootView?.let { view -> showResult(view, Either.Right(error)) }
            }
        })
        // The second subscription is given the activity instead of this view and acts only when
        // the timeout won. For example, a result arriving at 1.4 s finds the deferred cancelled,
        // so the donation is re-presented with the result attached, 500 ms later through
        // ActivityDelayedTask.
        result.subscribeUiWith(controller.activity, { activity, item ->
            if (deferred.isCancelled) {
                activity.runOnUiThread(ActivityDelayedTask(WeakReference<Activity>(activity), donation.withCallback(Either.Left(item))))
            }
        }, { activity, error ->
            if (deferred.isCancelled) {
                activity.runOnUiThread(ActivityDelayedTask(WeakReference<Activity>(activity), donation.withCallback(Either.Right(error))))
            }
        })
    }

    /**
     * Used both for live results and for a callback found in bindView. Left shows the accepted
     * message for the returned item, while Right maps the exception to text and button keys
     * through NormalizedError.
     */
    fun showResult(view: View, result: Either<IdShopItem, Exception>) {
        when (result) {
            is Either.Left -> {
                // The key uses the returned item's first application and lowercased type, so it
                // can differ from the game key shown before.
                view.findViewById<TextView>(R.id.messageTextView).setTextKeyWithPairs("ingame_donation_received_notification_message_accepted_${result.value.applications.first()}_${result.value.type.value.toLowerCase(Locale.ENGLISH)}") {
                    SpannableStringBuilder().apply {
                        appendWithSpans(senderName,
                                TypefaceSpan(ResourcesCompat.getFont(view.context, R.font.supercell_text_android_bd)!!) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.black)) to Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            is Either.Right -> {
                val error = NormalizedError.fromException(result.value)
                view.findViewById<TextView>(R.id.messageTextView).setTextKeyWithFormatter(error.textKey, null)
                view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextKeyWithFormatter(error.buttonKey, null)
            }
        }

        // INVISIBLE keeps the buttons' space in the layout while only ok remains usable.
        view.findViewById<Button>(R.id.rejectButton).visibility = View.INVISIBLE
        view.findViewById<Button>(R.id.acceptButton).visibility = View.INVISIBLE
        view.findViewById<Button>(R.id.okButton).visibility = View.VISIBLE

        // Dismisses automatically after 3 seconds; the weak reference avoids holding a
        // notification that is already gone.
        view.postDelayed(DismissLaterTask(WeakReference(this)), 3000)
    }

    /**
     * Delayed dismissal that does nothing once the notification has been collected.
     */
    class DismissLaterTask(val reference: WeakReference<DonationReceivedNotification>) : java.lang.Runnable {
        override fun run() {
            reference.get()?.let {
                it.controller.animateOut(it)
            }
        }
    }
}
