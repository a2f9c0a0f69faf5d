/*
 * Shows a searchable list of SMS-capable phone regions, grouped by initial, in a dialog, and
 * reports the tapped region code to a listener. newInstance stores the region codes and the size
 * in the arguments. onCreateDialog picks a plain full-window dialog or an expanded bottom sheet.
 * onViewCreated wires RegionAdapter, fast scroll, the sticky header and search, and
 * onActivityCreated sizes the dialog and runs its entry animation. The adapter builds its grouped
 * data lazily once, then flattens and filters it by the current query on every lookup. The
 * listener is resolved in onAttach and cleared in onDetach; a row tap calls it and then
 * dismissWithAnimation.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audio.SoundPlayer
import animation.Easing
import app.account.ui.PhoneNumberUtils
import app.account.ui.getRegionDrawable
import app.account.ui.runAfterLayout
import app.icons.IconDrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.Region
import com.sellerex.id.view.FastScroll
import com.sellerex.id.view.SectionTitleProvider
import com.sellerex.id.view.TouchInterceptingFrameLayout
import extensions.addShadow
import extensions.appendWithSpan
import app.settings.applyDensityScale
import app.settings.lineTo
import app.settings.moveTo
import util.ActivityUtils
import kotlin.jvm.internal.Ref.IntRef
import kotlin.math.min
import kotlin.math.roundToInt
import java.util.Locale

class RegionListDialogFragment : AppCompatDialogFragment() {

    /**
     * Set in onAttach from the parent fragment or the host context, and null after onDetach; while
     * it is null a row tap plays its sound but neither reports a region nor dismisses.
     */
    var listener: RegionSelectedListener? = null

    companion object {

        /**
         * The argument keys written here are the ones read in onViewCreated and onActivityCreated;
         * width and height are only used to size the dialog there.
         */
        @JvmStatic
        fun newInstance(currentRegion: String?, selectedRegion: String, width: Int, height: Int): RegionListDialogFragment {
            val fragment = RegionListDialogFragment()
            val args = Bundle()
            args.putString("currentRegion", currentRegion)
            args.putString("selectedRegion", selectedRegion)
            args.putInt("width", width)
            args.putInt("height", height)
            fragment.arguments = args
            return fragment
        }

    }

    interface RegionSelectedListener {
        fun onRegionSelected(selectedRegion: String)
    }

    /**
     * requireView throws once the view is destroyed; the result is null if the list has no adapter
     * or one of another type.
     */
    private fun getRegionAdapter(): RegionAdapter? {
        val listView = requireView().findViewById<View>(R.id.list) as RecyclerView
        return listView.adapter as? RegionAdapter
    }

    /**
     * Returns quietly when there is no view or context, so it can be called from listeners firing
     * late.
     */
    private fun hideKeyboard() {
        val v = view ?: return
        val context = v.context ?: return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Current-location entries subclass the plain header and region types, so view-type checks by
     * base class treat them alike, while getSectionTitle and getItems still single them out.
     */
    sealed class RegionListItem {

        open class RegionHeaderItem(override val title: String) : RegionListItem(), StickyHeaderList.HeaderItem.TitleHeaderItem

        open class RegionItem(val region: Region) : RegionListItem()

        class CurrentLocationItem(title: String) : RegionHeaderItem(title)

        class CurrentRegionItem(region: Region) : RegionItem(region)

    }

    class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_region_list_dialog_header, parent, false)) {

        val titleView: TextView = itemView.findViewById(R.id.region_header_title)

    }

    /**
     * Inner so the click handler can reach the fragment's listener, getRegionAdapter and
     * dismissWithAnimation.
     */
    inner class RegionViewHolder(inflater: LayoutInflater, parent: ViewGroup?) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_region_list_dialog_item, parent, false)) {

        val nameView: TextView = itemView.findViewById(R.id.region_name_and_country_code)

        val selectedView: ImageView = itemView.findViewById(R.id.region_selected)

        val flagView: ImageView = itemView.findViewById(R.id.region_flag)

        init {
            itemView.setOnClickListener {
                SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.BUTTON_01)
                listener?.let {
                    val adapter = getRegionAdapter()
                    // The holder's current position indexes the filtered list from getItems; a
                    // header there casts to null, so nothing is reported but the dialog still
                    // dismisses.
                    val regionItem = adapter?.getItem(adapterPosition) as? RegionListItem.RegionItem
                    if (regionItem != null) {
                        it.onRegionSelected(regionItem.region.code)
                    }
                    dismissWithAnimation()
                }
            }
            // Platform click sounds are off because the handler plays its own effect.
            itemView.isSoundEffectsEnabled = false
        }
    }

    inner class RegionAdapter(currentRegion: String?, val selectedRegion: String)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionTitleProvider, StickyHeaderList.StickyHeaderAdapter {

        /**
         * Each code from getSmsRegions becomes a Region with its display name in the configured
         * locale and its calling code, e.g. "FR" gives the localized name of France and 33.
         * Sorting uses the configured collator, with a null name sorted as "".
         */
        private val allRegions by lazy {
            // The regions where SMS works, none if the config with the SMS regions is missing
            val include = PhoneNumberUtils.getSmsRegions()

            include
                .map { region ->
                    val name = Locale("", region).getDisplayCountry(SupercellId.sharedServices.configuration.locale)
                    val countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region)
                    Region(name, region, countryCode)
                }
                .sortedWith(compareBy<Region, String>(SupercellId.sharedServices.configuration.collator) { it.name ?: "" })
        }

        /**
         * groupBy keeps the order in which initials first appear, so the groups follow the sorted
         * order: every region with initial "F" follows one header "F". A current-location group
         * goes first only when currentRegion matches a known code, and its title falls back to ""
         * if the asset is missing.
         */
        @get:JvmName("itemGroups")
        private val items: List<Pair<RegionListItem, List<RegionListItem>>> by lazy {
            val currentRegionItem = currentRegion?.let { item -> allRegions.find { it.code == item } }
            val regionsGrouped = allRegions.groupBy { region -> region.initial }.map { (letter, regions) ->
                val headerItem = RegionListItem.RegionHeaderItem(letter)
                val listItems = regions.map { region -> RegionListItem.RegionItem(region) }
                headerItem to listItems
            }

            if (currentRegionItem != null) {
                val title = SupercellId.sharedServices.assets.getString("region_selection_current_location") ?: ""
                val currentRegionGroup = RegionListItem.CurrentLocationItem(title) to listOf(RegionListItem.CurrentRegionItem(currentRegionItem))
                listOf(currentRegionGroup) + regionsGrouped
            } else {
                regionsGrouped
            }
        }

        /**
         * Empty shows every group with its header; otherwise getItems filters. Callers must notify
         * the adapter after changing it, as afterTextChanged does.
         */
        var query: String = ""

        /**
         * Rebuilds the flattened list on each call, so every position lookup walks all groups.
         */
        @Suppress("SameParameterValue")
        override fun getItem(position: Int): RegionListItem = getItems()[position]

        /**
         * Returns null for the current-location header and row, so they give no letter to the fast
         * scroller; other rows give their region's initial.
         */
        override fun getSectionTitle(position: Int): String? {
            return when (val item = getItem(position)) {
                is RegionListItem.RegionHeaderItem -> when (item) {
                    is RegionListItem.CurrentLocationItem -> null
                    else -> item.title
                }
                is RegionListItem.RegionItem -> when (item) {
                    is RegionListItem.CurrentRegionItem -> null
                    else -> item.region.initial
                }
            }
        }

        override fun getItemCount(): Int = getItems().size

        /**
         * 0 for headers and 1 for regions; onCreateViewHolder and onBindViewHolder must use the
         * same numbers.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is RegionListItem.RegionHeaderItem -> 0
                is RegionListItem.RegionItem -> 1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                0 -> {
                    val item = getItem(position) as RegionListItem.RegionHeaderItem
                    (holder as HeaderViewHolder).titleView.text = item.title
                }
                1 -> {
                    val item = getItem(position) as RegionListItem.RegionItem
                    (holder as RegionViewHolder).let {
                        // Name and flag are only bound while the fragment has a context; the
                        // selection mark below is set in either case.
                        context?.let { context ->

                            val builder = SpannableStringBuilder()
                            builder.appendWithSpan(item.region.name ?: "", ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // Separates the black name from the gray calling code, e.g. "France
                            // 33".
                            builder.append("   ")
                            val countryCodeText = "${item.region.countryCode}"
                            builder.appendWithSpan(
                                    countryCodeText,
                                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray60)),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            it.nameView.text = builder

                            SupercellId.sharedServices.assets.loadImage("regionFlags.png") { image, _ ->
                                val resources = this@RegionListDialogFragment.resources
                                val drawable = getRegionDrawable(item.region.code, image, resources)
                                // Passed to addShadow as 3dp, 2dp, 3dp around the flag image.
                                val padding = ActivityUtils.dp(3)
                                val paddingH = ActivityUtils.dp(2)
                                it.flagView.setImageDrawable(drawable)
                                it.flagView.addShadow(ContextCompat.getColor(context, R.color.blackTranslucent11),
                                        padding, paddingH, padding)
                            }

                        }
                        // INVISIBLE rather than GONE keeps the mark's space, so names line up
                        // whether selected or not.
                        it.selectedView.visibility = if (item.region.code == selectedRegion) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    val layoutInflater = LayoutInflater.from(parent.context)
                    HeaderViewHolder(layoutInflater, parent)
                }
                1 -> {
                    val layoutInflater = LayoutInflater.from(parent.context)
                    RegionViewHolder(layoutInflater, parent)
                }
                else -> throw IllegalArgumentException("Unknown view type $viewType")
            }
        }

        /**
         * With a query such as "fr", headers are dropped and only regions whose name contains it,
         * ignoring case, remain; the current-location group is skipped so its region does not show
         * twice.
         */
        fun getItems(): List<RegionListItem> {
            val displayItems = mutableListOf<RegionListItem>()

            if (query.isEmpty()) {
                for ((header, items) in items) {
                    displayItems.add(header)
                    displayItems.addAll(items)
                }
            } else {
                for ((header, items) in items) {
                    if (header is RegionListItem.CurrentLocationItem) continue

                    val queryMatchingItems = items.filter {
                        // Safe because only RegionItem lists are paired with headers in items.
                        val region = (it as RegionListItem.RegionItem).region
                        region.name?.contains(query, true) == true
                    }

                    displayItems.addAll(queryMatchingItems)
                }
            }
            return displayItems
        }

    }

    /**
     * setStyle runs before the dialog is built so the theme passed to the constructor is the one
     * just chosen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (ActivityUtils.useSidePanel(resources)) {
            setStyle(STYLE_NO_TITLE, R.style.SupercellIdTheme)
            // Back press plays the cancel sound and animates out instead of closing at once.
            val dialog = object : Dialog(context!!, theme) {
                override fun onBackPressed() {
                    SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.CANCEL_BUTTON_01)
                    dismissWithAnimation()
                }
            }
            dialog
        } else {
            setStyle(STYLE_NO_TITLE, R.style.SupercellIdBottomSheetDialogTheme)
            val dialog = BottomSheetDialog(context!!, theme)
            // Once shown, the sheet opens fully, skips the collapsed state and can still be swiped
            // away.
            dialog.setOnShowListener {
                dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                    BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
                    BottomSheetBehavior.from(bottomSheet).isHideable = true
                }
            }
            dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_region_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // dimmer
        view.findViewById<View>(R.id.dimmer)?.let {
            it.setOnClickListener {
                SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.CANCEL_BUTTON_01)
                dismissWithAnimation()
            }
            it.isSoundEffectsEnabled = false
        }

        // tap outside
        view.findViewById<TouchInterceptingFrameLayout>(R.id.touchInterceptor).touchInterceptor = { _, _ ->
            hideKeyboard()
            false
        }

        // region list
        val listView = view.findViewById<View>(R.id.list) as RecyclerView
        // Item changes never change the list's own size.
        listView.setHasFixedSize(true)

        val currentRegion = arguments?.getString("currentRegion")
        // An empty code matches no region, so no row shows the selection mark.
        val selectedRegion = arguments?.getString("selectedRegion") ?: ""
        val adapter = RegionAdapter(currentRegion, selectedRegion)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter

        // fast scroll
        val fastscroll = view.findViewById<View>(R.id.fastscroll) as FastScroll
        fastscroll.recyclerView = listView

        // section header
        val sectionHeader = view.findViewById<View>(R.id.region_header_title_sticky) as TextView
        // Mutable holder shared with the scroll listener, starting at NO_POSITION before any
        // header has been tracked.
        val headerPosition = IntRef()
        headerPosition.element = RecyclerView.NO_POSITION

        listView.addOnScrollListener(StickyHeaderScrollListener(sectionHeader, adapter, headerPosition))

        // search icon
        val searchIcon = context?.let { context ->
            val spart = ActivityUtils.dp(16)
            // In 16-unit space: a circle spanning 1.25 to 11.75 (center 6.5, radius 5.25) and a
            // stroke from 9.5,9.5 to 15,15, then scaled by density.
            val icon = IconDrawable("MagnifyingGlass", spart, spart, *arrayOf(Path().apply {
                addOval(RectF(1.25f, 1.25f, 11.75f, 11.75f), Path.Direction.CCW)
                moveTo(9.5f as Number, 9.5f as Number)
                lineTo(15, 15)
                applyDensityScale()
            } to Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = ActivityUtils.density * 2.5f
                color = ContextCompat.getColor(context, R.color.gray60)
            }))
            // A 16dp square, matching the drawable's own size.
            icon.bounds = Rect(0, 0, ActivityUtils.dp(16).roundToInt(), ActivityUtils.dp(16).roundToInt())
            icon
        }

        // search
        view.findViewById<EditText>(R.id.searchField).let { searchField ->
            searchField.runAfterLayout { searchField.setCompoundDrawablesRelative(searchIcon, null, null, null) }
            searchField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Each edit replaces the query and rebinds the whole list, since positions shift
                // unpredictably under filtering.
                override fun afterTextChanged(s: Editable?) {
                    val query = s.toString()
                    getRegionAdapter()?.let {
                        it.query = query
                        it.notifyDataSetChanged()
                    }
                }
            })
            // Leaving the field closes the keyboard, as tapping elsewhere does through the
            // interceptor.
            searchField.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) hideKeyboard()
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = dialog
        when (dialog) {
            is BottomSheetDialog -> {
                // getInt gives 0 when the key is absent, which would set a zero height.
                arguments?.getInt("height")?.let { view?.layoutParams?.height = it }

                // Both wrappers stop applying system window insets to the sheet.
                dialog.findViewById<FrameLayout>(com.google.android.material.R.id.container)?.fitsSystemWindows = false
                dialog.findViewById<CoordinatorLayout>(com.google.android.material.R.id.coordinator)?.fitsSystemWindows = false

                // On larger screens the sheet takes the given width and is pinned to the top
                // right.
                if (resources.getBoolean(R.bool.isSortOfATablet)) {
                    val bottomSheet: FrameLayout? = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                    bottomSheet?.let { bs ->
                        arguments?.getInt("width")?.let { bs.layoutParams?.width = it }
                        (bs.layoutParams as? CoordinatorLayout.LayoutParams)?.gravity = Gravity.TOP or Gravity.RIGHT
                    }
                }
            }
            else -> {
                // The panel is never wider than the dimension limit, e.g. a width of 1200 with a
                // limit of 600 gives 600.
                arguments?.getInt("width")?.let {
                    val maxWidth = resources.getDimensionPixelSize(R.dimen.region_code_dialog_max_width)
                    val containerNarrow = view?.findViewById<LinearLayout>(R.id.container)
                    containerNarrow?.layoutParams?.width = min(it, maxWidth)
                }

                view?.findViewById<View>(R.id.dimmer)?.let { dimmer ->
                    dimmer.runAfterLayout {
                        // isAdded guards against the fragment being gone by the time the block
                        // runs.
                        if (isAdded) dimmer.animate()
                                .setDuration(300)
                                .setInterpolator(Easing.DECELERATE)
                                .alpha(1f)
                                .start()
                    }
                }
                view?.findViewById<LinearLayout>(R.id.container)?.let { container ->
                    container.runAfterLayout {
                        if (isAdded) {
                            val isRtl = container.layoutDirection == View.LAYOUT_DIRECTION_RTL
                            // Starts one container width off screen, e.g. 500 in left-to-right and
                            // -500 in right-to-left, so it slides in from the trailing edge.
                            container.translationX = if (isRtl) -container.width.toFloat() else container.width.toFloat()
                            container.alpha = 1f
                            container.animate()
                                    .setDuration(300)
                                    .setInterpolator(Easing.DECELERATE)
                                    .translationX(0f)
                                    .start()
                        }
                    }
                }
            }
        }

        // The window drops translucent status and, when the activity is fullscreen, goes
        // fullscreen and lets touches outside it pass to windows behind.
        dialog?.window?.let { win ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }

            activity?.let {
                // keep the dialog fullscreen when the activity is
                if (ActivityUtils.isFullscreen(it)) {
                    win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                }
            }
        }
    }

    /**
     * The dimmer fades out over 150ms and the fragment dismisses when the fade ends, allowing
     * state loss since it may run after state is saved; with no dimmer it dismisses at once. The
     * container slides out in parallel, mirroring the entry animation.
     */
    fun dismissWithAnimation() {
        view
            ?.findViewById<View>(R.id.dimmer)
            ?.let { dimmer ->
                dimmer.animate()
                        .setDuration(150)
                        .setInterpolator(Easing.DECELERATE)
                        .alpha(0f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                dismissAllowingStateLoss()
                            }
                        })
                        .start()
            }
            ?: super.dismiss()
        view?.findViewById<LinearLayout>(R.id.container)?.let { v ->
            v.runAfterLayout {
                if (isAdded) {
                    val isRtl = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    v.animate()
                            .setDuration(150)
                            .setInterpolator(Easing.DECELERATE)
                            .translationX(if (isRtl) -v.width.toFloat() else v.width.toFloat())
                            .start()
                }
            }
        }
    }

    /**
     * Plays the cancel sound for back presses and outside taps handled by the dialog itself.
     */
    override fun onCancel(dialog: DialogInterface) {
        SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.CANCEL_BUTTON_01)
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Throws ClassCastException if the parent fragment, or the context when there is no parent,
     * does not implement RegionSelectedListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment, or else the host context, must implement the listener.
        listener = if (parentFragment != null) parentFragment as RegionSelectedListener else context as RegionSelectedListener
    }

    /**
     * Clearing here stops clicks on a detached fragment from calling back into its former host.
     */
    override fun onDetach() {
        this.listener = null
        super.onDetach()
    }

}
