/*
 * Drives the general settings tab by filling in the profile's display code, nickname, version and
 * contact text, and by wiring buttons for logout, nickname change, help, FAQ, tutorial and legal
 * links. Profile data comes from the shared profile repository. onResume subscribes
 * profileListener and seeds both switches, and onPause unsubscribes, so live updates reach the
 * view only while the fragment is resumed. Each switch tap hands a profile-update factory to an
 * AsyncDiffer, whose exception binder reports the error and sets the switch back from the server
 * profile.
 */
package app.settings

import donation.ProfileState
import app.dialog.LogoutDialog
import app.dialog.TabFragment
import app.account.ui.AsyncDiffer
import app.account.ui.SupercellIdFormatter
import app.account.ui.WeakFailCallback
import app.account.ui.failUi
import x.ColorResolver
import y.findMainActivity
import y.openUrl

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.DialogButton
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.ui.tutorial.TutorialFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_settings_general_page.*

import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.Date

internal class SettingsGeneralFragment : TabFragment() {

    /**
     * Runs on repository changes while registered, and returns early without a view or state
     * because the synthetic view properties need an inflated layout. The rename button is blue
     * once the current time reaches nameChangeAllowed and gray before that. For example, with
     * nameChangeAllowed set to tomorrow it stays gray.
     */
    private val profileListener: (ProfileState?) -> Unit = { profileState ->
        if (view != null && profileState != null) {
            val profile = profileState.latestProfile
            tag_text_view.text = SupercellIdFormatter.toDisplayCode(profile.scid)
            nickname_text_view.text = profile.name
            change_name_button.setTextColor(
                ColorResolver.resolveColor(change_name_button.context, if (Date() >= profile.nameChangeAllowed) R.color.text_blue else R.color.gray80)
            )
        }
    }

    /**
     * Handles an exception from the online-status update by reporting it, then resetting the
     * switch from serverProfile. With no server profile the switch goes off, and with
     * forcedOfflineStatus true it also ends up unchecked.
     */
    private val onlineStatusBinder = fail@{ e: Exception ->
        findMainActivity()?.apply { showError(e, null) }
        val profile = SupercellId.sharedServices.profileRepository.value?.serverProfile
        val onlineStatus = profile != null && !profile.forcedOfflineStatus
        onlineStatusSwitch.isChecked = onlineStatus
    }

    /**
     * The response handler given here does nothing, so in this class only taps, onResume and the
     * binder above move the switch.
     */
    private val onlineStatusToggle = AsyncDiffer(ProfileSettingsStub, onlineStatusBinder)

    /**
     * Uses the same pattern for friend requests: a null server profile, or
     * blockIncomingFriendRequests set to true, leaves the switch unchecked.
     */
    private val friendRequestsBinder = fail@{ e: Exception ->
        findMainActivity()?.apply { showError(e, null) }
        val profile = SupercellId.sharedServices.profileRepository.value?.serverProfile
        val acceptsFriendRequests = profile != null && !profile.blockIncomingFriendRequests
        receiveFriendRequestsSwitch.isChecked = acceptsFriendRequests
    }

