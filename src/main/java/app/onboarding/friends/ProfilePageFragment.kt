/*
 * Lets the user pick an avatar image and a background gradient during onboarding and saves the
 * choice to the profile. Two horizontal lists write their picks into avatarName and
 * avatarBackground. Each pick redraws the AvatarView preview and re-evaluates the continue button.
 * Setup in onViewCreated seeds the selection from the existing profile picture, or from a random
 * catalog pick, and scrolls both lists to it once they are laid out. Continue sends the combined
 * key to the profile repository, and isSubmitting keeps the button disabled until onResult runs
 * through the main activity listener.
 */
package app.onboarding.friends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.Account
import app.account.ui.AvatarAsset
import app.account.ui.AvatarCatalog
import app.account.ui.RecyclerViewScrollTask
import app.account.ui.runAfterLayout
import app.account.ui.setTextDimmed
import app.account.ui.subscribeUiWith
import app.dialog.BaseDialogFragment
import app.dialog.ResultCallback
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment.AvatarBackgroundAdapter
import com.sellerex.id.ui.profilepiceditor.ProfilePicEditorFragment.AvatarImageAdapter
import com.sellerex.id.view.AvatarView
import com.sellerex.id.view.WidthAdjustingMultilineButton
import util.findMainActivity

class ProfilePageFragment: BaseOnboardingFragment(), ResultCallback {
    /**
     * The adapters and layout managers are lateinit and are assigned only in onViewCreated, so
     * they must not be touched before the view exists.
     */
    private lateinit var imageAdapter: AvatarImageAdapter
    private lateinit var backgroundAdapter: AvatarBackgroundAdapter

    private lateinit var imagesLayoutManager: RecyclerView.LayoutManager
    private lateinit var backgroundsLayoutManager: RecyclerView.LayoutManager

    /**
     * The current selection is null until something is chosen. The continue button stays disabled
     * unless both halves are set.
     */
    private var avatarName: String? = null
    private var avatarBackground: Account? = null

    /**
     * Set when an update request starts and cleared only by onResult.
     */
    private var isSubmitting: Boolean = false

