package app.account.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.icons.RowBackgroundDrawable
import app.icons.ShadowBitmapCache
import app.image2.AssetLocation
import app.util.dp
import com.sellerex.id.SupercellId
import com.sellerex.id.view.SubPageTabLayout
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** A card's look: white, rounded, raised. */
fun View.applyDialogStyle() {
    background = GradientDrawable().apply {
        setColor(0xFFFFFFFF.toInt())
        cornerRadius = dp(12)
    }
    elevation = dp(8)
}

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
    requestLayout()
}

fun View.getLayoutHeight(): Int = layoutParams?.height ?: 0

/** The view's frame on the screen. */
fun View.getGlobalVisibleFrame(): Rect = Rect().also { getGlobalVisibleRect(it) }

/** A translucent rounded area behind an image (a region flag), lowered by dy. */
fun ImageView.setRoundedBackground(color: Int, radius: Float, dy: Float, padding: Float) {
    background = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
    setPadding(padding.toInt(), (padding + dy).toInt(), padding.toInt(), padding.toInt())
}

/** A list row's background, its corners rounded at the top and/or bottom of its group. */
fun View.setRoundedBackground(roundTop: Boolean, roundBottom: Boolean, startPadding: Int, endPadding: Int) {
    background = RowBackgroundDrawable(RowBackgroundDrawable.Position.of(roundTop, roundBottom))
    setPaddingRelative(startPadding, paddingTop, endPadding, paddingBottom)
}

/** The raised row look of a position in a group of rows. */
fun View.setShadowPosition(position: ShadowBitmapCache.ShadowPosition = ShadowBitmapCache.ShadowPosition.FULL) {
    background = RowBackgroundDrawable(when (position) {
        ShadowBitmapCache.ShadowPosition.TOP -> RowBackgroundDrawable.Position.TOP
        ShadowBitmapCache.ShadowPosition.MIDDLE -> RowBackgroundDrawable.Position.MIDDLE
        ShadowBitmapCache.ShadowPosition.BOTTOM -> RowBackgroundDrawable.Position.BOTTOM
        ShadowBitmapCache.ShadowPosition.FULL -> RowBackgroundDrawable.Position.SINGLE
    })
    elevation = dp(2)
}

/** A soft coloured area behind an image, the image inset by the paddings. */
fun ImageView.addShadow(color: Int, padding: Int, horizontalPadding: Int, bottomPadding: Int) {
    background = GradientDrawable().apply {
        setColor(color)
        cornerRadius = padding.toFloat()
    }
    setPadding(horizontalPadding, padding, horizontalPadding, bottomPadding)
}

fun Context.loadFont(font: Int): Typeface? = ResourcesCompat.getFont(this, font)

/** Shows the asset image at the start of the text, within the bounds. */
fun TextView.setIconAsset(assetName: String, bounds: Rect) {
    SupercellId.sharedServices.assets.loadImage(assetName) { drawable: Drawable, _: AssetLocation ->
        drawable.bounds = bounds
        setCompoundDrawablesRelative(drawable, null, null, null)
    }
}

object IconBinder {
    fun bind(textView: TextView, assetName: String, bounds: Rect) = textView.setIconAsset(assetName, bounds)
}

object TextIcons {
    fun setIcon(textView: TextView, assetName: String, bounds: Rect) = textView.setIconAsset(assetName, bounds)
}

/** The tab layout's one title, as a localization key, on its one tab (addTab puts the title on a tab). */
fun SubPageTabLayout.setTitleKey(key: String) {
    getTitleKey = { key }
    removeAllTabs()
    detachViewPager()
}

/** A tab's two icons bounce when it is picked again. */
object TabIconAnimator {
    fun animateIcons(left: View?, right: View?) {
        for (icon in listOfNotNull(left, right)) {
            icon.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction {
                icon.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }.start()
        }
    }

    fun animate(left: View?, right: View?) = animateIcons(left, right)
}