    private val friendRequestsToggle = AsyncDiffer(FriendRequestsStub, friendRequestsBinder)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_general_page, container, false)
    }

    override fun onPause() {
        // Removal needs the same lambda instance that onResume added, which is why the listener is
        // kept in a field.
        SupercellId.sharedServices.profileRepository.removeListener(profileListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        SupercellId.sharedServices.profileRepository.addListener(profileListener)

        // The listener never sets the switches, so each resume sets them here from latestProfile.
        // If the repository has no value, they keep their previous state.
        val profile = SupercellId.sharedServices.profileRepository.value?.latestProfile
        if (profile != null) {
            onlineStatusSwitch.isChecked = !profile.forcedOfflineStatus
            receiveFriendRequestsSwitch.isChecked = !profile.blockIncomingFriendRequests
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        versionLabel.text = "Version ${SupercellId.versionString} ${SupercellId.sharedServices.appInfo.versionSuffix}"
        contact_detail_label.text = SupercellId.sharedServices.contactDetail

        logoutButton.setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Log out")

            val activity = findMainActivity()
            if (activity != null) {
                // The dialog's texts are given as four key strings, and confirming runs
                // LogoutConfirmAction.
                val newDialog = LogoutDialog.newInstance(
                        "account_confirm_heading",
                        "account_confirm_description",
                        "account_confirm_btn_confirm",
                        "account_confirm_btn_cancel"
                )
                newDialog.onOkAction = LogoutConfirmAction
                activity.showDialog(newDialog, "popupDialog")
            }
        }

        change_name_button.setOnClickListener {
            val profile = SupercellId.sharedServices.profileRepository.value?.latestProfile
            // A missing profile counts as not allowed. For example, if nameChangeAllowed is later
            // than now, the cannot_change_nickname message is shown and no dialog opens.
            if (profile == null || Date() < profile.nameChangeAllowed) {
                findMainActivity()?.showErrorMessage("cannot_change_nickname", null)
            } else {
                SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Change name")

                val activity = findMainActivity()
                if (activity != null) {
                    val currentName = profile.name
                    val newDialog = NicknameDialog()
                    // Without a current name, the dialog gets no arguments bundle at all.
                    if (currentName != null) {
                        newDialog.arguments = Bundle().apply { putString("currentNicknameKey", currentName) }
                    }
                    activity.showDialog(newDialog, "popupDialog")
                    // Only the positive button with a non-null name calls updateProfile, and any
                    // other result is dropped without an event.
                    newDialog.listener = l@{ _, buttonType, newName ->
                        if (buttonType == DialogButton.POSITIVE && newName != null) {
                            SupercellId.sharedServices.analytics.trackEvent("Edit nickname dialog", "click", "Continue")
                            val update = SupercellId.sharedServices.profileRepository.updateProfile(newName)
                            // The activity is held through a WeakReference, so the failure
                            // callback does not keep it reachable, and errors are routed to
                            // ActivityErrorHandler.
                            failUi(update, WeakFailCallback(WeakReference(findMainActivity()), ActivityErrorHandler))
                        }
                    }
                }
            }
        }

        infoButtonSupercellId.setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "What is Supercell ID?")

            val activity = findMainActivity()
            activity?.showEntry(TutorialFragment.BackStackEntry(false), null)
        }

        infoButtonFaq.setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "FAQ")

            val activity = findMainActivity()
            activity?.showEntry(FaqFragment.BackStackEntry(true), null)
        }

        infoButtonTutorial.setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Tutorial Video")
            findMainActivity()?.openUrl("https://youtu.be/VymLtGx_itc")
        }

        onlineStatusSwitch.setOnClickListener {
            // The switch has already toggled when the click listener runs, so this reads the new
            // state, which is sent as 1 for on and 0 for off.
            val checked = onlineStatusSwitch.isChecked
            SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Appear online", if (checked) 1L else 0L)
            if (view != null) {
                // Each tap builds a fresh OnlineStatusUpdate, which sends forcedOfflineStatus as
                // the inverse of checked.
                onlineStatusToggle.scheduleUpdate(500, OnlineStatusUpdate(checked))
            }
        }

        receiveFriendRequestsSwitch.setOnClickListener {
            val checked = receiveFriendRequestsSwitch.isChecked
            SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Receive friend requests", if (checked) 1L else 0L)
            if (view != null) {
                friendRequestsToggle.scheduleUpdate(500, FriendRequestsUpdate(checked))
            }
        }

        // Uses the self-help portal when it is available, dismissing without animation afterwards.
        // Otherwise it uses the game help link if that parses as a URL, and otherwise null, which
        // hides the help button and its spacer.
        val selfHelpAction: (() -> Unit)? = if (SupercellId.isSelfHelpPortalAvailable) {
            {
                SupercellId.openSelfHelpPortal()
                findMainActivity()?.let { SupercellId.dismissWithoutAnimation(it) }
            }
        } else {
            val helpLink = SupercellId.sharedServices.appInfo.gameHelpLink
            // The help button is only offered for a well-formed link
            val isValidLink = helpLink != null && try {
                URL(helpLink)
                true
            } catch (e: MalformedURLException) {
                false
            }
            if (isValidLink) {
                {
                    findMainActivity()?.openUrl(SupercellId.sharedServices.appInfo.gameHelpLink!!)
                }
            } else {
                null
            }
        }
        if (selfHelpAction != null) {
            // ActionClickListener logs the help click before running the chosen action.
            infoButtonHelp.setOnClickListener(ActionClickListener(selfHelpAction))
        } else {
            infoSpacerHelp.visibility = View.GONE
            infoButtonHelp.visibility = View.GONE
        }

        infoButtonTermsOfService.setOnClickListener {
            // The URL comes from remote config, and if it is null the tap does nothing and sends
            // no event; the privacy policy button below follows the same rule.
            val url = SupercellId.sharedServices.remoteConfig.getString("account_settings_info_tos_url")
            if (url != null) {
                SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Terms of Service")
                findMainActivity()?.openUrl(url)
            }
        }

        infoButtonPrivacyPolicy.setOnClickListener {
            val url = SupercellId.sharedServices.remoteConfig.getString("account_settings_info_pp_url")
            if (url != null) {
                SupercellId.sharedServices.analytics.trackEvent("Settings", "click", "Privacy Policy")
                findMainActivity()?.openUrl(url)
            }
        }
    }

    override fun onTabSelected() {
        // Records a Settings screen view whenever this tab is reported as selected.
        SupercellId.sharedServices.analytics.trackView("Settings")
    }
}
