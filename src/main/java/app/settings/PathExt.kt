/*
 * Path helpers accept any Number or a PointF, convert it to Float and forward to the matching Path
 * call. The Number variants return the same Path so calls chain. Alongside them sit a
 * density-scaling transform, a linear-interpolation line step, a reflective field setter that
 * ignores access failures, and a helper that styles a list row by its place in a group.
 */
package app.settings

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.view.View
import app.account.ui.ViewUtils
import app.icons.ShadowBitmapCache
import app.ui.applyShadow
import com.sellerex.id.R
import app.util.ActivityUtils
import java.lang.reflect.Field

/**
 * Member functions win over extensions, so the inner call reaches Path's Float overload and does
 * not recurse.
 */
fun Path.moveTo(x: Number, y: Number) = apply { moveTo(x.toFloat(), y.toFloat()) }

fun Path.relativeMoveTo(dx: Number, dy: Number) = apply { rMoveTo(dx.toFloat(), dy.toFloat()) }

fun Path.lineTo(x: Number, y: Number) = apply { lineTo(x.toFloat(), y.toFloat()) }

fun Path.relativeLineTo(dx: Number, dy: Number) = apply { rLineTo(dx.toFloat(), dy.toFloat()) }

/**
 * Returns Unit, unlike the Number variants, so it cannot be chained.
 */
internal fun Path.lineTo(point: PointF) {
    lineTo(point.x, point.y)
}

internal fun Path.moveTo(point: PointF) {
    moveTo(point.x, point.y)
}

/**
 * Scales both axes in place by the factor ActivityUtils.densityScale(1) returns.
 */
internal fun Path.applyDensityScale() = apply {
    val matrix = Matrix()
    matrix.setScale(ActivityUtils.densityScale(1), ActivityUtils.densityScale(1))
    transform(matrix)
}

internal fun Path.quadTo(x1: Number, y1: Number, x: Number, y: Number) = apply {
    quadTo(x1.toFloat(), y1.toFloat(), x.toFloat(), y.toFloat())
}

internal fun Path.relativeQuadTo(dx1: Number, dy1: Number, dx: Number, dy: Number) = apply {
    rQuadTo(dx1.toFloat(), dy1.toFloat(), dx.toFloat(), dy.toFloat())
}

internal fun Path.lineToRelativeX(dx: Number) = relativeLineTo(dx, 0)

/**
 * For example, start (0,0), end (10,20) and fraction 0.25 draw to (2.5,5); 0 reaches start and 1
 * reaches end.
 */
internal fun Path.lineToFraction(start: PointF, end: PointF, fraction: Float) {
    // Linear interpolation between start and end
    lineTo(
        (end.x - start.x) * fraction + start.x,
        (end.y - start.y) * fraction + start.y
    )
}

/**
 * Only IllegalAccessException is swallowed; other exceptions from set, such as a wrong value type,
 * still propagate.
 */
fun Field.setValueQuietly(obj: Any?, value: Any?) {
    try {
        set(obj, value)
    } catch (e: IllegalAccessException) {
        // Access failures are ignored
    }
}

/**
 * A single-item group gets the plain container and default shadow; otherwise first, last and
 * middle rows get their own variants.
 */
fun setupListItemBackground(view: View?, isFirst: Boolean, isLast: Boolean, topMargin: Int, bottomMargin: Int) {
    if (view != null) {
        if (isFirst && isLast) {
            view.setBackgroundResource(R.drawable.list_container_pressable)
            view.applyShadow()
        } else if (isFirst) {
            view.setBackgroundResource(R.drawable.list_container_top_pressable)
            view.applyShadow(position = ShadowBitmapCache.ShadowPosition.TOP)
        } else if (isLast) {
            view.setBackgroundResource(R.drawable.list_container_bottom_pressable)
            view.applyShadow(position = ShadowBitmapCache.ShadowPosition.BOTTOM)
        } else {
            view.setBackgroundResource(R.drawable.list_container_middle_pressable)
            view.applyShadow(position = ShadowBitmapCache.ShadowPosition.MIDDLE)
        }
        // Only the first row keeps topMargin and only the last keeps bottomMargin; this step is
        // skipped when marginLayoutParams returns null.
        ViewUtils.marginLayoutParams(view)?.topMargin = if (isFirst) topMargin else 0
        ViewUtils.marginLayoutParams(view)?.bottomMargin = if (isLast) bottomMargin else 0
        view.setPadding(
            0, 0, 0,
            if (isLast) view.resources.getDimensionPixelSize(R.dimen.floating_element_thickness) else 0
        )
    }
}
