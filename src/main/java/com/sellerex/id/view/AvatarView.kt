/*
 * Draws a square avatar clipped to a circle: a gradient background, then a portrait cut from a
 * shared atlas image or a bitmap loaded from a URL, then a mask path that clears everything
 * outside the circle. setAvatar and setBackgroundGradient swap in new content. When given a
 * direction, they keep the previous bitmap or gradient as the exiting one and start an
 * ObjectAnimator that drives imagePosition or bgPosition from minus the width to zero. onDraw
 * reads those positions to slide the old and new content side by side, and the animator listeners
 * reset the direction state when they finish. The animators and the mask are built in
 * onSizeChanged, so an animated change needs the view to have been sized first.
 */
package com.sellerex.id.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.core.view.animation.PathInterpolatorCompat
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import app.util.dp
import app.util.px
import app.account.ui.ImageSourceRepo
import utils.successUi
import java.lang.ref.WeakReference

/**
 * Remembers the last avatar name so that setAtlas can redo the crop when the atlas drawable
 * arrives after setAvatar was called.
 */
@Keep
class AvatarView(context: Context, attrs: AttributeSet?) :
        androidx.appcompat.widget.AppCompatImageView(context, attrs) {

    companion object {
        /**
         * Length in milliseconds of both slide animations.
         */
        const val ANIMATION_DURATION = 200L
        /**
         * Preferred side length, passed through dp, used by onMeasure when the parent does not
         * give an exact size.
         */
        const val INTRINSIC_POINT_SIZE = 160
    }

    /**
     * Portrait atlas; while it is null, setAvatar only stores the name.
     */
    private var atlas: Drawable? = null
    private var avatarName = ""
    /**
     * Scratch rectangles reused on every draw; onDraw resets all four from the clip bounds before
     * it offsets any of them.
     */
    private val canvasBounds = Rect()
    private val currentImageBounds = Rect()
    private val exitingImageBounds = Rect()
    private val enteringBgBounds = Rect()

    /**
     * Public so ImageLoadCallback can replace the portrait directly; a null image skips the
     * portrait layer in onDraw.
     */
    var currentImage: Bitmap? = null
    var currentBackground: GradientDrawable? = null

    /**
     * Previous portrait, kept only to be drawn beside the entering one while a slide runs.
     */
    private var exitingImage: Bitmap? = null
    private var exitingBackground: GradientDrawable? = null

    /**
     * Animated by ObjectAnimator through the property name, which calls the public setter; values
     * run from minus the view width up to zero.
     */
    var imagePosition = 0f
    var bgPosition = 0f

    private var animateImage: ObjectAnimator? = null
    private var animateBg: ObjectAnimator? = null

    /**
     * NONE means no slide; the animator listeners set it back to NONE on end or cancel.
     */
    private var imageAnimationState = AnimationDirection.NONE
    private var bgAnimationState = AnimationDirection.NONE

    /**
     * CLEAR mode erases whatever the mask path covers instead of painting a colour.
     */
    private var maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var maskPath = Path()

    /**
     * Reapplies the stored avatar name without animation, so the portrait appears once the atlas
     * is available.
     */
    private fun setAtlas(atlas: Drawable) {
        this.atlas = atlas
        setAvatar(avatarName)
    }

    init {
        SupercellId
                .sharedServices
                .assetRepository
                .subscribeDrawable("portraits.png") { drawable: Drawable, _ -> setAtlas(drawable) }

        // Renders the view through a software layer, so the CLEAR-mode mask at the end of onDraw
        // works on this view's own layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            super.onDraw(it)

            // Every bounds rectangle starts equal to the clip bounds, so only the sliding
            // rectangles need their left and right edges moved.
            it.getClipBounds(canvasBounds)
            it.getClipBounds(currentImageBounds)
            it.getClipBounds(exitingImageBounds)
            it.getClipBounds(enteringBgBounds)

            // The background slides only while a direction is set, the position is off zero and
            // there is an old gradient to show behind the new one.
            currentBackground?.let { background ->

                if (bgAnimationState != AnimationDirection.NONE && bgPosition != 0f &&
                        exitingBackground != null
                ) {

                    // With bgPosition at -30, FROM_LEFT puts the entering left edge at -30 and
                    // FROM_RIGHT puts it at 30, and the right edge keeps the same width; both
                    // reach 0 as the animation ends.
                    if (bgAnimationState == AnimationDirection.FROM_LEFT) {
                        enteringBgBounds.apply {
                            left = bgPosition.toInt()
                            right = left + width
                        }
                    } else {
                        enteringBgBounds.apply {
                            left = -bgPosition.toInt()
                            right = left + width
                        }
                    }

                    // The old gradient stays still and fills the view underneath the entering one.
                    exitingBackground?.apply {
                        bounds = canvasBounds
                        draw(it)
                    }

                    // The entering gradient is drawn as an oval while it slides; the animator
                    // listener turns it back into a rectangle afterwards.
                    background.apply {
                        bounds = enteringBgBounds
                        shape = GradientDrawable.OVAL
                        draw(it)
                        val left = enteringBgBounds.left
                    }
                } else {
                    // No slide is running, so the current gradient fills the whole view.
                    background.apply {
                        bounds = canvasBounds
                        draw(it)
                    }
                }
            }

            // A portrait with no exiting image, or with no slide running, is drawn once over the
            // full view.
            currentImage?.let { image ->
                exitingImage?.let { exitingImage ->
                    if (imageAnimationState != AnimationDirection.NONE && imagePosition != 0f) {
                        // The new image slides in from the left and pushes the old one out to its
                        // right: with a width of 100 and imagePosition at -40, the new image
                        // covers -40 to 60 and the old one covers 60 to 160.
                        if (imageAnimationState == AnimationDirection.FROM_LEFT) {
                            currentImageBounds.apply {
                                left = imagePosition.toInt()
                                right = left + width
                            }
                            exitingImageBounds.apply {
                                left = currentImageBounds.right
                                right = left + width
                            }
                        } else {
                            // Mirror case: with imagePosition at -40, the new image covers 40 to
                            // 140 and the old one covers -60 to 40, so the old image leaves on the
                            // left.
                            currentImageBounds.apply {
                                left = -imagePosition.toInt()
                                right = left + width
                            }
                            exitingImageBounds.apply {
                                right = currentImageBounds.left
                                left = right - width
                            }
                        }

                        // A null source rectangle scales the whole bitmap into each destination
                        // rectangle.
                        it.drawBitmap(image, null, currentImageBounds, null)
                        it.drawBitmap(exitingImage, null, exitingImageBounds, null)
                    } else {
                        it.drawBitmap(image, null, canvasBounds, null)
                    }
                }
                        ?: it.drawBitmap(image, null, canvasBounds, null)
            }

            maskPath.moveTo(0f, 0f)
            // Drawn last, so the clearing covers the background and the portrait alike.
            it.drawPath(maskPath, maskPaint)
        }
    }

    /**
     * AT_MOST clamps the offered size between 1 and the preferred size, UNSPECIFIED takes the
     * preferred size and EXACTLY takes the offered size, and each result then goes through px.
     * With a preferred size of 320, for example, an AT_MOST offer of 500 gives 320 and an offer of
     * 0 gives 1.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = INTRINSIC_POINT_SIZE.dp
        val desiredHeight = INTRINSIC_POINT_SIZE.dp

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val width = when (widthMode) {
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(widthMeasureSpec).toFloat().let { size ->
                if (size < 1f) 1f else if (size > desiredWidth) desiredWidth else size
            }
            MeasureSpec.UNSPECIFIED -> desiredWidth
            else -> MeasureSpec.getSize(widthMeasureSpec).toFloat()
        }.px

        val height = when (heightMode) {
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(heightMeasureSpec).toFloat().let { size ->
                if (size < 1f) 1f else if (size > desiredHeight) desiredHeight else size
            }
            MeasureSpec.UNSPECIFIED -> desiredHeight
            else -> MeasureSpec.getSize(heightMeasureSpec).toFloat()
        }.px

        // The view is always square; the width wins unless it is unconstrained
        val bestDimension =
                when (widthMode) {
                    MeasureSpec.EXACTLY -> width
                    MeasureSpec.AT_MOST -> width
                    else -> height
                }

        setMeasuredDimension(bestDimension, bestDimension)
    }

    /**
     * Rebuilds the mask and both animators for the new size, since each one depends on w; until
     * this first runs, the animators are null and no slide can start.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Even-odd fill: the mask clears everything outside the inscribed circle
        maskPath = Path().apply {
            fillType = Path.FillType.EVEN_ODD
        }

        // radius is the larger half-size; for the square size that onMeasure sets, the circle
        // touches all four edges.
        val cx = w.toFloat() / 2.0f
        val cy = h.toFloat() / 2.0f
        val radius = cx.coerceAtLeast(cy)

        // The rectangle reaches one full width beyond each side (with w of 100 it runs from -100
        // to 200). Its overlap with the circle cancels under even-odd filling.
        maskPath.addRect(-w.toFloat(), 0f, w.toFloat() * 2f, h.toFloat(), Path.Direction.CCW)
        maskPath.addCircle(cx, cy, radius, Path.Direction.CCW)

        // Each frame invalidates the view, so onDraw picks up the new offset.
        animateImage =
                ObjectAnimator.ofFloat(this, "imagePosition", -w.toFloat(), 0f).apply {
                    // Cubic Bezier easing with control points (0.5, 0) and (0.65, 1).
                    interpolator =
                            PathInterpolatorCompat.create(0.5f, 0f, 0.65f, 1f)
                    duration =
                            ANIMATION_DURATION
                    addUpdateListener { invalidate() }
                    addListener(
                            object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}

                                // Clearing the direction makes onDraw stop drawing the exiting
                                // image.
                                override fun onAnimationEnd(animation: Animator?) {
                                    imageAnimationState = AnimationDirection.NONE
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                    imageAnimationState = AnimationDirection.NONE
                                }

                                override fun onAnimationStart(animation: Animator?) {}
                            }
                    )
                }

        // Same timing and easing as the image slide, but it drives bgPosition.
        animateBg =
                ObjectAnimator.ofFloat(this, "bgPosition", -w.toFloat(), 0f).apply {
                    interpolator =
                            PathInterpolatorCompat.create(0.5f, 0f, 0.65f, 1f)
                    duration =
                            ANIMATION_DURATION
                    addUpdateListener { invalidate() }
                    addListener(
                            object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}

                                // Restores the rectangle shape that onDraw switched to an oval
                                // during the slide.
                                override fun onAnimationEnd(animation: Animator?) {
                                    bgAnimationState = AnimationDirection.NONE
                                    currentBackground?.shape = GradientDrawable.RECTANGLE
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                    bgAnimationState = AnimationDirection.NONE
                                    currentBackground?.shape = GradientDrawable.RECTANGLE
                                }

                                override fun onAnimationStart(animation: Animator?) {}
                            }
                    )
                }
    }

    /**
     * Stores the name first. Once the atlas is loaded, it looks up the name's index in the
     * remote-configured NAMES list and crops that cell; an unknown name or a missing list gives
     * index -1 and a null portrait.
     */
    fun setAvatar(avatarName: String, animate: AnimationDirection = AnimationDirection.NONE) {
        this.avatarName = avatarName

        atlas?.let {
            val names = SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.NAMES)
            // indexOf gives -1 for an unknown name, the same value used when the list is null.
            val position = names?.indexOf(avatarName) ?: -1

            if (animate != AnimationDirection.NONE) {
                // Captured before currentImage is reassigned below, so it holds the previous
                // portrait.
                exitingImage = currentImage
                this.imageAnimationState = animate
                animateImage?.start()
            }

            // The atlas is a grid of 10 portraits per row, 90 units per cell at reference scale
            currentImage =
                    if (position >= 0 && it is BitmapDrawable) {
                        // An atlas 1800 pixels wide gives imageMult 180 and scale 2. Position 23
                        // then maps to column 3, row 2, and a 180 by 180 crop starting at (540,
                        // 360).
                        val bitmap = it.bitmap
                        val x = (position % 10)
                        val y = (position / 10)
                        val imageMult = bitmap.width.toFloat() / 10.0f
                        val bitmapSize = 90f
                        val scale = imageMult / bitmapSize
                        // Bitmap.createBitmap throws if the cell extends past the atlas edges, so
                        // each index in NAMES has to fall inside the atlas grid.
                        Bitmap.createBitmap(
                                bitmap,
                                (x * 90 * scale).toInt(),
                                (y * 90 * scale).toInt(),
                                (bitmapSize * scale).toInt(),
                                (90 * scale).toInt()
                        )
                    } else null

            invalidate()
        }
    }

    /**
     * Replaces the background with a top-left to bottom-right two-colour gradient; with a
     * direction, the old gradient stays behind while the new one slides in.
     */
    fun setBackgroundGradient(
            startColor: Int,
            endColor: Int,
            animate: AnimationDirection =
                    AnimationDirection.NONE
    ) {

        if (animate != AnimationDirection.NONE) {
            // A null previous gradient turns off the slide in onDraw, which then draws only the
            // new gradient.
            exitingBackground = currentBackground
            bgAnimationState = animate
            animateBg?.start()
        }

        currentBackground =
                GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(startColor, endColor))
        invalidate()
    }

    /**
     * Side the new content enters from; NONE swaps the content at once.
     */
    enum class AnimationDirection {
        NONE,
        FROM_LEFT,
        FROM_RIGHT
    }

    fun setImageURL(imageURL: String) {
        // The load holds the view only weakly, so a pending load does not keep the view reachable.
        val weakSelf = WeakReference(this)
        ImageSourceRepo.instance.load(imageURL).successUi(ImageLoadCallback(weakSelf))
    }
}