/** Fails the one that remains reachable through the reference. */
class WeakFailCallback<C : Any>(private val owner: java.lang.ref.WeakReference<out C?>, private val handler: (C, Exception) -> Unit) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        owner.get()?.let { handler(it, error) }
    }
}

// Promise forms of the game page and the login screens.
fun <T, C> Deferred<T>.thenWith(owner: C, block: (C, T) -> Unit): Deferred<T> = successUiWith(owner, block)

fun <T, C> Deferred<T>.subscribeWith(owner: C, onError: (C, Exception) -> Unit, onComplete: (C) -> Unit): Deferred<T> =
    subscribeUiWith(owner, { o, _ -> onComplete(o) }, onError)

fun <T, C> Deferred<T>.subscribeWithDefaults(owner: C, success: (C, T) -> Unit, fail: (C, Exception) -> Unit): Deferred<T> =
    subscribeUiWith(owner, success, fail)

fun Deferred<*>.whenDone(block: () -> Unit) {
    invokeOnCompletion { runOnMainThread(block) }
}

/** Completes when every one has succeeded; fails with the first failure. */
fun joinSuccess(vararg deferreds: Deferred<*>): Deferred<Unit> =
    kotlinx.coroutines.GlobalScope.async { deferreds.forEach { it.await() } }

/** A button that cannot be used yet looks dimmed. */
fun setDisabledAppearance(button: androidx.appcompat.widget.AppCompatButton, disabled: Boolean) = button.setTextDimmed(disabled)

fun <T, C> subscribeWithLifecycle(deferred: Deferred<T>, owner: C, success: (C, T) -> Unit, fail: (C, Exception) -> Unit): Deferred<T> =
    deferred.subscribeUiWith(owner, success, fail)

/** A tab icon's hop: up by the given dp and back. */
fun View.createIconAnimator(liftDp: Int): android.animation.ObjectAnimator =
    android.animation.ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -dp(liftDp), 0f).apply { duration = 300 }

// The function forms that the onboarding pages call.
fun scrollViewToShow(scrollView: android.widget.ScrollView, view: View) = scrollView.scrollViewToShow(view)

fun setTextDimmed(button: androidx.appcompat.widget.AppCompatButton, dimmed: Boolean) = button.setTextDimmed(dimmed)

fun View.asMarginsOrNull(): ViewGroup.MarginLayoutParams? = marginLayoutParams

fun View.setPaddingInsets(insetFlags: Int, reportBackground: Boolean, parentId: Int) =
    setPaddingInsetUpdater(insetFlags, reportBackground, parentId)

/** Shows a failure through the handler while the owner is still held; a dropped owner ignores it. */
fun <T, C : Any> Deferred<T>.execute(owner: C, handler: (C, Exception) -> Unit): Deferred<T> =
    failUi(WeakFailCallback(java.lang.ref.WeakReference(owner), handler))

/** Rows of a rounded list stand inset from the list's sides. */
fun List<RoundedItem>.horizontalMarginFor(position: Int): Int =
    if (getOrNull(position) is DividerRow) 0 else 16.dp.toInt()

/** Only the list's last row keeps space below it. */
fun List<RoundedItem>.bottomMarginFor(position: Int): Int = if (position == lastIndex) 16.dp.toInt() else 0

/** The promise chain written as an infix: the request, then each step that maps its result. */
infix fun <T, R> Deferred<T>.andThen(block: (T) -> R): Deferred<R> = then(block)

/** A shadow of the given colour under the view's rounded outline, blurred by blur and moved down by dy. */
fun View.dropShadow(color: Int, blur: Float, dy: Float, radius: Float) {
    outlineProvider = object : android.view.ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            outline.setRoundRect(0, dy.toInt(), view.width, view.height + dy.toInt(), radius)
        }
    }
    elevation = blur
    if (android.os.Build.VERSION.SDK_INT >= 28) {
        outlineSpotShadowColor = color
        outlineAmbientShadowColor = color
    }
}
