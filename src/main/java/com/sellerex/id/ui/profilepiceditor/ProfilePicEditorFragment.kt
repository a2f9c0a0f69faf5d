/*
 * Lets a user pick an avatar portrait and a gradient background from AvatarCatalog, preview the
 * pair live and write it back to the profile repository. A repository listener fills in both the
 * baseline values and the current selection. The two horizontal lists' tap callbacks change only
 * the selection, and hasUnsavedChanges compares the two pairs. That comparison decides whether the
 * Save text is dimmed, whether each back handler opens the save-or-discard dialog, and whether
 * Save writes anything. The back-stack entry picks the head and navigation fragments and sizes the
 * layout. The nested navigation fragments find this fragment again through the body container.
 */
package com.sellerex.id.ui.profilepiceditor

import app.account.ui.Account
import app.account.ui.AvatarAsset
import app.account.ui.AvatarCatalog
import app.account.ui.AvatarImageUpdater
import app.account.ui.RecyclerViewScrollTask
import account.failWeak
import account.runOnLayout
import account.setTextDimmed
import account.setTitleKey
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import com.sellerex.id.view.AvatarView
import com.sellerex.id.view.SubPageTabLayout
import com.sellerex.id.view.WidthAdjustingMultilineButton
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.ChoiceDialog
import app.dialog.FeatureCheck
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.NavigationBackFragment
import donation.ProfileState
import app.util.dp
import extensions.findMainActivity
import app.util.roundPx
import profilepic.AvatarOptionClickListener
import profilepic.NameOptionClickListener
import profilepic.ShowErrorHandler

class ProfilePicEditorFragment : BaseFragment() {

    /**
     * Carries no data, so writeToParcel writes nothing and CREATOR rebuilds a fresh entry; every
     * layout choice below is worked out from the activity at call time.
     */
    class BackStackEntry() : BackStack.Entry(), KParcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry {
                    return BackStackEntry()
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override val fragmentClass: Class<out BaseFragment>
            get() = ProfilePicEditorFragment::class.java

        /**
         * When FeatureCheck passes for the activity, the editor's own head fragment is used;
         * otherwise the generic narrow logged-in head is shown.
         */
        override fun getHeadClass(activity: MainActivity): Class<out BaseFragment> {
            return if (FeatureCheck.check(activity)) ProfilePicEditorHeadFragment::class.java else HeadLoggedInNarrowFragment::class.java
        }

        /**
         * Pairs with getHeadClass: the same check selects the compact landscape back button;
         * otherwise it uses the navigation fragment whose button set also includes the close
         * button.
         */
        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
            return if (FeatureCheck.check(activity)) {
                ProfilePicEditorCompactBackFragment::class.java
            } else {
                ProfilePicEditorBackFragment::class.java
            }
        }

        /**
         * Always true, since isTitleVisible is a constant.
         */
        override fun isOverlay(): Boolean = isTitleVisible

        val hasBackButton: Boolean = true
        private val isTitleVisible = true

        /**
         * Slides only when FeatureCheck fails, which is the case that uses the non-compact
         * navigation fragment.
         */
        override fun usesSlideAnimation(activity: MainActivity): Boolean {
            return !FeatureCheck.check(activity)
        }

        /**
         * Fixed at 64dp plus the navigation width; the viewport and head widths are ignored.
         */
        override fun computeWidth(mainActivity: MainActivity, viewPortWidth: Int, navigationPortWidth: Int, headPortWidth: Int): Int {
            return roundPx(dp(64)) + navigationPortWidth
        }

