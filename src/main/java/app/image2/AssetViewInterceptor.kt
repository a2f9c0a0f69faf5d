/*
 * Hooks view inflation so that views declared with key attributes in XML get their content bound
 * from those keys: text views get text, edit texts also get a hint, and image views get an image.
 * It lets inflation run first and reads the attributes from the result. It then calls
 * setTextKeyWithFormatter, setHintKey or setSrcKey, tags the view and returns a rebuilt result.
 */
package app.image2

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor
import com.sellerex.id.R

class AssetViewInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val response = chain.proceed(chain.request())
        val view = response.view
        val context = response.context
        val attributeSet = response.attrs

        // Each inflated view is set up only once
        if (view != null && view.getTag(R.id.remoteresources_tag_id) != true) {
            if (view is TextView) {
                // The attribute is read by its bare entry name with a null namespace, so it
                // matches an unprefixed attribute in the layout XML.
                val textKey = attributeSet?.getAttributeValue(null, context.resources.getResourceEntryName(R.attr.textKey))
                if (textKey != null) {
                    setTextKeyWithFormatter(view, textKey, null)
                }

                if (view is EditText) {
                    val hintKey = attributeSet?.getAttributeValue(null, context.resources.getResourceEntryName(R.attr.hintKey))
                    if (hintKey != null) {
                        setHintKey(view, hintKey)
                    }
                }
            } else if (view is ImageView) {
                val attrName = context.resources.getResourceEntryName(R.attr.srcKey)
                // This is -1 when the attribute is absent or not a reference. A positive id means
                // the key is itself a string resource, which is resolved with getString.
                val srcResId = attributeSet?.getAttributeResourceValue(null, attrName, -1) ?: -1
                var src = if (srcResId > 0) context.getString(srcResId) else attributeSet?.getAttributeValue(null, attrName)

                // A missing or empty key falls back to the styled attribute, which also picks up a
                // value set through a style.
                if (src.isNullOrEmpty()) {
                    val array = context.obtainStyledAttributes(attributeSet, intArrayOf(R.attr.srcKey))
                    try {
                        src = array.getString(0)?.takeIf { it.isNotEmpty() }
                    } finally {
                        array.recycle()
                    }
                }

                val fadeInAttrName = context.resources.getResourceEntryName(R.attr.fadeInExternalDrawable)
                val fadeIn = attributeSet?.getAttributeBooleanValue(null, fadeInAttrName, false) ?: false

                if (src != null) {
                    setSrcKey(view, src, fadeIn)
                }
            }

            view.setTag(R.id.remoteresources_tag_id, true)
        }

        val builder = response.toBuilder()
        builder.view(view)
        return builder.build()
    }

}