    // Views looked up by id, kept until the fragment's view is destroyed.
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboarding_profile_page, container, false)
    }

    override fun onDestroyView() {
        // The listener is removed before the view goes away so that onResult cannot touch views of
        // a destroyed layout.
        findMainActivity()?.removeListener(this)
        super.onDestroyView()
        // Clears the view cache; otherwise findCachedViewById would keep returning views from the
        // old layout after the view is recreated.
        resetState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findMainActivity()?.addListener(this)

        // A blank or missing profile image falls back to a random catalog pair. randomOrNull
        // yields null on an empty catalog, which is why "archer" and the default background are
        // also there as fallbacks.
        val profilePic = onboardingFlow?.profile?.avatarImage?.takeIf { it.isNotBlank() }
            ?: AvatarAsset(
                AvatarCatalog.names.randomOrNull() ?: "archer",
                AvatarCatalog.backgrounds.randomOrNull() ?: AvatarAsset.defaultBackground
            ).key()

        (findCachedViewById(R.id.profile_continue_button) as WidthAdjustingMultilineButton?)?.setOnClickListener {
            // Both halves must be selected to build a key; otherwise the click does nothing.
            val pic = avatarName?.let { name ->
                avatarBackground?.let { bg ->
                    AvatarAsset(name, bg)
                }
            }?.key() ?: return@setOnClickListener

            // The event value is 1 when the user changed the avatar away from the initial key and
            // 0 when they kept it.
            SupercellId.sharedServices.analytics.trackEvent("Onboarding Avatar", "click", "Continue", if (pic != profilePic) 1L else 0L)

            // The button is disabled before the request so a double tap cannot send a second
            // update.
            isSubmitting = true
            updateContinueButton()
            // On success ShowOnboardingFlowAction moves the flow to its next page; on failure
            // ShowErrorAction shows the error.
            SupercellId.sharedServices.profileRepository.updateProfile(
                avatarImage = pic
            ).subscribeUiWith(this, ShowOnboardingFlowAction, ShowErrorAction)
        }

        // Picking a background animates only the gradient and leaves the image still. The preview
        // is drawn with the new bg before the field is updated.
        backgroundAdapter = AvatarBackgroundAdapter(view.context, findMainActivity()) { bg, animationDirection ->
            updateAvatarView(avatarName, bg, AvatarView.AnimationDirection.NONE, animationDirection)
            avatarBackground = bg
            updateContinueButton()
        }.also {
            it.items = AvatarCatalog.backgrounds
        }

        backgroundsLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (findCachedViewById(R.id.avatar_backgrounds) as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = backgroundsLayoutManager
            adapter = backgroundAdapter
        }

        // Picking an image animates only the image and keeps the current background still.
        imageAdapter = AvatarImageAdapter(view.context, findMainActivity()) { path, animationDirection ->
            updateAvatarView(path, avatarBackground, animationDirection, AvatarView.AnimationDirection.NONE)
            avatarName = path
            updateContinueButton()
        }.also {
            it.items = AvatarCatalog.names
        }

        imagesLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (findCachedViewById(R.id.avatar_images) as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = imagesLayoutManager
            adapter = imageAdapter
        }

        // The starting key is split back into name and background so that the lists, the preview
        // and the button all begin from the same selection.
        val avatarAsset = AvatarAsset.parse(profilePic)
        avatarName = avatarAsset.name
        updateContinueButton()
        avatarBackground = avatarAsset.background
        updateContinueButton()
        updateAvatarView(
            avatarAsset.name,
            avatarAsset.background,
            AvatarView.AnimationDirection.NONE,
            AvatarView.AnimationDirection.NONE,
        )

        // indexOf returns -1 for a name not in the catalog, and the highlight then falls back to
        // the first item. The list is scrolled only after layout, because item positions are not
        // known before then.
        val selectionIndex = AvatarCatalog.names.indexOf(avatarAsset.name).let { if (it >= 0) it else 0 }
        imageAdapter.selectedIndex = selectionIndex
        imageAdapter.notifySelection(selectionIndex)

        (findCachedViewById(R.id.avatar_images) as RecyclerView).runAfterLayout(
            RecyclerViewScrollTask(
                findCachedViewById(R.id.avatar_images) as RecyclerView,
                selectionIndex,
            )
        )

        // A fresh Account is built from the parsed colors and matched against the catalog by
        // equality; no match selects index 0.
        val backgroundSelectionIndex = AvatarCatalog.backgrounds.indexOf(
            Account(
                avatarAsset.background.startColor,
                avatarAsset.background.endColor,
            )
        ).let { if (it >= 0) it else 0 }
        backgroundAdapter.selectedIndex = backgroundSelectionIndex
        backgroundAdapter.notifySelection(backgroundSelectionIndex)

        (findCachedViewById(R.id.avatar_backgrounds) as RecyclerView).runAfterLayout(
            RecyclerViewScrollTask(
                findCachedViewById(R.id.avatar_backgrounds) as RecyclerView,
                backgroundSelectionIndex,
            )
        )
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Onboarding Avatar")
    }

    /**
     * Any dialog result ends the submitting state and re-enables the button if the selection is
     * complete.
     */
    override fun onResult(dialog: BaseDialogFragment) {
        isSubmitting = false
        updateContinueButton()
    }

    override fun resetState() {
        viewCache?.clear()
    }

    /**
     * The map is created on first use. A null entry, including an id that was not found, is looked
     * up again on the next call. Returns null while the fragment has no view.
     */
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            cache[id] = cached
        }
        return cached
    }

    private fun updateAvatarView(avatarImage: String?,
                                 avatarBackground: Account?,
                                 avatarAnimation: AvatarView.AnimationDirection,
                                 backgroundAnimation: AvatarView.AnimationDirection) {
        // Nothing is drawn until both an image and a background are known.
        if (avatarImage == null || avatarBackground == null) {
            return
        }

        (findCachedViewById(R.id.profile_image) as AvatarView?)?.setBackgroundGradient(
            avatarBackground.startColor,
            avatarBackground.endColor,
            backgroundAnimation,
        )

        (findCachedViewById(R.id.profile_image) as AvatarView?)?.setAvatar(
            avatarImage,
            avatarAnimation
        )
    }

    /**
     * The text is dimmed only while the selection is incomplete. Enabling also requires that no
     * submit is running: a full selection during a submit gives normal text on a disabled button.
     */
    private fun updateContinueButton() {
        (findCachedViewById(R.id.profile_continue_button) as WidthAdjustingMultilineButton).setTextDimmed(
            avatarName == null || avatarBackground == null
        )
        (findCachedViewById(R.id.profile_continue_button) as WidthAdjustingMultilineButton).isEnabled =
                avatarName != null && avatarBackground != null && !isSubmitting
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
