/*
 * Builds the dialog that invites the player to add in-game friends, or to connect an account first
 * when not logged in. Construction computes loggedIn and then hasFacebookFriend, which reads
 * loggedIn, so their declaration order matters, and both stay fixed for the life of the object.
 * createView picks one of two layouts from these flags, and bindView fills that layout with text
 * keys, fonts and text direction. A button click acknowledges the notification with the model's
 * token, records analytics, presents the matching screen and asks the owner to animate the dialog
 * out.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.ui.Either
import app.account.ui.TextDirectionFixer
import app.account.ui.setTouchFeedback
import app.identity.Friends
import app.identity.Notification2.VisibleNotification.AddIngameFriends
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import audio.SoundPlayer
import style.applyDialogStyle
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class AddIngameFriendsNotification(private val owner: NotificationDialog, private val model: AddIngameFriends) : NotificationDialog.NotificationView(model) {
    private val loggedIn = SupercellId.sharedServices.isLoggedIn()
    /**
     * True only when the remote flag is on and some in-game friend has isFacebookFriend set. When
     * logged in with a friends value, such a friend counts only if no in-game request to its app
     * account was sent from this app, and it has no id or its id is neither a friend nor an
     * invite. Example: a flagged friend whose id is in friendsList is skipped, while a flagged
     * friend with a null id and no sent request makes this true.
     */
    private val hasFacebookFriend: Boolean = run {

        if (!SupercellId.remoteConfiguration.hasFlag(RemoteConfigKey.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED)) {
            return@run false
        }

        val friendsListRepoFriends = SupercellId.sharedServices.friends().value?.left
        val ingameFriends = SupercellId.ingameFriends
        if (loggedIn && friendsListRepoFriends != null) {
            val friendsList = friendsListRepoFriends.friends.map { it.scid }
            val sentInvitesList = friendsListRepoFriends.sentInvites.map { it.scid }

            // Requests sent from other apps are dropped, so an account with a request pending only
            // in another app still counts.
            val sentInGameFriendRequestsList = friendsListRepoFriends.sentInGameFriendRequests
                .filter { it.app == SupercellId.sharedServices.config.app }
                .map { it.appAccount }

            ingameFriends.any {
                it.isFacebookFriend
                        && it.appAccount !in sentInGameFriendRequestsList
                        && (it.supercellId == null
                        || (it.supercellId !in friendsList && it.supercellId !in sentInvitesList))
            }
        } else {
            // Logged out, or no left-side friends value: any flagged in-game friend is enough,
            // with no filtering.
            ingameFriends.any { it.isFacebookFriend }
        }
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val layoutId = when {
            // A logged-out player with a flagged friend still gets the logged-in layout; only a
            // logged-out player with no such friend gets the plain connect layout.
            hasFacebookFriend || loggedIn -> R.layout.dialog_notification_add_ingame_friends_logged_in
            else -> R.layout.dialog_notification_add_ingame_friends
        }
        return inflater.inflate(layoutId, parent, false)
    }

    override fun onShow() {
        SupercellId.sharedServices.analytics.trackEvent("Add In-game Friends Notification", "show")
    }

    override fun bindView(view: View) {
        view.findViewById<ConstraintLayout>(R.id.dialogContainer).applyDialogStyle()
        //set game icon
        view.findViewById<ImageView>(R.id.gameIconView).setSrcKey("id_logo_big.png", true)
        //set logo/box image
        view.findViewById<ImageView>(R.id.logoImageView).setSrcKey("add_friends_deco.png", true)

        val app = SupercellId.sharedServices.config.game

        // The four key pairs vary by whether a flagged friend exists (the _fb suffix) and by login
        // state (add vs connect).
        val (titleText, messageText) = if (hasFacebookFriend) {
            if (loggedIn) {
                "ingame_add_ingame_friends_notification_add_heading_fb" to "ingame_add_ingame_friends_notification_add_message_fb"
            } else {
                "ingame_add_ingame_friends_notification_connect_heading_fb" to "ingame_add_ingame_friends_notification_connect_message_fb"
            }
        } else {
            if (loggedIn) {
                "ingame_add_ingame_friends_notification_add_heading" to "ingame_add_ingame_friends_notification_add_message"
            } else {
                "ingame_add_ingame_friends_notification_connect_heading" to "ingame_add_ingame_friends_notification_connect_message"
            }
        }

        view.findViewById<TextView>(R.id.titleTextView).setTextKeyWithFormatter(titleText, null)
        view.findViewById<TextView>(R.id.titleTextView)?.textDirection = if (SupercellId.sharedServices.config.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR

        val messageFooterTextView = view.findViewById<TextView>(R.id.messageTextView).apply {
            setTextKeyWithFormatter(messageText, null)
            textDirection = if (SupercellId.sharedServices.config.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        }

        // Found with a safe call, so a layout without this view skips the block; the key ends with
        // the game value from config, and the text stays hidden unless hasFacebookFriend is true.
        view.findViewById<TextView>(R.id.warningTextView)?.run {
            setTextKeyWithFormatter("ingame_add_ingame_friends_notification_warning_fb_$app", null)
            visibility = if (hasFacebookFriend) View.VISIBLE else View.GONE
            textDirection = if (SupercellId.sharedServices.config.isRTL) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
            TextDirectionFixer.applyFont(this, R.font.supercell_text_android_md)
        }

        val button = view.findViewById<WidthAdjustingMultilineButton>(R.id.button)
        TextDirectionFixer.applyFont(button, R.font.supercell_text_android_bd)
        // The title and button are bold in both states; only the message font differs, bold when
        // logged in and medium otherwise.
        if (loggedIn) {
            TextDirectionFixer.applyFont(view.findViewById(R.id.titleTextView), R.font.supercell_text_android_bd)
            TextDirectionFixer.applyFont(messageFooterTextView, R.font.supercell_text_android_bd)
            button.setTextKeyWithFormatter("ingame_add_ingame_friends_notification_add_btn", null)
        } else {
            TextDirectionFixer.applyFont(view.findViewById(R.id.titleTextView), R.font.supercell_text_android_bd)
            TextDirectionFixer.applyFont(messageFooterTextView, R.font.supercell_text_android_md)
            button.setTextKeyWithFormatter("ingame_add_ingame_friends_notification_connect_btn", null)
        }

        button.setTouchFeedback(sound = SoundPlayer.SoundEffect.BUTTON_01)
        button.setOnClickListener {
            val categoryLabel: String
            // The button is disabled first, so a second tap during the exit animation cannot
            // acknowledge or present a screen twice.
            view.findViewById<WidthAdjustingMultilineButton>(R.id.button).apply {
                isEnabled = false
            }

            // The acknowledge action and analytics label follow loggedIn as computed at
            // construction, not the login state at click time.
            categoryLabel = if (loggedIn) {
                SupercellId.sharedServices.notificationApi.acknowledgeNotification("add", model.token)
                "Add"
            } else {
                SupercellId.sharedServices.notificationApi.acknowledgeNotification("connect", model.token)
                "Connect"
            }
            SupercellId.sharedServices.analytics.trackEvent("Add In-game Friends Notification", "click", categoryLabel)

            // Logged in opens the in-game friends screen, otherwise the connect screen, both on
            // the owner's activity, before the owner animates the dialog out.
            if (loggedIn) {
                SupercellId.present(owner.activity, PresentationInfo.IngameFriends)
            } else {
                SupercellId.present(owner.activity, PresentationInfo.Connect)
            }
            owner.animateOut(this@AddIngameFriendsNotification)
        }
    }


}
