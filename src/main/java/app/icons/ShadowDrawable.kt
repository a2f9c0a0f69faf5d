/*
 * Draws an animated panel background: a radial gradient with app icons and small icons drifting
 * diagonally across it, a solid-color layer over it that can fade in and out, and an optional
 * foreground bitmap scaled to cover the bounds. Bitmaps load asynchronously at construction, and
 * showNextIcon starts the icon animation only once it is visible, has bounds, has a positive
 * panelHeight and has both icon sets and both shadows loaded. Each draw frame advances icon
 * positions by wall-clock time, drops finished icons and spawns new ones when the two lane timers
 * expire, then invalidates itself to keep going. All alpha changes run through ValueAnimators
 * started on the UI thread, with a newer request cancelling the one still running.
 */
package app.icons

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.view.RootFrameLayout
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlin.random.Random
import app.image2.AssetLocation
import androidx.core.content.ContextCompat
import app.util.dp
import app.account.ui.successUi

/**
 * Every draw pass is clipped to clipPath, which buildClipPath rebuilds from the bounds and
 * cornerRadius.
 */
class ShadowDrawable(private val activity: MainActivity) : Drawable() {

    private var visible: Boolean = false
    /**
     * Last hidden state requested through setTargetVisible, so a repeated request does not restart
     * the fade.
     */
    private var animatingVisibility: Boolean = false
    private var animating: Boolean = false
    private var backgroundAnimator: Animator? = null
    private var imageAnimator: Animator? = null
    private var animatorRef: Animator? = null
    private var loadCallback: ((Drawable, AssetLocation) -> Unit)? = null
    private val paint: Paint
    private val gradientPaint: Paint
    private val shadowPaint: Paint
    private val currentImagePaint: Paint
    private val clipPath: Path
    /**
     * Radius base for the gradient: the tablet panel width dimension, or else the shorter side of
     * the display in pixels.
     */
    private val screenSize: Int
    /**
     * Computed on first use and then cached, so later layout or inset changes do not update it.
     */
    private val panelBounds: Lazy<Rect>
    private var cornerRadius: Float = 0f

    private val currentImageAlpha: Int
        get() = currentImagePaint.alpha

    private val paintAlpha: Int
        get() = paint.alpha

    /**
     * Index of the last picked icon, so the next pick can differ; -1 means none yet, so the first
     * pick always differs.
     */
    private var appIconIndex = -1
    private var smallIconIndex = -1
    /**
     * Milliseconds left before the next spawn in each lane; draw counts them down, and a value of
     * 0 means that lane's timer is not running.
     */
    private var smallIconDelay: Long = 0
    private var appIconDelay: Long = 0
    /**
     * Wall-clock time of the previous animation frame, used to turn elapsed milliseconds into
     * animation progress.
     */
    private var lastFrameTime: Long = 0
    /**
     * Usable vertical spread for icon lanes in the rotated frame, set by onBoundsChange;
     * showNextIcon will not start while it is 0.
     */
    private var panelHeight: Float = 0.0f
    private var hasBounds = false


    /**
     * Scale and offset of the foreground bitmap, written by layoutBitmap and read by draw.
     */
    private var scale = 1.0f
    private var iconX = 0.0f
    private var iconY = 0.0f
    var paddingTop: Int = 0

    /** The panel's edges that cast a shadow: its start and its end side. */
    var shadowSides: Pair<Boolean, Boolean> = true to true
        private set

    /**
     * Replaces both flags at once and redraws.
     */
    fun setShadowSides(start: Boolean, end: Boolean) {
        shadowSides = start to end
        invalidateSelf()
    }
    var paddingRight: Int = 0
    var paddingBottom: Int = 0
    var paddingLeft: Int = 0
    /**
     * Multiplies every icon's travel time; at 2.0, an app icon takes 30 to 33 seconds to cross.
     */
    private var durationFactor = 2.0f
    private var appIconScale = 1.0f
    private var smallIconScale = 1.0f
    private var appIconOffset = 0.0f
    private var smallIconOffset = 0.0f
    private var currentBitmap: Bitmap? = null
    /**
     * Reassigned as a new list rather than mutated, and rebuilt each frame when finished icons are
     * filtered out.
     */
    private var icons: List<AnimatedIcon> = emptyList()
    /**
     * Reused destination rectangle so draw allocates no RectF per icon.
     */
    private val outRect = RectF()

