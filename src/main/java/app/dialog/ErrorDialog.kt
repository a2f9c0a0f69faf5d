/*
 * Shows a NormalizedError as a title, a body text with an optional replacement, and an ok button,
 * inside a container that springs in from 80% scale. newInstance stores the error in the arguments
 * under errorArgName, and onViewCreated reads it back under the same key to fill the texts.
 * Tapping ok disables the button and animates the dismissal. Once the dialog is dismissed, the
 * main activity, if one is found, is told which dialog closed through notifyListeners.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.h_2
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithPairs
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton

open class ErrorDialog : BaseDialogFragment() {

    companion object {

        /**
         * Must match in newInstance and onViewCreated; if the lookup finds nothing, the three
         * texts are never set, but the ok button still works.
         */
        private const val errorArgName = "error"

        @JvmStatic
        fun newInstance(error: NormalizedError) = ErrorDialog().apply {
            h_2.c(this, errorArgName, error)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_error_dialog, container, false);

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The base dismissal runs first, and then the listeners are notified; a null parent skips the
     * notification.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val parent = ActivityUtils.findMainActivity(this)
        parent?.notifyListeners(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let { arg ->

            arg.getParcelable<NormalizedError>(errorArgName)?.let { error ->

                requireView().findViewById<TextView>(R.id.errorTitleTextView).apply {

                    setTextKeyWithFormatter(error.titleKey)
                }

                requireView().findViewById<TextView>(R.id.errorTextTextView).apply {

                    // listOfNotNull turns a null textReplacement into an empty array, so no pairs
                    // are passed; a non-null one becomes the single pair.
                    setTextKeyWithPairs(
                        error.textKey, *listOfNotNull(error.textReplacement).toTypedArray()
                    )
                }

                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton).apply {

                    // A blank key falls back to the generic button text: for example, "" or "  "
                    // both resolve to "api_error_generic_btn".
                    setTextKeyWithFormatter(
                        error.buttonKey.takeIf { it.isNotBlank() } ?: "api_error_generic_btn"
                    )
                }
            }
        }

        // Wired outside the arguments block, so the button dismisses even when no error was
        // supplied.
        val okButton = requireView().findViewById<WidthAdjustingMultilineButton>(R.id.errorOkButton)
        okButton.setOnClickListener {
            (requireView().findViewById(R.id.errorOkButton) as Button).isEnabled = false
            animateDismiss()
        }

        val errorContainer = requireView().findViewById<LinearLayout>(R.id.errorContainer)
        // The container starts at 80% and springs to 1 on both axes; a damping ratio of 0.3 is
        // below 1, so it overshoots and bounces before settling.
        errorContainer.scaleX = 0.8f
        errorContainer.scaleY= 0.8f

        SpringAnimation(errorContainer, DynamicAnimation.SCALE_X, 1f)
            .apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400f
            }
            .start()
        SpringAnimation(errorContainer, DynamicAnimation.SCALE_Y, 1f)
            .apply {
                spring.dampingRatio = 0.3f
                spring.stiffness = 400f
            }
            .start()
    }
}
