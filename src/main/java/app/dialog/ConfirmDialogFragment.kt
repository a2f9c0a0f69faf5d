/*
 * Confirmation dialog built entirely from its arguments bundle. onViewCreated reads string keys
 * for the title, body, button labels and placeholder values, applies destructive styling on
 * request, wires the cancel paths, and finally springs the content container from 80% scale to
 * full size. Every cancel path calls onCancelCallback before the shared fade-out from
 * BaseDialogFragment.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithPairs
import app.image2.setTextKeyWithReplacements
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * Back, a tap on the root view and the cancel button all invoke onCancelCallback and then animate
 * the dismiss.
 */
open class ConfirmDialogFragment : BaseDialogFragment() {

    /**
     * Called with this fragment before the dismiss animation starts. When it is null, cancelling
     * only dismisses.
     */
    var onCancelCallback: ((ConfirmDialogFragment) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the base dialog so that back also reports a cancel before fading out.
        return object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                onCancelCallback?.invoke(this@ConfirmDialogFragment)
                animateDismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_confirm_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener {
            onCancelCallback?.invoke(this)
            animateDismiss()
        }

        // If "destructiveKey" is true, the ok button gets the destructive background and a black
        // text shadow whose vertical offset comes from an integer resource.
        if(arguments?.getBoolean("destructiveKey") == true) {
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).background = ResourcesCompat.getDrawable(resources, R.drawable.button_destructive_bg, null)

            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.setShadowLayer(1f, 0f, resources.getInteger(R.integer.primary_button_shadowDy).toFloat(), ResourcesCompat.getColor(resources, R.color.black, null))
        }

        val titleStringKey = arguments?.getStringArrayList("titleStringKey")
        // The list must hold at least two entries. Only the first two are used, as one
        // placeholder/value pair for the title.
        val titleValues: Pair<String, String>? = if(titleStringKey == null) null else Pair(titleStringKey[0], titleStringKey[1])
        // The title is set only when "titleKey" is present. The pair array is spread as varargs
        // and is empty when no values were given.
        arguments?.getString("titleKey")?.let { titleKey ->
            val titlePairs: Array<Pair<String, String>> = if (titleValues != null) arrayOf(titleValues) else emptyArray()
            requireView().findViewById<TextView>(R.id.dialogTitleTextView).setTextKeyWithPairs(titleKey, *titlePairs, callback = null)
        }

        // Builds a one-entry map in the same way: ["count", "3"] becomes {"count" to "3"}. It is
        // null when the list is absent.
        val textValues: Map<String, String>? = arguments?.let { bundle ->
            val textStringKey = bundle.getStringArrayList("textStringKey")
            if(textStringKey == null) {
                null
            } else {
                mapOf(Pair(textStringKey[0], textStringKey[1]))
            }
        }

        arguments?.getString("textKey")?.let { textKey ->
            requireView().findViewById<TextView>(R.id.dialogTextTextView).setTextKeyWithReplacements(textKey, textValues ?: emptyMap(), null)
        }

        // When "textKey" is missing or empty, the body view is collapsed with GONE, so it takes no
        // space.
        requireView().findViewById<TextView>(R.id.dialogTextTextView).visibility = if(arguments?.getString("textKey").isNullOrEmpty()) View.GONE else View.VISIBLE

        arguments?.getString("okButtonKey")?.let { okButtonKey ->
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setTextKeyWithFormatter(okButtonKey, null)
        }

        arguments?.getString("cancelButtonKey")?.let { cancelButtonKey ->
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setTextKeyWithFormatter(cancelButtonKey, null)
        }

        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            val cancelButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)
            // The button is disabled on the first tap, so further taps during the fade cannot call
            // onCancelCallback again.
            cancelButton.isEnabled = false

            onCancelCallback?.invoke(this)
            animateDismiss()
        }

        // The container starts at 80% scale. A damping ratio of 0.3 is underdamped, so the springs
        // overshoot past 1 before settling; stiffness 400 sets how fast they move.
        val scaleStartDistance = 0.8f
        val scaleStiffness = 400f
        val scaleDamping = 0.3f

        val container = requireView().findViewById<LinearLayout>(R.id.dialogContainer)
        container.apply {
            scaleX = scaleStartDistance
            scaleY = scaleStartDistance
        }
        // Separate springs for X and Y with identical settings keep both axes in step toward the
        // final scale of 1.
        SpringAnimation(container, DynamicAnimation.SCALE_X, 1f).apply {
            spring.dampingRatio = scaleDamping
            spring.stiffness = scaleStiffness
            start()
        }
        SpringAnimation(container, DynamicAnimation.SCALE_Y, 1f).apply {
            spring.dampingRatio = scaleDamping
            spring.stiffness = scaleStiffness
            start()
        }
    }
}