        /**
         * The space left after the navigation, the head and a 320dp reserve is clamped. Example: a
         * viewport of 800dp with 100dp navigation and a 300dp head leaves 80dp, which is raised to
         * 175dp. The result is then rounded to pixels and the navigation width is added back.
         */
        override fun getSidebarWidth(mainActivity: MainActivity, viewPortWidth: Int, navigationPortWidth: Int, headPortWidth: Int): Int {
            // The sidebar body width is clamped between 175dp and 280dp.
            val regularWidth = viewPortWidth - navigationPortWidth - headPortWidth - dp(320)
            val minLandscapeWidth = dp(320 - 145)
            val maxLandscapeWidth = dp(600 - 320)
            val sidebarBodyWidth = when {
                regularWidth < minLandscapeWidth -> minLandscapeWidth
                regularWidth > maxLandscapeWidth -> maxLandscapeWidth
                else -> regularWidth
            }
            return roundPx(sidebarBodyWidth) + navigationPortWidth
        }
    }

    /**
     * Header shown beside the body; applyAvatarPreview and the profile listener find it in the
     * head container and update its head_profile_image.
     */
    class ProfilePicEditorHeadFragment : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_profile_pic_editor_head, container, false)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    class ProfilePicEditorBackFragment : NavigationBackFragment() {

        companion object {
            private val navigationButtonIds = setOf(R.id.navigation_back_button, R.id.navigation_close_button)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Finds the editor in the body container; if none is there, back does nothing. It logs
         * whether edits were pending, then either asks to save or leaves the page.
         */
        override fun handleBackAction(view: View) {
            fragmentManager?.fragments
                    ?.filter { it.id == R.id.body }
                    ?.filterIsInstance<ProfilePicEditorFragment>()
                    ?.firstOrNull()?.apply {
                SupercellId.sharedServices.analytics.trackEvent("Profile Picture Editor", "click", "Back", if (this.hasUnsavedChanges()) 1L else 0L)
                if (this.hasUnsavedChanges()) {
                    this.showSaveDialog()
                } else {
                    findMainActivity()?.handleBack()
                }
            }
        }
    }

    class ProfilePicEditorCompactBackFragment : BaseLandscapeBackButtonFragment() {

        companion object {
            private val navigationButtonIds = setOf(R.id.navigation_back_button)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Same flow as ProfilePicEditorBackFragment.handleBackAction, used with the compact
         * navigation.
         */
        override fun handleBackAction(view: View) {
            fragmentManager?.fragments
                    ?.filter { it.id == R.id.body }
                    ?.filterIsInstance<ProfilePicEditorFragment>()
                    ?.firstOrNull()?.apply {
                SupercellId.sharedServices.analytics.trackEvent("Profile Picture Editor", "click", "Back", if (this.hasUnsavedChanges()) 1L else 0L)
                if (this.hasUnsavedChanges()) {
                    this.showSaveDialog()
                } else {
                    findMainActivity()?.handleBack()
                }
            }
        }
    }

    /**
     * The collapse range equals this 20dp corner radius, in pixels.
     */
    private val cornerRadius = dp(20)
    override val collapseRange: Float get() = cornerRadius.toFloat()

    /**
     * Back from the body itself: the event value is 1 when edits are pending, and pending edits
     * open the save dialog instead of leaving.
     */
    override fun handleBackAction(view: View) {
        SupercellId.sharedServices.analytics.trackEvent("Profile Picture Editor", "click", "Back", if (this.hasUnsavedChanges()) 1L else 0L)
        if (hasUnsavedChanges()) {
            showSaveDialog()
        } else {
            findMainActivity()?.handleBack()
        }
    }

    /**
     * True only when both current selections are set and at least one differs from its baseline.
     * Example: with baseline (A, bg1), a selection of (A, null) counts as unchanged until a
     * background is picked, while (B, bg1) counts as changed.
     */
    fun hasUnsavedChanges(): Boolean {
        return (avatarBackground != null && avatarName != null && (avatarBackground != originalAvatarBackground || avatarName != originalAvatarName))
    }

    /**
     * Does nothing if no main activity is found. Strings are passed as localization keys, and the
     * dialog's OK and Discard buttons are handled by SaveChangesListener.
     */
    fun showSaveDialog() {
        findMainActivity()?.also {
            val dialog = ChoiceDialog()
            val arguments = dialog.arguments ?: Bundle()
            arguments.putString("titleKey", "account_profile_wizard_dialog_save_heading")
            arguments.putString("textKey", null)
            arguments.putString("okButtonKey", "account_profile_wizard_dialog_save_btn_ok")
            arguments.putString("cancelButtonKey", "account_profile_wizard_dialog_save_btn_discard")
            arguments.putStringArrayList("titleStringKey", null)
            arguments.putStringArrayList("textStringKey", null)
            dialog.arguments = arguments
            dialog.onChoice = SaveChangesListener(dialog, this)
            it.showDialog(dialog, "popupDialog")
        }
    }

    /**
     * Set in onViewCreated. The profile listener, setAvatarImage and setAvatarBackground all use
     * these adapters, so they must not run before the view exists.
     */
    lateinit var avatarImagesLayoutManager: RecyclerView.LayoutManager
    lateinit var avatarImageAdapter: AvatarImageAdapter

    lateinit var avatarBackgroundsLayoutManager: RecyclerView.LayoutManager
    lateinit var avatarBackgroundAdapter: AvatarBackgroundAdapter

    /**
     * Runs on each profile repository change while the fragment is added. A remote picture URL is
     * shown as it is and clears both the baseline and the selection. Otherwise the stored avatar
     * key is parsed and becomes both baseline and selection, so Save ends up dimmed.
     */
    private val profileChangeListener: (ProfileState?) -> Unit = { profileState ->
        if (isAdded) {
            val profilePictureURL = profileState?.latestProfile?.imageURL

            if (profilePictureURL != null) {
                view?.findViewById<AvatarView>(R.id.profile_image)?.setImageURL(profilePictureURL)
                (fragmentManager?.fragments
                        ?.filter { it.id == R.id.head }
                        ?.filterIsInstance<ProfilePicEditorHeadFragment>()
                        ?.firstOrNull() as? BaseFragment)?.apply {
                    view?.findViewById<AvatarView>(R.id.head_profile_image)?.setImageURL(profilePictureURL)
                }

                // With null, indexOf returns -1, which equals NO_POSITION, so the baseline becomes
                // null and no list item is marked.
                setAvatarImage(null)
                setAvatarBackground(null)

                setSelectedImage(null)
                setSelectedBackground(null)
            } else {
                // A missing profile or avatar image is parsed as an empty string instead of failing.
                val avatarImageValue = profileState?.latestProfile?.avatarImage ?: ""
                val avatarAsset = AvatarAsset.parse(avatarImageValue)

                applyAvatarPreview(avatarAsset.name, avatarAsset.background, AvatarView.AnimationDirection.NONE, AvatarView.AnimationDirection.NONE)

                // The baseline is set before the selection, so that by the time setSelectedImage
                // and setSelectedBackground recheck the Save button, both sides already match. A
                // name or background that is not in the catalog leaves its baseline null, so the
                // non-null selection then counts as a change.
                setAvatarImage(avatarAsset.name)
                setAvatarBackground(avatarAsset.background)

                setSelectedImage(avatarAsset.name)
                setSelectedBackground(avatarAsset.background)
            }
        }
    }

    /**
     * Current selection, changed by list taps and by the profile listener, and read by
     * saveProfile.
     */
    var avatarName: String? = null
    var avatarBackground: Account? = null

    /**
     * Baseline that the selection is compared with. Apart from the reset in onActivityCreated, it
     * is written only by setAvatarImage and setAvatarBackground, which store the catalog entry or
     * null.
     */
    private var originalAvatarName: String? = null
    private var originalAvatarBackground: Account? = null

    /**
     * Runs after onViewCreated, so the adapters exist before the listener is registered. The
     * baseline starts as null until the listener supplies one.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        originalAvatarName = null
        originalAvatarBackground = null

        SupercellId.sharedServices.profileRepository.addListener(profileChangeListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_pic_editor, container, false)
    }

    /**
     * Unregistered here, pairing with the registration in onActivityCreated, because the listener
     * writes into this view and its lists.
     */
    override fun onDestroyView() {
        SupercellId.sharedServices.profileRepository.removeListener(profileChangeListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        SupercellId.sharedServices.analytics.trackView("Profile Picture Editor")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SubPageTabLayout>(R.id.toolbar_tabs).setTitleKey("account_profile_wizard_edit_profile_pic")

        // Cancel leaves without saving or asking, even when edits are pending.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Profile Picture Editor", "click", "Cancel")
            findMainActivity()?.handleBack()
        }

        // Writes only when something changed, but always leaves the page afterwards; the event
        // value records which case applied.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.saveButton).setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Profile Picture Editor", "click", "Save", if (this.hasUnsavedChanges()) 1L else 0L)
            if (hasUnsavedChanges()) {
                saveProfile(this)
            }
            findMainActivity()?.handleBack()
        }

        // A background tap previews the new gradient with the tap's animation, leaves the portrait
        // unanimated, then records the selection.
        avatarBackgroundAdapter = AvatarBackgroundAdapter(view.context, findMainActivity()) { selectedAvatarBackground, animationDirection ->
            applyAvatarPreview(avatarName, selectedAvatarBackground, AvatarView.AnimationDirection.NONE, animationDirection)
            setSelectedBackground(selectedAvatarBackground)
        }

        avatarBackgroundAdapter.items = AvatarCatalog.backgrounds
        avatarBackgroundsLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds).apply {
            setHasFixedSize(true)
            layoutManager = avatarBackgroundsLayoutManager
            adapter = avatarBackgroundAdapter
        }

        // A portrait tap also makes sure a background exists. If none is selected, the first
        // catalog background is chosen, marked and scrolled to, so that the preview and the save
        // get a full pair. With an empty catalog the position stays NO_POSITION and the background
        // stays null.
        avatarImageAdapter = AvatarImageAdapter(view.context, findMainActivity()) { selectedAvatarImageName, animationDirection ->
            if (this.avatarBackground == null) {
                val firstPosition = if (AvatarCatalog.backgrounds.size > 0) { 0 } else { RecyclerView.NO_POSITION }
                this.setSelectedBackground(AvatarCatalog.backgrounds.getOrNull(firstPosition))

                avatarBackgroundAdapter.selectedPosition = firstPosition

                if (firstPosition != RecyclerView.NO_POSITION) {
                    avatarBackgroundAdapter.notifyItemChanged(firstPosition)
                    // Scroll the list so that the selected item is centered.
                    val avatarBackgrounds = requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds)
                    avatarBackgrounds.runOnLayout(RecyclerViewScrollTask(avatarBackgrounds, firstPosition))
                }
            }

            // this.avatarBackground is read after the fallback above, so the preview uses the
            // background just chosen.
            applyAvatarPreview(selectedAvatarImageName, this.avatarBackground, animationDirection, AvatarView.AnimationDirection.NONE)
            setSelectedImage(selectedAvatarImageName)
        }

        avatarImageAdapter.items = AvatarCatalog.images
        avatarImagesLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.avatar_images).apply {
            setHasFixedSize(true)
            layoutManager = avatarImagesLayoutManager
            adapter = avatarImageAdapter
        }
    }

    /**
     * Sets the background baseline and the list mark without touching the current selection.
     * indexOf maps a value outside the catalog to -1, which equals NO_POSITION, so nothing is
     * redrawn or scrolled and the baseline becomes null.
     */
    @JvmName("applyAvatarBackground")
    fun setAvatarBackground(n: Account?) {
        val position = AvatarCatalog.backgrounds.indexOf(n)

        originalAvatarBackground = AvatarCatalog.backgrounds.getOrNull(position)

        avatarBackgroundAdapter.selectedPosition = position
        if (position != RecyclerView.NO_POSITION) {
            avatarBackgroundAdapter.notifyItemChanged(position)
            val avatarBackgrounds = requireView().findViewById<RecyclerView>(R.id.avatar_backgrounds)
            // The scroll is queued through runOnLayout as a RecyclerViewScrollTask for this list.
            avatarBackgrounds.runOnLayout(RecyclerViewScrollTask(avatarBackgrounds, position))
        }
    }

    /**
     * Portrait counterpart of setAvatarBackground, with the same NO_POSITION handling.
     */
    fun setAvatarImage(n: String?) {
        val position = AvatarCatalog.images.indexOf(n)

        originalAvatarName = AvatarCatalog.images.getOrNull(position)

        avatarImageAdapter.selectedPosition = position
        if (position != RecyclerView.NO_POSITION) {
            avatarImageAdapter.notifyItemChanged(position)
            val avatarImages = requireView().findViewById<RecyclerView>(R.id.avatar_images)
            avatarImages.runOnLayout(RecyclerViewScrollTask(avatarImages, position))
        }
    }

    /**
     * Updates the selection and dims the Save text when there is nothing to save; if the view is
     * already gone, only the field changes.
     */
    fun setSelectedBackground(n: Account?) {
        avatarBackground = n
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.saveButton)?.apply {
            setTextDimmed(!hasUnsavedChanges())
        }
    }

    fun setSelectedImage(n: String?) {
        avatarName = n
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.saveButton)?.apply {
            setTextDimmed(!hasUnsavedChanges())
        }
    }

    /**
     * Updates the body preview and, if the head fragment is present, its preview too. A null image
     * or background leaves that part as it was, and each part animates in its own direction, with
     * NONE meaning no animation.
     */
    fun applyAvatarPreview(avatarImage: String?, avatarBackground: Account?, animationDirectionImage: AvatarView.AnimationDirection, animationDirectionBackground: AvatarView.AnimationDirection) {
        avatarBackground?.also {
            view?.findViewById<AvatarView>(R.id.profile_image)?.setBackgroundGradient(it.startColor, it.endColor, animationDirectionBackground)
        }
        avatarImage?.also {
            view?.findViewById<AvatarView>(R.id.profile_image)?.setAvatar(it, animationDirectionImage)
        }

        (fragmentManager?.fragments
                ?.filter { it.id == R.id.head }
                ?.filterIsInstance<ProfilePicEditorHeadFragment>()
                ?.firstOrNull() as? BaseFragment)?.apply {
            avatarBackground?.also {
                view?.findViewById<AvatarView>(R.id.head_profile_image)?.setBackgroundGradient(it.startColor, it.endColor, animationDirectionBackground)
            }
            avatarImage?.also {
                view?.findViewById<AvatarView>(R.id.head_profile_image)?.setAvatar(it, animationDirectionImage)
            }
        }
    }

    /**
     * Horizontal list of gradient swatches. Each row's click goes to an AvatarOptionClickListener,
     * which is given the holder, the value, this adapter and the position.
     */
    class AvatarBackgroundAdapter(
            val context: Context,
            activity: MainActivity?,
            val onSelected: (Account, AvatarView.AnimationDirection) -> Unit
    ) : RecyclerView.Adapter<AvatarBackgroundAdapter.AvatarBackgroundViewHolder>() {

        var items = emptyList<Account>()

        /**
         * NO_POSITION (-1) marks no row; the fragment sets this before notifying the changed row.
         */
        var selectedPosition = RecyclerView.NO_POSITION

        // The selection under the names that the option listeners and the onboarding page use.
        var selectedIndex: Int
            get() = selectedPosition
            set(value) {
                selectedPosition = value
            }
        val selectionListener get() = onSelected
        fun selectIndex(index: Int) = notifyItemChanged(index)
        fun notifySelection(index: Int) = notifyItemChanged(index)

        override fun getItemCount(): Int {
            return items.size
        }

        class AvatarBackgroundViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView)

        override fun onBindViewHolder(holder: AvatarBackgroundViewHolder, position: Int) {
            val backgroundValue = items[position]

            val colors = intArrayOf(backgroundValue.startColor, backgroundValue.endColor)

            /**
             * Each swatch is an oval gradient between the background's two colors, running from
             * top-left to bottom-right.
             */
            holder.contentView.findViewById<ImageView>(R.id.background_image).background = GradientDrawable(GradientDrawable.Orientation.TL_BR, colors).apply { shape = GradientDrawable.OVAL }

            /**
             * The selected row shows its marker with a bounce and its outer ring. Other rows stop
             * any running bounce and hide both views, and INVISIBLE keeps their space.
             */
            if (selectedPosition == position) {
                holder.itemView.findViewById<ImageView>(R.id.background_selected).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.background_selected).startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce))

                holder.itemView.findViewById<ImageView>(R.id.background_outer_circle).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.background_selected).clearAnimation()
                holder.itemView.findViewById<ImageView>(R.id.background_selected).visibility = View.INVISIBLE

                holder.itemView.findViewById<ImageView>(R.id.background_outer_circle).visibility = View.INVISIBLE
            }

            holder.itemView.setOnClickListener(
                    AvatarOptionClickListener(
                            holder,
                            backgroundValue,
                            this,
                            position
                    )
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarBackgroundViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.fragment_profile_pic_editor_avatar_background_item, parent, false).run {
                AvatarBackgroundViewHolder(this)
            }
        }
    }

    /**
     * Portrait list built the same way as AvatarBackgroundAdapter, with a NameOptionClickListener
     * on each row.
     */
    class AvatarImageAdapter(
            val context: Context,
            activity: MainActivity?,
            val onSelected: (String, AvatarView.AnimationDirection) -> Unit
    ) : RecyclerView.Adapter<AvatarImageAdapter.AvatarImageViewHolder>() {

        class AvatarImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        }

        var items = emptyList<String>()

        var selectedPosition = RecyclerView.NO_POSITION

        // The selection under the names that the option listeners and the onboarding page use.
        var selectedIndex: Int
            get() = selectedPosition
            set(value) {
                selectedPosition = value
            }
        val selectionListener get() = onSelected
        fun selectIndex(index: Int) = notifyItemChanged(index)
        fun notifySelection(index: Int) = notifyItemChanged(index)

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: AvatarImageViewHolder, position: Int) {
            val nameValue = items[position]

            if (selectedPosition == position) {
                holder.itemView.findViewById<ImageView>(R.id.checkmark).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.checkmark).startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce))

                holder.itemView.findViewById<ImageView>(R.id.image_outer_circle).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.checkmark).clearAnimation()
                holder.itemView.findViewById<ImageView>(R.id.checkmark).visibility = View.INVISIBLE

                holder.itemView.findViewById<ImageView>(R.id.image_outer_circle).visibility = View.INVISIBLE
            }

            holder.itemView.setOnClickListener(
                    NameOptionClickListener(
                            holder,
                            nameValue,
                            this,
                            position
                    )
            )

            // Each bind asks the shared image loader for portraits.png and hands it an
            // AvatarImageUpdater for this name and the row's image view.
            SupercellId.sharedServices.imageLoader.load("portraits.png", AvatarImageUpdater(AvatarAsset(nameValue, Account(0, 0)), context.resources, holder.itemView.findViewById<ImageView>(R.id.profile_image_list_item)))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarImageViewHolder {
            return LayoutInflater.from(parent.context).inflate(R.layout.fragment_profile_pic_editor_avatar_image_item, parent, false).run {
                AvatarImageViewHolder(this)
            }
        }
    }

    companion object {

        /**
         * Builds an asset only when both selections are set; if either is null, or key() gives
         * null, nothing is sent. A failed update is passed to ShowErrorHandler through failWeak,
         * together with the main activity.
         */
        fun saveProfile(fragment: ProfilePicEditorFragment) {
            val avatarName = fragment.avatarName
            val avatarBackground = fragment.avatarBackground
            val avatarAsset = if (avatarName != null && avatarBackground != null) AvatarAsset(avatarName, avatarBackground) else null
            avatarAsset?.key()?.also {
                // Stop listening for profile changes before updating the profile.
                SupercellId.sharedServices.profileRepository.removeListener(fragment.profileChangeListener)

                SupercellId.sharedServices.profileRepository.updateProfile(avatarImage = it).failWeak(fragment.findMainActivity(), ShowErrorHandler)
            }
        }
    }
}
