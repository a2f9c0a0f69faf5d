/*
 * Draws small vector icons as a Drawable by replaying (Path, Paint) pairs, rasterising them once
 * per name and bounds size into a bitmap held in a shared weak-reference cache. The companion
 * factories build each icon from hard-coded path commands and resource colours, with the intrinsic
 * size given through ActivityUtils.dpToPx. onBoundsChange scales every original path into its
 * transformed copy to fit the new bounds size. draw then measures the transformed paths, renders
 * them into a bitmap sized to their stroked extent, and blits it at the bounds origin. Alpha and
 * tint are applied only at blit time through the drawable's own Paint, so changing them never
 * re-renders paths.
 */
package app.icons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.settings.applyDensityScale
import app.settings.lineTo
import app.settings.moveTo
import app.settings.quadTo
import app.settings.relativeLineTo
import app.settings.relativeMoveTo
import app.settings.relativeQuadTo
import com.sellerex.id.R
import java.lang.ref.WeakReference
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import util.ActivityUtils
import androidx.core.content.ContextCompat

/**
 * width and height are the intrinsic size in pixels and also the coordinate box the paths are
 * scaled from. name is used only as part of the cache key, so two icons with different paths must
 * never share a name.
 */
class IconDrawable(private val name: String, private val width: Float, private val height: Float, vararg paths: Pair<Path, Paint>) : Drawable() {
    /**
     * The companion, named NONE, holds the process-wide bitmap cache and the icon factories. Each
     * factory call builds new Path and Paint objects and reads its colours from the given context.
     */
    companion object NONE {
        /**
         * Maps name and bounds size to a weakly referenced rendered bitmap. A cleared reference
         * stays in the map and simply misses on lookup.
         */
        private val cache = HashMap<CacheKey, WeakReference<CacheValue>>()

        /**
         * Blue filled 23-unit circle with a white plus whose strokes cross at its centre,
         * 11.5,11.5.
         */
        fun createAddFriendsPlusSign(context: Context) =
            IconDrawable("AddFriendsPlusSign",
                    ActivityUtils.dpToPx(23).toFloat(),
                    ActivityUtils.dpToPx(23).toFloat(),
                    Pair(
                        Path().apply {
                            // The oval multiplies its coordinates by ActivityUtils.density inline
                            // instead of passing through applyDensityScale, unlike the plus below.
                            addOval(RectF(0.0f, 0.0f, 23.0f * ActivityUtils.density, 23.0f * ActivityUtils.density), Path.Direction.CCW)
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.text_blue)
                            style = Paint.Style.FILL
                        }
                    ),
                    Pair(
                        Path().apply {
                            // The plus is two separate subpaths, a horizontal and then a vertical
                            // stroke, each running 13 units from 5 to 18.
                            moveTo(5, 11.5f)
                            relativeLineTo(13, 0)
                            moveTo(11.5f, 5)
                            relativeLineTo(0, 13)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.white)
                            style = Paint.Style.STROKE
                            strokeWidth = 2.0f * ActivityUtils.density
                        }
                    )
            )

        /**
         * Open right-pointing chevron in an 8 × 15 box. Because it is stroked, the 2 dp stroke
         * decides how far draw widens the bitmap.
         */
        fun createArrow(context: Context) =
            IconDrawable("Arrow",
                    ActivityUtils.dpToPx(8).toFloat(),
                    ActivityUtils.dpToPx(15).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(1, 1)
                            // Number extension, not the Path member
                            lineTo(6.25f as Number, 7.5f)
                            lineTo(1, 14)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = ActivityUtils.dpToPx(2).toFloat()
                            color = ContextCompat.getColor(context, R.color.text_blue)
                        }
                    )
            )

        /**
         * Left-pointing chevron with its tip at 18,22 in a 44-unit square. The end points 12.08
         * and 31.92 are symmetric about 22.
         */
        fun createBackArrow(context: Context) =
            IconDrawable("BackArrow",
                    ActivityUtils.dpToPx(44).toFloat(),
                    ActivityUtils.dpToPx(44).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(26, 12.08f)
                            lineTo(18, 22)
                            lineTo(26, 31.92f)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = ActivityUtils.dpToPx(3).toFloat()
                            color = ContextCompat.getColor(context, R.color.white)
                        }
                    )
            )

        /**
         * Four unconnected corner brackets inside a 200-unit square. Each bracket is a 12-unit
         * edge, a quadratic corner of radius 5 and another 12-unit edge. Each moveTo starts a new
         * subpath, so the corners are never joined.
         */
        fun createCameraViewfinder(context: Context) =
            IconDrawable("CameraViewfinder",
                    ActivityUtils.dpToPx(200).toFloat(),
                    ActivityUtils.dpToPx(200).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(20, 3)
                            lineTo(8, 3)
                            quadTo(3, 3, 3, 8)
                            lineTo(3, 20)
                            moveTo(3, 180)
                            lineTo(3, 192)
                            quadTo(3, 197, 8, 197)
                            lineTo(20, 197)
                            moveTo(180, 197)
                            lineTo(192, 197)
                            quadTo(197, 197, 197, 192)
                            lineTo(197, 180)
                            moveTo(197, 20)
                            lineTo(197, 8)
                            quadTo(197, 3, 192, 3)
                            lineTo(180, 3)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = ActivityUtils.dpToPx(6).toFloat()
                            color = ContextCompat.getColor(context, R.color.white)
                        }
                    )
            )

        /**
         * Green filled disc with a white stroked check mark. The layers are drawn in argument
         * order, so the check lands on top of the disc.
         */
        fun createCheckmarkCircle(context: Context) =
            IconDrawable("Checkmarkcircle",
                    ActivityUtils.dpToPx(38).toFloat(),
                    ActivityUtils.dpToPx(38).toFloat(),
                    Pair(
                        Path().apply {
                            addOval(RectF(0.0f * ActivityUtils.density, 0.0f * ActivityUtils.density, 38.0f * ActivityUtils.density, 38.0f * ActivityUtils.density), Path.Direction.CCW)
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.accent_green)
                            style = Paint.Style.FILL
                        }
                    ),
                    Pair(
                        Path().apply {
                            moveTo(10, 19.122305f)
                            // Number extension, not the Path member
                            lineTo(16.517258f as Number, 25.639563f)
                            lineTo(29.350254f, 13)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.white)
                            style = Paint.Style.STROKE
                            strokeWidth = 3.0f * ActivityUtils.density
                        }
                    )
            )

        /**
         * Three layers drawn in order: a white 24-unit disc, a green disc inset by 2.4 on each
         * side that leaves a white ring, and a white check built from relative moves.
         */
        fun createCheckmarkCircleBorder(context: Context) =
            IconDrawable("CheckmarkcircleBorder",
                    ActivityUtils.dpToPx(24).toFloat(),
                    ActivityUtils.dpToPx(24).toFloat(),
                    Pair(
                        Path().apply {
                            addOval(RectF(0.0f, 0.0f, 24.0f * ActivityUtils.density, 24.0f * ActivityUtils.density), Path.Direction.CCW)
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.white)
                            style = Paint.Style.FILL
                        }
                    ),
                    Pair(
                        Path().apply {
                            // 2.4 to 21.6 is the outer 0 to 24 shrunk by 2.4 on every side, which
                            // gives the ring its width.
                            addOval(RectF(2.4f * ActivityUtils.density, 2.4f * ActivityUtils.density, 21.6f * ActivityUtils.density, 21.6f * ActivityUtils.density), Path.Direction.CCW)
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.accent_green)
                            style = Paint.Style.FILL
                        }
                    ),
                    Pair(
                        Path().apply {
                            // Number extension, not the Path member
                            moveTo(7.4526f as Number, 12.0618f)
                            relativeLineTo(3.2929f, 3.2929f)
                            relativeLineTo(6.4840f, -6.3863f)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            color = ContextCompat.getColor(context, R.color.white)
                            style = Paint.Style.STROKE
                            strokeWidth = 2.0f * ActivityUtils.density
                        }
                    )
            )

        /**
         * Cross in a 43 × 44 box. One diagonal runs from 14,14 to 29,30. A relative move back 15
         * units lands at 14,30, and a second stroke goes up to 29,14.
         */
        fun createCross(context: Context) =
            IconDrawable("Cross",
                    ActivityUtils.dpToPx(43).toFloat(),
                    ActivityUtils.dpToPx(44).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(14, 14)
                            relativeLineTo(15, 16)
                            relativeMoveTo(-15, 0)
                            relativeLineTo(15, -16)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = ActivityUtils.dpToPx(3).toFloat()
                            color = ContextCompat.getColor(context, R.color.white)
                        }
                    )
            )

        /**
         * Same construction as createCross, but with a 13 × 14 span starting at 15,15 and a gray
         * colour.
         */
        fun createCrossProfileSelector(context: Context) =
            IconDrawable("CrossProfileSelector",
                    ActivityUtils.dpToPx(43).toFloat(),
                    ActivityUtils.dpToPx(44).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(15, 15)
                            relativeLineTo(13, 14)
                            relativeMoveTo(-13, 0)
                            relativeLineTo(13, -14)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = ActivityUtils.dpToPx(3).toFloat()
                            color = ContextCompat.getColor(context, R.color.gray40)
                        }
                    )
            )

        /**
         * Pink disc with a white exclamation mark made of two filled, closed shapes: a 1.8 × 2 dot
         * at the bottom, and a bar above it that widens from 1.7 at y 10.8 to 2.2 at y 4.
         */
        fun createExclamationMark(context: Context) =
            IconDrawable("ExclamationMark",
                    ActivityUtils.dpToPx(18).toFloat(),
                    ActivityUtils.dpToPx(18).toFloat(),
                    Pair(
                        Path().apply {
                            // Unlike the other ovals, this one uses raw 18-unit coordinates and
                            // relies on applyDensityScale afterwards.
                            addOval(RectF(0.0f, 0.0f, 18.0f, 18.0f), Path.Direction.CCW)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            color = ContextCompat.getColor(context, R.color.indicator_pink)
                        }
                    ),
                    Pair(
                        Path().apply {
                            // close() on each shape gives FILL a closed outline. The second moveTo
                            // starts a separate shape instead of joining the dot to the bar.
                            moveTo(8.1f, 14)
                            relativeLineTo(1.8f, 0)
                            relativeLineTo(0, -2)
                            relativeLineTo(-1.8f, 0)
                            close()
                            // Number extension, not the Path member
                            moveTo(8.15f as Number, 10.8f)
                            relativeLineTo(-0.25f, -6.8f)
                            relativeLineTo(2.2f, 0)
                            relativeLineTo(-0.25f, 6.8f)
                            close()
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            color = ContextCompat.getColor(context, R.color.white)
                        }
                    )
            )

        /**
         * Stroked rounded box spanning x 1..18 and y 3..18, left open between 11,3 and 18,9. A
         * diagonal runs from 19,1.5 to 11,9.5, and an arrowhead corner sits at 19,1.5. The
         * relativeQuadTo calls round three of the box's corners with radius 3.
         */
        fun createExternalLink(context: Context) =
            IconDrawable("ExternalLink",
                    ActivityUtils.dpToPx(20).toFloat(),
                    ActivityUtils.dpToPx(19).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(18, 9)
                            relativeLineTo(0, 6)
                            relativeQuadTo(0, 3, -3, 3)
                            relativeLineTo(-11, 0)
                            relativeQuadTo(-3, 0, -3, -3)
                            relativeLineTo(0, -9)
                            relativeQuadTo(0, -3, 3, -3)
                            relativeLineTo(7, 0)
                            moveTo(19, 1.5f)
                            relativeLineTo(-8, 8)
                            moveTo(14, 1.5f)
                            relativeLineTo(5, 0)
                            relativeLineTo(0, 5)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = ActivityUtils.dpToPx(2).toFloat()
                            color = ContextCompat.getColor(context, R.color.text_blue)
                        }
                    )
            )

        /**
         * Gray filled letter i: a 4 × 4 dot at 16,10 and a 4 × 11 stem from y 16 to 27. Each shape
         * is closed so that FILL shades it.
         */
        fun createInfoButtonI(context: Context) =
            IconDrawable("InfoButtonI",
                    ActivityUtils.dpToPx(36).toFloat(),
                    ActivityUtils.dpToPx(36).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(16, 10)
                            relativeLineTo(4, 0)
                            relativeLineTo(0, 4)
                            relativeLineTo(-4, 0)
                            close()
                            moveTo(16, 16)
                            relativeLineTo(4, 0)
                            relativeLineTo(0, 11)
                            relativeLineTo(-4, 0)
                            close()
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            color = ContextCompat.getColor(context, R.color.gray40)
                        }
                    )
            )

        /**
         * Right-pointing tab in three layers: a white fill, a light gray round-capped stroke along
         * its lower edge, and a black outline with a rounded tip.
         */
        fun createInfoDialogTriangle(context: Context) =
            IconDrawable("InfoDialogTriangle",
                    ActivityUtils.dpToPx(15).toFloat(),
                    ActivityUtils.dpToPx(28).toFloat(),
                    Pair(
                        Path().apply {
                            // The fill starts at y -1, so after scaling it can give draw a
                            // negative top.
                            moveTo(0, -1)
                            relativeLineTo(13, 13)
                            relativeLineTo(0, 2)
                            relativeLineTo(-13, 13)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            color = ContextCompat.getColor(context, R.color.white)
                        }
                    ),
                    Pair(
                        Path().apply {
                            // Number extension, not the Path member
                            moveTo(12.7f as Number, 13.7f)
                            // Starts at 12.7,13.7 and runs 14 units diagonally down-left, ending
                            // at x -1.3, left of the intrinsic box.
                            relativeLineTo(-14, 14)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeCap = Paint.Cap.ROUND
                            strokeWidth = ActivityUtils.dpToPx(3).toFloat()
                            color = ContextCompat.getColor(context, R.color.gray91)
                        }
                    ),
                    Pair(
                        Path().apply {
                            // The quadratic with control point 2,2 from 13,12 ends at 13,16,
                            // rounding the tip that the fill draws as a flat 2-unit edge.
                            moveTo(1, 0)
                            relativeLineTo(12, 12)
                            relativeQuadTo(2, 2, 0, 4)
                            relativeLineTo(-12, 12)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeCap = Paint.Cap.ROUND
                            strokeWidth = ActivityUtils.dpToPx(2).toFloat()
                            color = ContextCompat.getColor(context, R.color.black)
                        }
                    )
            )

        /**
         * Upward-pointing counterpart of createInfoDialogTriangle with width and height swapped.
         * It has a white fill and a black outline whose apex is rounded by the quadratic from 12,2
         * to 16,2.
         */
        fun createInfoDialogTriangleTop(context: Context) =
            IconDrawable("InfoDialogTriangleTop",
                    ActivityUtils.dpToPx(28).toFloat(),
                    ActivityUtils.dpToPx(15).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(-1, 15)
                            relativeLineTo(13, -13)
                            relativeLineTo(4, 0)
                            relativeLineTo(13, 13)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            color = ContextCompat.getColor(context, R.color.white)
                        }
                    ),
                    Pair(
                        Path().apply {
                            moveTo(0, 14)
                            relativeLineTo(12, -12)
                            relativeQuadTo(2, -2, 4, 0)
                            relativeLineTo(12, 12)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeCap = Paint.Cap.ROUND
                            strokeWidth = ActivityUtils.dpToPx(2).toFloat()
                            color = ContextCompat.getColor(context, R.color.black)
                        }
                    )
            )

        /**
         * Smaller right-pointing chevron running from 5,1 through 9,5.5 to 5,10, stroked 1.5 units
         * wide.
         */
        fun createRegisterArrow(context: Context) =
            IconDrawable("RegisterArrow",
                    ActivityUtils.dpToPx(14).toFloat(),
                    ActivityUtils.dpToPx(14).toFloat(),
                    Pair(
                        Path().apply {
                            moveTo(5, 1)
                            lineTo(9, 5.5f)
                            lineTo(5, 10)
                            applyDensityScale()
                        },
                        Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.STROKE
                            strokeWidth = 1.5f * ActivityUtils.density
                            color = ContextCompat.getColor(context, R.color.text_blue)
                        }
                    )
            )
    }

    /**
     * Identifies a rendered bitmap by icon name and pixel bounds size. Drawables of the same icon
     * at the same size therefore reach the same cache entry.
     */
    private class CacheKey(
        private val name: String,
        private val width: Int,
        private val height: Int
    ) {
        /**
         * Compares all three fields, matching hashCode below, as HashMap requires.
         */
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is CacheKey -> name == other.name && width == other.width && height == other.height
                else -> false
            }
        }

        /**
         * Uses the usual 31-multiplier combination, so equal keys always hash equally.
         */
        override fun hashCode(): Int {
            var hash = name.hashCode()
            hash = 31 * hash + width
            hash = 31 * hash + height
            return hash
        }

        override fun toString() = "CacheKey(name=$name, width=$width, height=$height)"
    }

    /**
     * One rasterised icon. left and top give the bitmap's top-left corner relative to the bounds
     * origin. boundsWidth and boundsHeight record the bounds size it was rendered for, so draw can
     * tell when it is stale.
     */
    private data class CacheValue(
        val bitmap: Bitmap,
        val left: Float,
        val top: Float,
        val boundsWidth: Int,
        val boundsHeight: Int
    )

    /**
     * originalPath keeps the factory coordinates untouched, so each bounds change rescales from
     * the source instead of compounding earlier scales. transformedPath receives the scaled
     * result.
     */
    private class PathEntry(
        val originalPath: Path,
        val transformedPath: Path,
        val paint: Paint
    )

    /**
     * Reused by every onBoundsChange call instead of allocating a new one each time.
     */
    private val matrix = Matrix()
    /**
     * Used only to blit the cached bitmap. It carries alpha and the colour filter, never the
     * icon's own colours.
     */
    private val paint = Paint()
    /**
     * Path(it.first) copies the source, so until the first bounds change the transformed paths
     * equal the unscaled originals.
     */
    private val paths = paths.map { PathEntry(it.first, Path(it.first), it.second) }
    /**
     * A strong reference held by this instance. It keeps the weakly cached value alive for as long
     * as this drawable uses it.
     */
    private var cachedBitmap: CacheValue? = null
    /**
     * tintColor is the colour currently applied as the filter; tintList is the state list it is
     * resolved from, if one was given.
     */
    private var tintColor: Int? = null
    private var tintList: ColorStateList? = null

    /**
     * Renders from the cache, re-rasterising only when this instance has no bitmap or the bounds
     * size has changed.
     */
    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        // An empty or inverted bounds rectangle would need a zero-sized bitmap, so nothing is
        // drawn.
        if (width <= 0 || height <= 0) {
            return
        }

        val cachedBitmap = cachedBitmap
        // A move without a resize keeps the current bitmap, since the position only enters through
        // bounds.left and bounds.top at blit time.
        if (cachedBitmap == null || (cachedBitmap.boundsWidth != width || cachedBitmap.boundsHeight != height)) {
            val cache = cache
            val key = CacheKey(name, width, height)
            // A hit may return a bitmap that another instance rendered with the same name and
            // size. A missing entry or a cleared weak reference falls through to rendering.
            val value = cache[key]?.get() ?: run {
                val tmpRect = RectF()
                var bounds: RectF? = null
                var offset = 0f
                // Unites the bounds of the transformed paths. computeBounds covers control points,
                // so for quadTo curves the box can exceed the curve itself.
                for (path in paths) {
                    path.transformedPath.computeBounds(tmpRect, false)
                    // Any non-FILL paint reaches half its stroke width beyond the path, so the
                    // largest such half-width is kept as padding.
                    if (path.paint.style != Paint.Style.FILL) {
                        offset = max(offset, path.paint.strokeWidth * 0.5f)
                    }
                    if (bounds != null) {
                        bounds.left = min(bounds.left, tmpRect.left)
                        bounds.top = min(bounds.top, tmpRect.top)
                        bounds.right = max(bounds.right, tmpRect.right)
                        bounds.bottom = max(bounds.bottom, tmpRect.bottom)
                    } else {
                        bounds = RectF(tmpRect)
                    }
                }
                // A negative inset grows the rectangle by the padding on all four sides. With no
                // paths, bounds stays null and the bitmap takes the full bounds size at offset
                // 0,0.
                bounds?.inset(-offset, -offset)
                // left and top are floored to whole pixels, and the size is the ceiling of the far
                // edge minus the floor of the near edge, which covers fractional edges. Example:
                // paths spanning x 1..6.25 and y 1..14 with a 2 px stroke pad to 0..7.25 by 0..15,
                // giving left = top = 0 and an 8 × 15 bitmap.
                val left = floor(bounds?.left ?: 0f)
                val top = floor(bounds?.top ?: 0f)
                val bitmap = Bitmap.createBitmap(
                        if (bounds != null) (ceil(bounds.right) - floor(bounds.left)).toInt() else width,
                        if (bounds != null) (ceil(bounds.bottom) - floor(bounds.top)).toInt() else height,
                        Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // Moves the padded top-left corner onto the bitmap's pixel 0,0. A negative left or
                // top shifts the paths right or down.
                canvas.translate(-left, -top)
                for (path in paths) {
                    canvas.drawPath(path.transformedPath, path.paint)
                }
                // The value is stored as a weak reference, so the entry lives only while some
                // drawable's cachedBitmap holds it. The key carries no colours, so same-named
                // icons of the same size share whatever was rendered first.
                CacheValue(bitmap, left, top, width, height).also { value ->
                    cache.put(key, WeakReference(value))
                }
            }
            // Keeping the value here is what stops the weak cache entry from being collected while
            // this drawable uses it.
            this.cachedBitmap = value
        }

        this.cachedBitmap?.let {
            // Here bounds is the drawable's own Rect, not the local RectF above. Adding the stored
            // left and top places the bitmap where the paths would have been drawn, and paint
            // applies alpha and tint at this step.
            canvas.drawBitmap(it.bitmap, bounds.left + it.left, bounds.top + it.top, paint)
        }
    }

    /**
     * Only stores the alpha on the blit paint, without calling invalidateSelf as setColorFilter
     * does.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    /**
     * Every tint change ends here, so it also triggers the redraw.
     */
    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
        invalidateSelf()
    }

    /**
     * Reported as translucent because the bitmap has transparent pixels around the shapes and
     * alpha can be lowered.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Resolves the tint for the current state straight away. A null list passes null and clears
     * the filter, and setting the same list again is ignored.
     */
    override fun setTintList(tint: ColorStateList?) {
        if (tintList != tint) {
            tintList = tint
            setTintColor(tint?.getColorForState(state, tint.defaultColor))
        }
    }

    /**
     * The intrinsic size is the constructor width and height passed through
     * ActivityUtils.roundToPx.
     */
    override fun getIntrinsicWidth() = ActivityUtils.roundToPx(width)

    override fun getAlpha() = paint.alpha

    override fun getColorFilter() = paint.colorFilter

    override fun getIntrinsicHeight() = ActivityUtils.roundToPx(height)

    /**
     * Only a stateful tint list makes the drawable stateful.
     */
    override fun isStateful() = tintList?.isStateful ?: false

    /**
     * Serves as the public call for a fixed tint and as the path taken by setTintList and
     * onStateChange. An unchanged value is skipped, which avoids a new filter and an invalidation.
     */
    fun setTintColor(value: Int?) {
        if (tintColor != value) {
            tintColor = value
            // SRC_IN keeps the bitmap's alpha and replaces its colours with the tint, so every
            // layer of a multi-colour icon becomes that one colour. null removes the filter.
            setColorFilter(value.takeIf { value != null }?.let { tintColor ->
                PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            })
        }
    }

    /**
     * Maps the intrinsic box onto the new bounds size and ignores the bounds offset, which draw
     * adds later.
     */
    override fun onBoundsChange(bounds: Rect) {
        // FILL scales each axis independently: an 8 × 15 icon given 16 × 15 bounds is stretched 2×
        // horizontally and left unchanged vertically.
        matrix.setRectToRect(RectF(0f, 0f, width, height), RectF(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat()), Matrix.ScaleToFit.FILL)
        for (path in paths) {
            // Overwrites the contents of the existing transformedPath, so the original remains the
            // source for later changes.
            path.originalPath.transform(matrix, path.transformedPath)
        }
    }

    /**
     * Re-resolves the tint for the new state. With no tint list this passes null, which clears any
     * colour set through setTintColor.
     */
    override fun onStateChange(state: IntArray): Boolean {
        val color = tintColor
        setTintColor(tintList?.getColorForState(state, tintList!!.defaultColor))
        // Reports a change only when the resolved colour differs, which tells the framework
        // whether a redraw is needed.
        return tintColor != color
    }
}
