/*
 * Adds to view inflation a ViewPump step whose behaviour is fixed by kind at construction. A
 * nonzero kind builds the view itself through the request's fallback creator. A zero kind lets the
 * rest of the chain inflate first, then reads custom attributes from the same AttributeSet to
 * apply insets, touch and sound feedback, a drop shadow and an inner rounded background. For an
 * ImageView, a named srcPathDrawable is then swapped for a generated icon. Each TypedArray is
 * recycled in a finally block, and the result reuses the chain's response with only the view
 * replaced.
 */
package app.account.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.icons.IconDrawable
import io.github.inflationx.viewpump.Interceptor
import io.github.inflationx.viewpump.InflateResult as Response2
import app.util.ActivityUtils
import com.sellerex.id.R

class StyledViewInterceptor(private val kind: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response2 {

        // ---- New-view factory branch ----
        if (kind != 0) {
            // chain.proceed is never called on this path, so later interceptors do not run. The
            // reported name is the created view's class name, or the requested tag name if the
            // creator returned null.
            val request = chain.request()
            val view = request.fallbackViewCreator.onCreateView(
                request.parent, request.name, request.context, request.attrs
            )
            return Response2(
                view,
                if (view != null) view.javaClass.name else request.name,
                request.context,
                request.attrs
            )
        }

        // ---- Styled-view decorator branch ----
        val response = chain.proceed(chain.request())

        var view = response.view
        val context: Context = response.context
        val attrs: AttributeSet? = response.attrs

        // No default style attribute or resource is passed, so only the XML attrs and the theme
        // supply values; every read below falls back to its given default when unset.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        try {
            val variant = ta.getInteger(R.styleable.View_insetSystemWindow, 0)
            val paddingStart = ta.getBoolean(R.styleable.View_forceInsetSystemWindow, false)
            val parentLayoutResId = ta.getResourceId(R.styleable.View_insetSystemWindowUsingParent, 0)
            val dropShadow = ta.getBoolean(R.styleable.View_dropShadow, false)
            val shadowColor = ta.getColor(R.styleable.View_dropShadowColor, 0x14000000)
            val radiusPx = ta.getDimension(R.styleable.View_dropShadowCornerRadius, ActivityUtils.dp(12))
            val blurRadiusPx = ta.getDimension(R.styleable.View_dropShadowBlur, ActivityUtils.dp(8))
            val offsetPx = ta.getDimension(R.styleable.View_dropShadowDY, ActivityUtils.dp(3))
            val useInnerShadow = ta.getBoolean(R.styleable.View_innerShadow, false)

            // Variant 0 is the unset default, so insets are applied only when insetSystemWindow
            // was given a nonzero value.
            if (variant != 0 && view != null) {
                ViewUtils.setPaddingInsets(view, variant, paddingStart, parentLayoutResId)
            }
            // -1 means unset. For example, animateOnPress=2 with no audioEffect calls
            // setTouchFeedback(2, -1).
            val feedbackTarget = ta.getInteger(R.styleable.View_animateOnPress, -1)
            val feedbackSound = ta.getInteger(R.styleable.View_audioEffect, -1)
            if (feedbackTarget >= 0 || feedbackSound >= 0) {
                if (view != null) {
                    view.setTouchFeedback(feedbackTarget, feedbackSound)
                }
                // The view's own sound effects are turned off whenever audioEffect is set, even if
                // animateOnPress is not.
                if (feedbackSound >= 0 && view != null) {
                    view.isSoundEffectsEnabled = false
                }
            }
            if (dropShadow && view != null) {
                view.dropShadow(shadowColor, blurRadiusPx, offsetPx, radiusPx)
            }
            if (useInnerShadow && view != null) {
                ViewUtils.setRoundedColorBackground(
                    view, 0.0f, 1.0f, 1.0f, 0.1f, 8.0f
                )
            }
        } finally {
            // Recycling in finally returns the TypedArray even if one of the view helpers above
            // throws.
            ta.recycle()
        }

        // This runs after the decorations above; a null view fails the is-check, so it is skipped.
        if (view is ImageView) {
            val ta3 = context.theme.obtainStyledAttributes(attrs, R.styleable.ImageView, 0, 0)
            try {
                val drawableName = ta3.getString(R.styleable.ImageView_srcPathDrawable)
                // A missing or unlisted name yields null, which leaves the inflated image as it
                // was. For example, "cross" replaces it, while "plus" keeps the XML src.
                val drawable = when (drawableName) {
                    "back_arrow" -> IconDrawable.NONE.createBackArrow(context)
                    "add_friends_plus_sign" -> IconDrawable.NONE.createAddFriendsPlusSign(context)
                    "info_dialog_triangle" -> IconDrawable.NONE.createInfoDialogTriangle(context)
                    "external_link" -> IconDrawable.NONE.createExternalLink(context)
                    "cross_profile_selector" -> IconDrawable.NONE.createCrossProfileSelector(context)
                    "arrow" -> IconDrawable.NONE.createArrow(context)
                    "cross" -> IconDrawable.NONE.createCross(context)
                    "checkmarkcircle" -> IconDrawable.NONE.createCheckmarkCircle(context)
                    "camera_viewfinder" -> IconDrawable.NONE.createCameraViewfinder(context)
                    "info_dialog_triangle_top" -> IconDrawable.NONE.createInfoDialogTriangleTop(context)
                    "info_button_i" -> IconDrawable.NONE.createInfoButtonI(context)
                    "checkmarkcircle_border" -> IconDrawable.NONE.createCheckmarkCircleBorder(context)
                    else -> null
                }
                if (drawable != null) {
                    view.setImageDrawable(drawable)
                }
            } finally {
                ta3.recycle()
            }
        }

        // Building from the response carries its name, context and attrs over unchanged.
        val builder = response.toBuilder()
        builder.view(view)
        return builder.build()
    }
}
