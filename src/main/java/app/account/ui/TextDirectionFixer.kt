/*
 * Attaches a text watcher to text views that marks runs of Arabic-block characters with
 * ArabicSpan. When such text appears in an all-caps view, the watcher turns all-caps off and
 * upper-cases the text itself in the localization locale instead. applyFont sets a loaded typeface
 * and then attaches the same watcher.
 */
package app.account.ui

import android.annotation.SuppressLint
import android.os.Build
import android.text.Annotation
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.sellerex.id.SupercellId
import com.sellerex.id.util.ArabicSpan
import y.FontLoader

/**
 * Fixes text not respecting view and locale languages.
 */
object TextDirectionFixer {

    /**
     * Matches runs of U+0600 to U+06FF characters joined by single spaces or zero-width
     * non-joiners, so a phrase of several words forms one match.
     */
    private val arabicPattern = "[\\u0600-\\u06FF]+([\\u0020\\u200c][\\u0600-\\u06FF]+)*".toRegex(
        RegexOption.IGNORE_CASE)

    private val fixesEnabled = true

    @SuppressLint("RtlHardcoded")
    fun applyTextFixes(view: View): View {
        (view as? TextView)?.let { textView ->
            if (!fixesEnabled) {
                if (textView.gravity and Gravity.START == Gravity.START) {
                    textView.gravity = textView.gravity xor Gravity.START or Gravity.LEFT
                }
                if (textView.gravity and Gravity.END == Gravity.END) {
                    textView.gravity = textView.gravity xor Gravity.END or Gravity.RIGHT
                }
            }
            textView.addTextChangedListener(object : TextWatcher {
                var allCapsRemoved = false
                // A marker annotation with this key anywhere in the text makes the watcher skip
                // it, so text that is already processed is not processed again.
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return
                    if (s.getSpans(0, s.length, Annotation::class.java).any { annotation -> annotation.key == "SupercellIdApplyFixes" }) return

                    if (allCapsRemoved) {
                        // All caps was turned off, so upper-case the text itself
                        val upperCase = s.toString().toUpperCase(SupercellId.sharedServices.localization.locale)
                        if (s.toString() != upperCase) {
                            s.replace(0, s.length, upperCase)
                        }
                    }

                    val matches = arabicPattern.findAll(s)
                    matches.forEach { mr ->
                        val matchRange = mr.range
                        // IntRange.last is inclusive while the end given to setSpan is exclusive,
                        // so a match over 3..7 is spanned from 3 to 8.
                        s.setSpan(ArabicSpan(), matchRange.first, matchRange.last + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    s.setSpan(Annotation("SupercellIdApplyFixes", "true"), 0, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // This runs before afterTextChanged for the same change, so any flag set here is
                // already visible there.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s == null) return
                    if (arabicPattern.containsMatchIn(s)) {
                        // Before API 28, the all-caps state is detected from the transformation
                        // method's class name.
                        val allCaps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) textView.isAllCaps else textView.transformationMethod?.javaClass?.canonicalName == "android.text.method.AllCapsTransformationMethod"
                        if (allCaps) {
                            textView.isAllCaps = false
                            allCapsRemoved = true
                        }
                    }
                }
            })
        }
        return view
    }

    fun applyFont(it: TextView, font: Int) {
        it.typeface = FontLoader.getFont(it.context, font)
        // Each call adds another watcher to the view.
        applyTextFixes(it)
    }
}