    /**
     * LinkedHashMap keeps insertion order, so the random index pickers below index the values in a
     * stable order.
     */
    val appIcons: MutableMap<String, Bitmap> = LinkedHashMap()
    val smallIcons: MutableMap<String, Bitmap> = LinkedHashMap()
    var appIconShadow: Bitmap? = null
    var smallIconShadow: Bitmap? = null

    /**
     * Construction also starts every icon and shadow bitmap load, and each result is handed to its
     * helper on the UI thread.
     */
    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(activity, R.color.white)
        }

        gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
        }

        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            alpha = 0
            isDither = true
        }

        currentImagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            alpha = 0
            isDither = true
        }

        clipPath = Path()

        screenSize = if (activity.resources.getBoolean(R.bool.isSortOfATablet)) activity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width) else {
            val metrics = DisplayMetrics()
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            min(metrics.widthPixels, metrics.heightPixels)
        }

        // The three branches give the panel rectangle in pixels: the inset-aware width, the tablet
        // width with the panel top as height, or the full display width with the panel top as
        // height.
        panelBounds = lazy {
            if (activity.resources.useRootWindowInsetsCompat()) {
                val metrics = DisplayMetrics()
                val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getMetrics(metrics)

                val rootLayout = activity.findViewById<RootFrameLayout>(R.id.root_layout)
                val rootLayoutWidth = rootLayout.width
                // Insets are read by layout direction, so "left" is always the panel's start side.
                val rootLayoutLeft = when (rootLayout.layoutDirection) {
                    View.LAYOUT_DIRECTION_RTL -> rootLayout.systemWindowInsets.right
                    else -> rootLayout.systemWindowInsets.left
                }
                val rootLayoutRight = when (rootLayout.layoutDirection) {
                    View.LAYOUT_DIRECTION_RTL -> rootLayout.systemWindowInsets.left
                    else -> rootLayout.systemWindowInsets.right
                }
                val removedSpace = (rootLayoutWidth - rootLayoutLeft - rootLayoutRight).toFloat()
                // The panel takes 45% of the width between the insets, clamped to at least 180dp
                // and at most that width minus 300dp; the minimum is checked first, so it wins
                // when the two limits cross. Example at 1px per dp: 1000px inside the insets gives
                // 450, which lies between 180 and 700.
                val desiredPanelWidth = removedSpace * 0.45f
                val minWidth = 180.dp
                val maxWidth = removedSpace - 300.dp

                // The start inset and the activity's head shadow width are then added, so the
                // rectangle reaches the screen edge.
                val panelWidth = when {
                    desiredPanelWidth < minWidth -> minWidth
                    desiredPanelWidth > maxWidth -> maxWidth
                    else -> desiredPanelWidth
                }.roundToInt() + rootLayoutLeft + activity.headShadowWidth

                Rect(0, 0, panelWidth, metrics.heightPixels)

            } else if (activity.resources.getBoolean(R.bool.isSortOfATablet)) {
                // Here the name paddingLeft holds the panel width and paddingTop holds the panel's
                // height.
                val paddingLeft = activity.resources.getDimensionPixelSize(R.dimen.tablet_panel_width)
                val paddingTop = activity.getPanelTop
                Rect(0, 0, paddingLeft, paddingTop)

            } else {
                val metrics = DisplayMetrics()
                val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getMetrics(metrics)
                Rect(0, 0, metrics.widthPixels, activity.getPanelTop)
            }
        }

        for (name in APP_ICON_NAMES) {
            SupercellId.sharedServices.imageLoader.loadBitmap(name).successUi(AppIconCachePut(this, name))
        }

        for (name in SMALL_ICON_NAMES) {
            SupercellId.sharedServices.imageLoader.loadBitmap(name).successUi(SmallIconCachePut(this, name))
        }

        SupercellId.sharedServices.imageLoader.loadBitmap("AppIcon_shadow.png").successUi(AppIconBitmapSetter(this))
        SupercellId.sharedServices.imageLoader.loadBitmap("small_icon_shadow.png").successUi(SmallIconBitmapSetter(this))

    }

    /**
     * Safe to call repeatedly: the guard returns early while already animating or while any
     * prerequisite is missing, and several callers rely on this.
     */
    fun showNextIcon() {
        if (!animating && visible && hasBounds && panelHeight > 0.0f && appIcons.isNotEmpty() && smallIcons.isNotEmpty() &&
            appIconShadow != null && smallIconShadow != null
        ) {
            setAnimated(true)
            // App icons are scaled so the first one fills 90% of panelHeight, but only when it
            // lies outside 85–90% of it. Example: panelHeight 200 and icon height 300 give 180/300
            // = 0.6, and small icons get 0.3.
            appIcons.values.firstOrNull()?.let { appIcon ->
                val iconHeight = appIcon.height.toFloat()
                if (iconHeight > panelHeight * 0.9f || iconHeight < 0.85f * panelHeight) {
                    appIconScale = (panelHeight * 0.9f / iconHeight).coerceIn(0.01f, 2.0f)
                    smallIconScale = appIconScale / 2
                }
            }
            // The first app icon is the current game's icon if it has loaded, otherwise a random
            // one; it starts halfway along its path (offset 0.5).
            showIcon(false, 0.5f, "AppIcon_${SupercellId.sharedServices.config.game}.png")
            // Pick a small icon other than the previous one, giving up after 100 tries
            var i = smallIconIndex
            // With a single small icon, every draw equals the previous index, so the loop spends
            // all 100 tries and reuses it.
            var attempts = 100
            val size = smallIcons.size
            while (i == smallIconIndex && attempts > 0) {
                i = Random.nextInt(size)
                attempts--
            }
            smallIconIndex = i
            addFloatingIcon(smallIcons.values.toList()[i], false, true, 0.3f)
            // Resets the frame clock so the first frame's elapsed time does not include the idle
            // time before the start.
            lastFrameTime = System.currentTimeMillis()
        }
    }

    /**
     * Layer order: gradient, then icon shadows, then icons, then the solid-color fill, then the
     * foreground bitmap.
     */
    override fun draw(canvas: Canvas) {
        // The gradient and icons are drawn only while the solid fill is not fully opaque, since
        // they would be hidden otherwise.
        if (paintAlpha < 255) {
            canvas.drawPath(clipPath, gradientPaint)
            if (shadowPaint.alpha > 0) {
                canvas.save()
                canvas.clipPath(clipPath)
                // In the rotated frame, screen x = (X+Y)/√2 and screen y = (Y−X)/√2, so motion
                // along X runs diagonally down-right to up-right.
                canvas.rotate(-45.0f)
                // Shadows first, offset diagonally from their icons
                icons.forEach { icon ->
                    val scale = icon.shadowImage!!.getScaledWidth(canvas) * icon.scale * 0.5f
                    // Subtracting shadowOffset from X and adding it to Y keeps the screen x and
                    // moves the shadow straight down by shadowOffset·√2.
                    val scale2 = icon.shadowImage!!.getScaledHeight(canvas) * icon.scale * 0.5f
                    outRect.set(
                        icon.interpolatePosition() - icon.shadowOffset - scale,
                        icon.y + icon.shadowOffset - scale2,
                        icon.interpolatePosition() - icon.shadowOffset + scale,
                        icon.y + icon.shadowOffset + scale2
                    )
                    // Shadows and icons both use shadowPaint, so both fade together with
                    // setAnimated.
                    canvas.drawBitmap(icon.shadowImage, null, outRect, shadowPaint)
                }
                icons.forEach { icon ->
                    val scale = icon.image!!.getScaledWidth(canvas) * icon.scale * 0.5f
                    val scale2 = icon.image!!.getScaledHeight(canvas) * icon.scale * 0.5f
                    outRect.set(
                        icon.interpolatePosition() - scale,
                        icon.y - scale2,
                        icon.interpolatePosition() + scale,
                        icon.y + scale2
                    )
                    // Icons go in a second pass so that no shadow covers another icon.
                    canvas.drawBitmap(icon.image, null, outRect, shadowPaint)
                }
                canvas.restore()
                val currentTime = System.currentTimeMillis()
                val elapsedTime = currentTime - lastFrameTime
                lastFrameTime = currentTime
                // Progress grows by elapsed/duration; for example, a 16ms frame on a 30000ms icon
                // adds about 0.00053, and once it passes 1.0 the icon is removed.
                icons.forEach { icon ->
                    icon.animationPosition += elapsedTime.toFloat() / icon.duration
                }
                icons = icons.filterNot { icon -> icon.animationPosition > 1.0f }
                // When a lane's timer expires, scheduleNextIcon refills that same lane, so each
                // lane keeps spawning on its own.
                if (appIconDelay > 0L) {
                    appIconDelay -= elapsedTime
                    if (appIconDelay <= 0L) {
                        scheduleNextIcon(true)
                    }
                }
                if (smallIconDelay > 0L) {
                    smallIconDelay -= elapsedTime
                    if (smallIconDelay <= 0L) {
                        scheduleNextIcon(false)
                    }
                }
                // Requests the next frame; the loop stops only when shadowPaint alpha reaches 0 or
                // the solid fill becomes opaque.
                invalidateSelf()
            }
        }
        if (paintAlpha > 0) {
            canvas.drawPath(clipPath, paint)
        }

        // Copied into a local so the null check and the draw use the same reference.
        val bitmap = currentBitmap
        if (bitmap != null && currentImageAlpha > 0) {
            canvas.save()
            canvas.clipPath(clipPath)
            // Uses the transform from layoutBitmap; the clip keeps the covering bitmap inside the
            // rounded panel.
            canvas.translate(iconX, iconY)
            canvas.scale(scale, scale)
            canvas.drawBitmap(bitmap, 0f, 0f, currentImagePaint)
            canvas.restore()
        }
    }

    /**
     * The delayed flag picks the lane, not the icon kind: true uses appIconOffset and the
     * appIconDelay timer, false uses smallIconOffset and smallIconDelay. isAppIcon picks the
     * bitmap scale, shadow and timing.
     */
    fun addFloatingIcon(bitmap: Bitmap, isAppIcon: Boolean, delayed: Boolean, animationOffset: Float) {

        // Callers must ensure both shadows have loaded; showNextIcon checks this before anything
        // calls here.
        val shadow = (if (isAppIcon) {
            appIconShadow
        } else {
            smallIconShadow
        })!!


        val iconScale = if (isAppIcon) {
            appIconScale
        } else {
            smallIconScale
        }
        // The box is sized by the larger of icon and shadow, so the travel range clears both.
        val imageWidth = max(bitmap.width, shadow.width) * iconScale
        val imageHeight = max(bitmap.height, shadow.height) * iconScale
        val imageOffset = bitmap.height * 0.5f * iconScale
        // The Y centre is random in [imageOffset, panelHeight − imageOffset], so the icon stays
        // within the lane; if the icon is too tall for that, it is centred at panelHeight/2.
        val maxY = panelHeight - imageOffset

        val iconPositionY = (if (imageOffset < maxY) {
            (maxY - imageOffset) * Random.nextFloat() + imageOffset
        } else {
            panelHeight * 0.5f
        }) + if (delayed) appIconOffset else smallIconOffset

        // Icons travel diagonally across the whole panel
        val travelDistance = (getPanelBounds().width() + imageWidth) * SQRT2 + imageHeight
        // By the rotation formula, screen x at the start is −(imageWidth+imageHeight)/(2√2), just
        // past the left edge for any Y. The end adds (panelWidth+imageWidth)·√2 + imageHeight,
        // which carries the icon beyond the right edge.
        val startX = -iconPositionY - (imageWidth + imageHeight) * 0.5f
        val endX = startX + travelDistance

        val baseDuration: Float
        val randomDuration: Float
        if (isAppIcon) {
            baseDuration = 15.0f
            randomDuration = Random.nextFloat() * 1.5f
        } else {
            baseDuration = 8.0f
            randomDuration = Random.nextFloat()
        }
        // App icons last (15 + 0–1.5)·2 s and small icons (8 + 0–1)·2 s, in milliseconds.
        val animationDuration = ((randomDuration + baseDuration) * durationFactor * 1000).toLong()
        // The next spawn comes when this icon is 60% (app) or 40% (small) of the way through its
        // run, minus its starting offset, with at least 1ms. Example: a 30000ms app icon with
        // offset 0.5 gives (0.6−0.5)·30000 = 3000ms.
        val delay = max(1.0f, ((if (isAppIcon) 0.6f else 0.4f) - animationOffset) * animationDuration).toLong()
        if (delayed) appIconDelay = delay else smallIconDelay = delay

        // The shadow distance is in dp and scales with the icon.
        val shadowOffset = (if (isAppIcon) 50 else 30).dp * iconScale
        icons = icons + AnimatedIcon(
            bitmap,
            isAppIcon,
            shadow,
            shadowOffset,
            iconScale,
            startX,
            endX,
            iconPositionY,
            animationDuration,
            animationOffset
        )
    }

    /**
     * While at least one large icon is on screen, a small icon follows two times in three
     * (nextInt(3) != 0); otherwise a new app icon is chosen at random.
     */
    fun scheduleNextIcon(delayed: Boolean) {
        if (icons.count { it.large } >= 1 && Random.nextInt(3) != 0) {
            var i = smallIconIndex
            var attempts = 100
            val size = smallIcons.size
            while (i == smallIconIndex && attempts > 0) {
                i = Random.nextInt(size)
                attempts--
            }
            smallIconIndex = i
            addFloatingIcon(smallIcons.values.toList()[i], false, delayed, 0.0f)
        } else {
            showIcon(delayed, 0.0f, null)
        }
    }

    fun showIcon(delayed: Boolean, offset: Float, iconPath: String?) {
        // A path missing from appIcons falls through to a random pick that differs from the
        // previous app icon when possible.
        val bitmap = iconPath?.let { appIcons[it] } ?: run {
            // Pick an app icon other than the previous one, giving up after 100 tries
            var i = appIconIndex
            var attempts = 100
            val size = appIcons.size
            while (i == appIconIndex && attempts > 0) {
                i = Random.nextInt(size)
                attempts--
            }
            appIconIndex = i
            appIcons.values.toList()[i]
        }
        addFloatingIcon(bitmap, true, delayed, offset)
    }

    /**
     * Fades shadowPaint between 0 and 77 over the ValueAnimator's default duration; any fade still
     * running is cancelled first, so the newest request wins.
     */
    fun setAnimated(animated: Boolean) {
        if (animated != animating) {
            animating = animated
            val targetAlpha = if (animated) 77 else 0
            animatorRef?.cancel()
            animatorRef = null
            ValueAnimator.ofInt(shadowPaint.alpha, targetAlpha).let { animator ->
                animator.addUpdateListener {
                    val value = animator.animatedValue as Int
                    if (value != shadowPaint.alpha) {
                        shadowPaint.alpha = value
                        // Reaching alpha 0 clears all icons, so the next start begins with an
                        // empty panel.
                        if (value == 0) {
                            icons = emptyList()
                        }
                        invalidateSelf()
                    }
                }
                // ValueAnimator must start on a thread with a Looper, so the start is posted to
                // the UI thread.
                activity.runOnUiThread {
                    animator.start()
                }
                animatorRef = animator
            }
        }
    }

    /**
     * A null path fades out the current foreground; otherwise the load reports back through
     * LoadCallback.
     */
    fun loadIcon(iconPath: String?, delayed: Boolean) {

        if (iconPath == null) {
            setForegroundImage(null, delayed)
        } else {
            // Storing the callback marks it as the newest request; older callbacks then see a
            // mismatch and do nothing.
            val callback = LoadCallback(WeakReference(this), delayed)
                .also { loadCallback = it }
            SupercellId.sharedServices.imageLoader.loadDrawable(iconPath, callback)
        }
    }

    /**
     * Rebuilds the clip only when the radius changes.
     */
    fun setCornerRadius(radius: Float) {
        if (cornerRadius != radius) {
            this.cornerRadius = radius
            buildClipPath(getBounds())
            invalidateSelf()
        }
    }

    /**
     * Showing tries to start the icons, and hiding fades them out, which clears them once alpha
     * reaches 0.
     */
    fun setVisible(isVisible: Boolean) {
        visible = isVisible
        if (visible) {
            showNextIcon()
        } else {
            setAnimated(false)
        }
    }

    /**
     * A new bitmap replaces the old one at once; only its alpha is faded, over 175ms. A fade-in
     * waits 175ms before it starts, and a fade-out starts immediately.
     */
    fun setForegroundImage(foreground: Bitmap?, delayed: Boolean) {

        val targetAlpha = if (foreground == null) 0 else 255
        if (foreground != null) {
            currentBitmap = foreground
            layoutBitmap(getBounds())
        }
        imageAnimator?.cancel()
        imageAnimator = null
        if (currentImageAlpha != targetAlpha) {
            if (delayed) {
                val animator = ValueAnimator.ofInt(currentImageAlpha, targetAlpha)
                animator.apply {
                    startDelay = if (foreground == null) 0L else 175L
                    duration = 175L
                    addUpdateListener {
                        val value = animator.animatedValue as Int
                        if (currentImagePaint.alpha != value) {
                            currentImagePaint.alpha = value
                        }
                        invalidateSelf()
                        // After a fade-out to 0, the bitmap is dropped so draw skips it.
                        if (currentImageAlpha == 0 && foreground == null) {
                            currentBitmap = null
                        }
                    }
                }
                activity.runOnUiThread {
                    animator.start()
                }
                imageAnimator = animator
            } else {
                // Without animation, clearing only sets alpha to 0 and keeps the bitmap, which
                // draw then skips because of the alpha check.
                if (currentImagePaint.alpha != targetAlpha) {
                    currentImagePaint.alpha = targetAlpha
                }
                invalidateSelf()
            }
        }
    }

    /**
     * Fades the solid fill to alpha 0 when hidden and to 255 otherwise; when hidden, the gradient
     * and icons show through.
     */
    fun setTargetVisible(
        hidden: Boolean,
        animated: Boolean
    ) {
        val targetAlpha = if (hidden) 0 else 255
        // A repeat of the current request is ignored when animated; when not animated, it cancels
        // any fade and jumps straight to the target alpha.
        if (hidden == animatingVisibility) {
            if (!animated) {
                backgroundAnimator?.cancel()
                backgroundAnimator = null
                setBackgroundAlpha(targetAlpha)
            }
        } else {
            animatingVisibility = hidden
            backgroundAnimator?.cancel()
            backgroundAnimator = null

            if (animated) {
                ValueAnimator.ofInt(paintAlpha, targetAlpha)
                    .let { animator ->
                        animator.addUpdateListener {
                            setBackgroundAlpha(animator.animatedValue as Int)
                        }
                        activity.runOnUiThread {
                            animator.start()
                        }
                        backgroundAnimator = animator
                    }
            } else {
                setBackgroundAlpha(targetAlpha)
            }
        }

    }

    /**
     * Also the update target of the background fade animator.
     */
    fun setBackgroundAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
        }
        invalidateSelf()
    }

    /**
     * Path.addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so filling the first four entries rounds only the top corners.
     */
    fun buildClipPath(paramRect: Rect) {
        clipPath.reset()
        if (cornerRadius > 0.0f) {
            // Only the top corners are rounded
            val radiiArr = FloatArray(8)
            for (i in 0..7) {
                radiiArr[i] = if (i < 4) this.cornerRadius else 0.0f
            }
            this.clipPath.addRoundRect(RectF(paramRect), radiiArr, Path.Direction.CW)
            return
        }
        this.clipPath.addRect(RectF(paramRect), Path.Direction.CW)
    }

    /**
     * Scales the bitmap to cover the bounds, after padding is mirrored so the shorter side matches
     * the longer one. Example: bounds 400×300, paddingLeft 20, bitmap 200×100: the widths give
     * 420/200 = 2.1 and the heights give 300/100 = 3.0, so scale is 3.0, iconX = (400−600+20)/2 =
     * −90 and iconY = 0.
     */
    fun layoutBitmap(referenceRect: Rect) {
        val bitmap = currentBitmap
        if (bitmap != null) {
            val width = referenceRect.width().toFloat()
            val height = referenceRect.height().toFloat()

            val bitmapWidth = bitmap.width.toFloat()
            val bitmapHeight = bitmap.height.toFloat()

            val adjustedWidth = width - paddingLeft - paddingRight + 2 * max(paddingLeft, paddingRight)
            val adjustedHeight = height - paddingTop - paddingBottom + 2 * max(paddingTop, paddingBottom)

            scale = max(adjustedWidth / bitmapWidth, adjustedHeight / bitmapHeight)

            iconX = (width - bitmapWidth * scale + paddingLeft - paddingRight) * 0.5f
            iconY = (height - bitmapHeight * scale + paddingTop - paddingBottom) * 0.5f
        }
    }

    fun getPanelBounds(): Rect {
        return panelBounds.value
    }

    /**
     * Order matters: panelHeight and the lane offsets are computed before the second showNextIcon
     * call can start the icons.
     */
    override fun onBoundsChange(rect: Rect?) {
        if (rect == null) return
        // The gradient is centred on the bottom-left corner, with a radius of 1.25 × screenSize.
        gradientPaint.shader = RadialGradient(
            0f, rect.height().toFloat(), 1.25f * screenSize.toFloat(), GRADIENT_COLORS, GRADIENT_POSITIONS, Shader.TileMode.CLAMP
        )

        buildClipPath(rect)
        hasBounds = true
        showNextIcon()
        // Lane geometry uses the panel rectangle, not these bounds.
        val width = getPanelBounds().width().toFloat()
        val height = getPanelBounds().height().toFloat()

        val diagonal = sqrt(height * height + width * width)
        val normalizedAngle = 1.0f / SQRT2

        // cos(atan(h/w) − π/4)·√(w²+h²) equals (w+h)/√2, the panel's extent across the travel
        // direction. Example: 1000×600 gives about 1131.
        val animationDistance = cos(atan(height / width) - (Math.PI / 4.0).toFloat()) * diagonal

        appIconOffset = 10.dp * normalizedAngle
        val halfDistance = animationDistance / 2
        smallIconOffset = 15.dp * normalizedAngle + halfDistance
        // The two lanes split that extent: one starts near appIconOffset, the other is shifted by
        // half the extent, and each is half the extent minus 25dp/√2 tall.
        panelHeight = halfDistance - 25.dp * normalizedAngle

        showNextIcon()
        layoutBitmap(rect)
    }

    /**
     * -1 is PixelFormat.OPAQUE.
     */
    override fun getOpacity(): Int {
        return -1
    }

    /**
     * Ignored: visibility comes from setBackgroundAlpha and this drawable's own fades.
     */
    override fun setAlpha(a: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    /**
     * Holds the drawable weakly, so a pending load does not keep it alive.
     */
    private class LoadCallback(
        private val drawableReference: WeakReference<ShadowDrawable>, private val isImageAnimation: Boolean
    ) : (Drawable, AssetLocation) -> Unit {

        override fun invoke(drawable: Drawable, assetLocation: AssetLocation) {
            // The result is dropped if the drawable is gone or a newer loadIcon call has replaced
            // this callback.
            val shadowDrawable = drawableReference.get()
            // Ignore results of loads that were superseded by a newer request
            if (shadowDrawable != null && this == shadowDrawable.loadCallback) {
                // Only bitmap-backed drawables can be shown; other results are ignored.
                val bitmap = (drawable as? BitmapDrawable)?.bitmap
                if (bitmap != null) {
                    // Loads from AssetLocation.EXTERNAL always fade in, even when no animation was
                    // requested.
                    shadowDrawable.setForegroundImage(
                        bitmap,
                        isImageAnimation || assetLocation == AssetLocation.EXTERNAL
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Used for the 45° diagonal geometry in addFloatingIcon and onBoundsChange.
         */
        val SQRT2 = sqrt(2.0f)
        val APP_ICON_NAMES = listOf("AppIcon_scroll.png", "AppIcon_reef.png", "AppIcon_magic.png", "AppIcon_soil.png", "AppIcon_laser.png")
        /**
         * Each color pairs with the gradient position at the same index, so both arrays must keep
         * the same length.
         */
        val GRADIENT_COLORS = intArrayOf(Color.parseColor("#5BC5E8"), Color.parseColor("#3780BD"), Color.parseColor("#103A8B"), Color.parseColor("#021847"))
        val SMALL_ICON_NAMES = listOf("small_icon_1.png", "small_icon_2.png", "small_icon_3.png", "small_icon_4.png")
        val GRADIENT_POSITIONS = floatArrayOf(0.0f, 0.222f, 0.557f, 1.0f)
    }
}
