/*
 * Plays a MediaPlayer video into an OpenGL ES 2.0 surface drawn on top of the window and animates
 * two logos over it. The video quad starts scaled into the on-screen ID logo rectangle and grows
 * to cover the surface as it fades in. A game icon texture appears after 1600 ms and, once a fade
 * is triggered through fadeStartTime, scales, spins and moves from an entrance pose to the game
 * logo rectangle. The view converts screen-space logo frames into surface fractions for
 * LogoRenderer, whose updateLayout turns them, with the surface and video aspect ratios, into
 * scales, offsets and a perspective projection. On the GL thread, onSurfaceCreated builds both
 * layers' programs and textures, and each onDrawFrame uploads the icon, latches the newest video
 * frame, derives time from the player position and draws. Layout values cross threads through
 * volatile fields and the game layer's monitor; videoReady completes on the first latched frame
 * and animationComplete when the fade ends or with a render error.
 */
package app.friend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import android.view.Surface
import animation.Easing
import app.account.ui.ViewUtils
import app.account.ui.successUiWith
import app.account.ui.task
import com.sellerex.id.SupercellId
import kotlinx.coroutines.CompletableDeferred
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Both deferreds are completed from renderer callbacks, which run on the GL thread, so code
 * awaiting them must not assume it resumes on the main thread.
 */
class VideoLogoView(context: Context, player: MediaPlayer, game: String) : GLSurfaceView(context) {
    /**
     * Completed by videoLayer.onReady, which fires from updateFrame on the GL thread when the
     * first video frame is latched, so it signals that video is on screen, not merely prepared.
     */
    val videoReady = CompletableDeferred<Unit>()
    /**
     * Completed normally when the fade-out reaches progress 1, or exceptionally with a forwarded
     * error; a CompletableDeferred ignores later completions, so only the first outcome counts.
     */
    val animationComplete = CompletableDeferred<Unit>()

    private var idLogoFrame = Rect()
    private var gameLogoFrame = Rect()
    /**
     * The asset name is built from the game string, e.g. game "abc" loads AppIcon_abc.png.
     */
    internal val logoRenderer = LogoRenderer(player, "AppIcon_$game.png")

    init {
        // Runs when the player reports a new video size; a zero width or height falls back to
        // aspect 1 so updateLayout never divides by zero, and layout is recomputed only when the
        // aspect actually changes.
        player.setOnVideoSizeChangedListener { _, width, height ->
            val aspect = if (width > 0 && height > 0) width.toFloat() / height.toFloat() else 1f
            if (logoRenderer.videoAspect != aspect) {
                logoRenderer.videoAspect = aspect
                logoRenderer.updateLayout()
            }
        }
        // The video layer's errors are routed through logoRenderer.onError, which is assigned
        // below; the lambda reads it at call time, so failures from both layers end up completing
        // animationComplete exceptionally.
        logoRenderer.videoLayer.onReady = { videoReady.complete(Unit) }
        logoRenderer.videoLayer.onError = { e -> logoRenderer.onError?.invoke(e) }
        logoRenderer.onFinished = { animationComplete.complete(Unit) }
        logoRenderer.onError = { e ->
            e.message
            animationComplete.completeExceptionally(e)
        }
        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer, which starts the GL thread, so this order must be kept.
        setEGLContextClientVersion(2)
        // Z-order on top, a config with 8 alpha bits and an RGBA_8888 holder let the alpha cleared
        // in each frame show the window beneath, so the background can fade in from transparent.
        setZOrderOnTop(true)
        setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        holder.setFormat(PixelFormat.RGBA_8888)
        setRenderer(logoRenderer)
        setClickable(true)
    }

    /**
     * Takes the logo frame in screen coordinates and re-derives the fractional rect only on
     * change; with a width or height of 0 nothing is pushed yet, and onSizeChanged catches up
     * after layout.
     */
    fun setIdLogoFrameOnScreen(value: Rect) {
        if (idLogoFrame != value) {
            idLogoFrame = value
            updateIdLogoRect(width, height)
        }
    }

    fun getIdLogoFrameOnScreen(): Rect {
        return idLogoFrame
    }

    fun setGameLogoFrameOnScreen(value: Rect) {
        if (gameLogoFrame != value) {
            gameLogoFrame = value
            updateGameLogoRect(width, height)
        }
    }

    fun getGameLogoFrameOnScreen(): Rect {
        return gameLogoFrame
    }

    /**
     * Both rects depend on the view's size and its position on screen, so both are recomputed
     * whenever the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateIdLogoRect(w, h)
        updateGameLogoRect(w, h)
    }

    /**
     * Converts idLogoFrame from screen pixels to fractions of this view, 0..1 running left to
     * right and top to bottom. Example: a view at screen (0,100) sized 1080x1920 and a frame
     * (270,580)-(810,1120) give left 270, top 480 and RectF(0.25, 0.25, 0.75, 0.53125). Zero sizes
     * are skipped to avoid dividing by zero.
     */
    fun updateIdLogoRect(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            val frame = ViewUtils.frameOnScreen(this)
            val left = idLogoFrame.left - frame.left
            val top = idLogoFrame.top - frame.top
            val rect =
                RectF(
                    left.toFloat() / width.toFloat(),
                    top.toFloat() / height.toFloat(),
                    (left + idLogoFrame.width()).toFloat() / width.toFloat(),
                    (top + idLogoFrame.height()).toFloat() / height.toFloat(),
                )
            "updateIdLogoRect ${width}x$height id logo $idLogoFrame -> $rect"
            // Comparing first keeps updateLayout from running, and the game layer's lock from
            // being taken, when repeated layouts produce the same rect.
            if (logoRenderer.idLogoRect != rect) {
                logoRenderer.idLogoRect = rect
                logoRenderer.updateLayout()
            }
        }
    }

    /**
     * Same conversion as updateIdLogoRect, applied to gameLogoFrame and stored into gameLogoRect.
     */
    fun updateGameLogoRect(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            val frame = ViewUtils.frameOnScreen(this)
            val left = gameLogoFrame.left - frame.left
            val top = gameLogoFrame.top - frame.top
            val rect =
                RectF(
                    left.toFloat() / width.toFloat(),
                    top.toFloat() / height.toFloat(),
                    (left + gameLogoFrame.width()).toFloat() / width.toFloat(),
                    (top + gameLogoFrame.height()).toFloat() / height.toFloat(),
                )
            "updateGameLogoRect ${width}x$height game logo $gameLogoFrame -> $rect"
            if (logoRenderer.gameLogoRect != rect) {
                logoRenderer.gameLogoRect = rect
                logoRenderer.updateLayout()
            }
        }
    }

    /**
     * Owns both layers, the shared quad and the fade state; onFinished and onError are invoked on
     * the GL thread.
     */
    class LogoRenderer(player: MediaPlayer, image: String) : GLSurfaceView.Renderer {
        var onFinished: (() -> Unit)? = null
        var onError: ((Exception) -> Unit)? = null

        val gameLayer = GameTexture(image)
        val videoLayer = VideoTexture(player)

        /**
         * Guards onFinished so it fires once even though onDrawFrame keeps being called after the
         * fade ends.
         */
        private var completed = false
        /** Set once the video has played to its end. */
        @Volatile var ended = false
        /**
         * Video time in milliseconds at which the fade-out begins; the default Float.MAX_VALUE
         * keeps progress at 0, so nothing fades until a caller sets a real time.
         */
        var fadeStartTime = Float.MAX_VALUE
        /**
         * Length of the fade-out in milliseconds of video time.
         */
        private val fadeDuration = 800f

        // Views have origin at the top left, whereas OpenGL has origin at the
        // bottom left this means that y-coords have a positive direction down
        // instead of pointing up
        @Volatile var surfaceAspect: Float = 1f
        /**
         * Width over height of the video, set from the player's size callback; with surfaceAspect
         * it decides how the video is stretched to cover the surface.
         */
        @Volatile var videoAspect: Float = 1f

        // ID logo display rectangle as a fraction of the surface.
        @Volatile var idLogoRect = RectF()

        // Game logo display rectangle as a fraction of the surface.
        @Volatile var gameLogoRect = RectF()
        /**
         * Four vertices of five floats each (x, y, z, u, v), 4 x 5 x 4 = 80 bytes, in a direct
         * native-order buffer as glVertexAttribPointer with a Buffer needs; the order bottom-left,
         * bottom-right, top-left, top-right forms two triangles as a GL_TRIANGLE_STRIP.
         */
        val quadVertices =
            ByteBuffer.allocateDirect(20 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .apply {
                    // position(0) after put rewinds the buffer; each draw then repositions it to 0
                    // and 3 for the position and texture attributes.
                    put(
                        floatArrayOf(
                            -1f, -1f, 0f, 0f, 0f, // bottom left
                            1f, -1f, 0f, 1f, 0f, // bottom right
                            -1f, 1f, 0f, 0f, 1f, // top left
                            1f, 1f, 0f, 1f, 1f, // top right
                        )
                    )
                        .position(0)
                }

        /**
         * Recomputes every size-dependent transform from surfaceAspect, videoAspect, idLogoRect
         * and gameLogoRect. It is called from the view's setters and size callback as well as from
         * onSurfaceChanged on the GL thread, so it writes volatile fields and takes the game
         * layer's lock for its matrices.
         */
        fun updateLayout() {
            val videoScaleX: Float
            val videoScaleY: Float
            // Cover scaling: one axis fits the surface at scale 1 and the other is stretched past
            // the edges so no background shows. Example: a 1080x1920 surface (0.5625) and a 16:9
            // video (1.778) take the else branch, giving videoScaleX = 1.778 / 0.5625 = 3.16 and
            // videoScaleY = 1.
            if (surfaceAspect > videoAspect) {
                videoScaleY = surfaceAspect / videoAspect
                videoScaleX = 1.0f
            } else {
                videoScaleX = videoAspect / surfaceAspect
                videoScaleY = 1.0f
            }

            val videoWidth: Float
            val videoHeight: Float
            // videoWidth and videoHeight are the part of the video visible on the surface, in the
            // video-frame pixels the 592 below uses. Continuing the example, videoAspect > 1 gives
            // videoWidth = rint(1920 / 3.16) = 608 and videoHeight = rint(1920 / (0.5625 * 3.16))
            // = 1080.
            if (videoAspect > 1f) {
                videoWidth = Math.rint((1920f / videoScaleX).toDouble()).toFloat()
                videoHeight = Math.rint((1920f / (surfaceAspect * videoScaleX)).toDouble()).toFloat()
            } else {
                videoWidth = Math.rint((1920f / (videoScaleY / surfaceAspect)).toDouble()).toFloat()
                videoHeight = Math.rint((1920f / videoScaleY).toDouble()).toFloat()
            }

            // The ID logo spans 592 pixels of the video frame
            videoLayer.idScaleX = idLogoRect.width() * videoWidth / 592f
            videoLayer.idScaleY = idLogoRect.height() * videoHeight / 592f

            // Maps the rect centre from 0..1 fractions to -1..1 clip space, flipping y because
            // fractions grow downward and clip space upward, then lifts y by 6.5 video pixels in
            // clip units. Example: centerY 0.25 with videoHeight 1080 gives -0.5 + 1 + 13 / 1080 =
            // 0.512.
            videoLayer.idOffsetX = idLogoRect.centerX() * 2f - 1f
            videoLayer.idOffsetY = idLogoRect.centerY() * -2f + 1f + 6.5f / videoHeight * 2f

            videoLayer.videoScaleX = videoScaleX
            videoLayer.videoScaleY = videoScaleY

            // Lock the game layer while its matrices are updated.
            synchronized(gameLayer) {
                // At the quad's depth the view's half-height is videoHeight / 1920 world units
                // (see fovy below) and its half-width videoWidth / 1920, so scaling by a fraction
                // times that ratio makes the unit quad cover that fraction of the surface; offsets
                // use the same clip mapping with y flipped.
                gameLayer.scaleX = gameLogoRect.width() * videoWidth / 1920f
                gameLayer.scaleY = gameLogoRect.height() * videoHeight / 1920f
                gameLayer.offsetX = (gameLogoRect.centerX() * 2f - 1f) * videoWidth / 1920f
                gameLayer.offsetY = (1f - gameLogoRect.centerY() * 2f) * videoHeight / 1920f

                Matrix.setIdentityM(gameLayer.viewMatrix, 0)
                // y = tan(fovy / 2.0f); the camera sits where the unit quad fills that view
                val tanHalfFovy = Math.tan(0.3455752f.toDouble()).toFloat()
                val z = 1f / tanHalfFovy
                Matrix.translateM(gameLayer.viewMatrix, 0, 0f, 0f, -z)

                // fovy = 2.0f * atan(y), narrowed to the video height
                val fovyDegs =
                    Math.atan((tanHalfFovy * videoHeight / 1920f).toDouble()).toFloat() * 2f * 180f /
                        Math.PI.toFloat()
                val aspect = videoWidth / videoHeight
                // The far plane z + 2 leaves depth room behind the quad for its corners as it
                // spins about the y axis.
                Matrix.perspectiveM(
                    gameLayer.projectionMatrix,
                    0,
                    fovyDegs,
                    aspect,
                    0.1f,
                    z + 2f,
                )
                // viewProjection is written inside the lock because GameTexture.draw reads it
                // under synchronized(this) on the same object, so a frame never sees a
                // half-updated matrix.
                Matrix.multiplyMM(
                    gameLayer.viewProjection,
                    0,
                    gameLayer.projectionMatrix,
                    0,
                    gameLayer.viewMatrix,
                    0,
                )
            }
        }

        /**
         * Per-frame order: upload any pending icon, latch the newest video frame, then read the
         * time, so the time matches the frame about to be drawn. Any exception, including the
         * RuntimeExceptions from checkGlError, goes to onError instead of escaping the GL thread.
         */
        override fun onDrawFrame(glUnused: GL10) {
            try {
                gameLayer.uploadBitmap()
                videoLayer.updateFrame()
                // Milliseconds of video time; 0 until the first frame reports a position.
                val currentTime = videoLayer.currentTime()

                // Fade video background from transparent to black
                var videoAlpha = currentTime / 800f
                // Clamps the fade-in to 0..1 over the first 800 ms; e.g. at 400 ms videoAlpha is
                // 0.5 and the clear colour's alpha is 0.5 * 0.3 = 0.15.
                if (videoAlpha.compareTo(0f) < 0) {
                    videoAlpha = 0f
                } else if (videoAlpha.compareTo(1f) > 0) {
                    videoAlpha = 1f
                }

                // Fade to transparent
                var progress = 0f
                // progress stays 0 until fadeStartTime, then rises by 1 per fadeDuration; e.g.
                // with fadeStartTime 5000, time 5400 gives 0.5 and 5800 gives 1.
                if (currentTime > fadeStartTime) {
                    progress = (currentTime - fadeStartTime) / fadeDuration
                }
                // From progress 1 on, frames return here without clearing or drawing, and
                // onFinished fires only on the first of them.
                if (progress >= 1f) {
                    if (!completed) {
                        completed = true
                        onFinished?.invoke()
                    }
                    return
                }
                // The background is black at up to 30% opacity, scaled by the fade-in and by 1 -
                // progress, so it fades out along with the logos.
                GLES20.glClearColor(0f, 0f, 0f, videoAlpha * 0.3f * (1f - progress))
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
                // The icon appears only from 1600 ms of video time and is drawn before the video,
                // so the keyed video blends over it; its animation input is progress, which stays
                // 0 until the fade starts.
                if (currentTime > 1600f) {
                    gameLayer.draw(quadVertices, progress)
                }
                videoLayer.draw(quadVertices, videoAlpha)
                GLES20.glFinish()
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }

        /**
         * The viewport follows the surface size; layout is recomputed here on the GL thread only
         * when the aspect changes, and a zero size falls back to aspect 1.
         */
        override fun onSurfaceChanged(glUnused: GL10, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
            val aspect = if (width > 0 && height > 0) width.toFloat() / height.toFloat() else 1f
            if (surfaceAspect != aspect) {
                surfaceAspect = aspect
                updateLayout()
            }
        }

        /**
         * Runs for each new EGL context: generates two texture names, index 0 for the video and 1
         * for the icon, and builds both programs; setup failures are forwarded to onError rather
         * than thrown.
         */
        override fun onSurfaceCreated(glUnused: GL10, config: EGLConfig) {
            try {
                val textures = IntArray(2)
                GLES20.glGenTextures(2, textures, 0)

                videoLayer.setup(textures[0])
                gameLayer.setup(textures[1])
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }

        /**
         * Draws the game icon as a perspective quad, animating from an entrance pose to scaleX,
         * scaleY, offsetX and offsetY as the value passed to draw goes from 0 to 1. The bitmap
         * arrives asynchronously through newBitmap and only reaches the GPU in uploadBitmap on the
         * GL thread.
         */
        class GameTexture(iconPath: String) {
            /**
             * v is flipped because the bitmap is uploaded top row first while the quad's top
             * vertices carry v = 1.
             */
            private val vertexShader =
                """uniform mat4 uMVPMatrix;
uniform mat4 uSTMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
  gl_Position = uMVPMatrix * aPosition;
  vec2 uv = (uSTMatrix * aTextureCoord).xy;
  uv.y = 1.0 - uv.y;
  vTextureCoord = uv;
}
"""
            private val fragmentShader =
                """precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
void main() {
  gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""
            /**
             * viewMatrix, projectionMatrix and viewProjection are written by
             * LogoRenderer.updateLayout under this object's lock; the other matrices are scratch
             * space used only by draw on the GL thread.
             */
            val viewMatrix = FloatArray(16)
            val projectionMatrix = FloatArray(16)
            val viewProjection = FloatArray(16)
            private val modelMatrix = FloatArray(16)
            private val mvpMatrix = FloatArray(16)
            private val identityMatrix = FloatArray(16)
            private val paddingScaleMatrix = FloatArray(16)
            private val spinMatrix = FloatArray(16)
            private val entranceTranslateMatrix = FloatArray(16)
            /**
             * Scale and vertical offset the icon takes when the eased animation value is 0.
             */
            private val entranceStartScale = 0.27708334f
            private val entranceStartTranslate = 0.0052083335f
            /**
             * Target pose written by updateLayout; volatile because draw reads these on the GL
             * thread outside the lock.
             */
            @Volatile var scaleX = 1f
            @Volatile var scaleY = 1f
            @Volatile var offsetX = 0f
            @Volatile var offsetY = 0f
            private var gameTextureID = 0
            private var gameProgram = 0
            private var maPositionHandle = 0
            private var maTextureHandle = 0
            private var muMVPMatrixHandle = 0
            private var muSTMatrixHandle = 0
            /**
             * Pending bitmap handed from the image load to the GL thread; uploadBitmap takes it,
             * clears the field and recycles it after upload, so a bitmap placed here must not be
             * used elsewhere.
             */
            @Volatile var newBitmap: Bitmap? = null
            /**
             * Stays false until the first upload, so draw renders nothing before the icon has
             * loaded.
             */
            private var hasBitmap = false

            /**
             * Must run on the GL thread with a current context; it links the program and resolves
             * the four shader locations, throwing on any failure (-1 means the name was not found)
             * so onSurfaceCreated can forward the error.
             */
            fun setup(gameTextureID: Int) {
                this.gameTextureID = gameTextureID
                gameProgram = ShaderUtils.createProgram(vertexShader, fragmentShader)
                if (gameProgram == 0) {
                    throw RuntimeException("Could not create gameProgram")
                }

                maPositionHandle = GLES20.glGetAttribLocation(gameProgram, "aPosition")
                ShaderUtils.checkGlError("glGetAttribLocation aPosition")
                if (maPositionHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aPosition")
                }
                maTextureHandle = GLES20.glGetAttribLocation(gameProgram, "aTextureCoord")
                ShaderUtils.checkGlError("glGetAttribLocation aTextureCoord")
                if (maTextureHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aTextureCoord")
                }

                muMVPMatrixHandle = GLES20.glGetUniformLocation(gameProgram, "uMVPMatrix")
                ShaderUtils.checkGlError("glGetUniformLocation uMVPMatrix")
                if (muMVPMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uMVPMatrix")
                }

                muSTMatrixHandle = GLES20.glGetUniformLocation(gameProgram, "uSTMatrix")
                ShaderUtils.checkGlError("glGetUniformLocation uSTMatrix")
                if (muSTMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uSTMatrix")
                }
            }

            /**
             * The model matrix is translate x spin x scale, so the quad is scaled first, then
             * rotated about the y axis, then moved; the result is premultiplied by viewProjection
             * under the lock.
             */
            fun draw(quadVertices: FloatBuffer, alpha: Float) {
                if (hasBitmap) {
                    GLES20.glUseProgram(gameProgram)
                    ShaderUtils.checkGlError("glUseProgram")
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gameTextureID)

                    // Position reads floats 0..2 of each 20-byte vertex; the texture attribute
                    // below starts at float 3 with the same stride.
                    quadVertices.position(0)
                    GLES20.glVertexAttribPointer(
                        maPositionHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        20,
                        quadVertices,
                    )
                    ShaderUtils.checkGlError("glVertexAttribPointer maPosition")
                    GLES20.glEnableVertexAttribArray(maPositionHandle)
                    ShaderUtils.checkGlError("glEnableVertexAttribArray maPositionHandle")

                    quadVertices.position(3)
                    GLES20.glVertexAttribPointer(
                        maTextureHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        20,
                        quadVertices,
                    )
                    ShaderUtils.checkGlError("glVertexAttribPointer maTextureHandle")
                    GLES20.glEnableVertexAttribArray(maTextureHandle)
                    ShaderUtils.checkGlError("glEnableVertexAttribArray maTextureHandle")

                    GLES20.glEnable(GLES20.GL_BLEND)
                    // ONE, ONE_MINUS_SRC_ALPHA is the premultiplied-alpha blend: transparent
                    // texels add nothing and opaque ones replace what lies below.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                    // The eased value drives scale and translation; the spin below uses a
                    // different easing of the same input.
                    val currentAlpha = Easing.FAST_OUT_SLOW_IN.getInterpolation(alpha)

                    // Linear blend from entrance to target: at an eased value of 0 the scale is
                    // entranceStartScale, at 1 it is scaleX; e.g. halfway with scaleX 0.5 gives
                    // (0.5 - 0.27708334) * 0.5 + 0.27708334 = 0.3885.
                    Matrix.setIdentityM(paddingScaleMatrix, 0)
                    Matrix.scaleM(
                        paddingScaleMatrix,
                        0,
                        (scaleX - entranceStartScale) * currentAlpha + entranceStartScale,
                        (scaleY - entranceStartScale) * currentAlpha + entranceStartScale,
                        1f,
                    )

                    // One full turn about the y axis, in the negative direction, over the
                    // animation.
                    Matrix.setRotateM(
                        spinMatrix,
                        0,
                        -360f * Easing.EASE_IN_OUT.getInterpolation(alpha),
                        0f,
                        1f,
                        0f,
                    )

                    Matrix.setIdentityM(entranceTranslateMatrix, 0)
                    // x moves from 0 to offsetX and y from entranceStartTranslate to offsetY.
                    Matrix.translateM(
                        entranceTranslateMatrix,
                        0,
                        (offsetX - 0f) * currentAlpha + 0f,
                        (offsetY - entranceStartTranslate) * currentAlpha + entranceStartTranslate,
                        0f,
                    )

                    // mvpMatrix serves as scratch for spin x scale before it receives the final
                    // product below.
                    Matrix.multiplyMM(mvpMatrix, 0, spinMatrix, 0, paddingScaleMatrix, 0)
                    Matrix.multiplyMM(modelMatrix, 0, entranceTranslateMatrix, 0, mvpMatrix, 0)
                    // Same monitor that updateLayout takes on this object, so viewProjection is
                    // read whole.
                    synchronized(this) {
                        Matrix.multiplyMM(mvpMatrix, 0, viewProjection, 0, modelMatrix, 0)
                    }

                    GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrix, 0)
                    // The icon needs no texture transform, so the identity matrix is passed as
                    // uSTMatrix.
                    GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, identityMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    ShaderUtils.checkGlError("glDrawArrays")
                }
            }

            /**
             * Synchronized on the same object as updateLayout's matrix block; it must run on the
             * GL thread because it binds and fills gameTextureID in the current context.
             */
            @Synchronized
            fun uploadBitmap() {
                val bitmap = newBitmap
                if (bitmap != null) {
                    newBitmap = null
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gameTextureID)
                    val err = GLES20.glGetError()
                    if (err != GLES20.GL_NO_ERROR) {
                        throw RuntimeException("glBindTexture gameTextureID: glError $err")
                    }
                    // Clamp and linear filtering without mipmaps, so the texture is complete with
                    // only level 0 uploaded.
                    GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE.toFloat(),
                    )
                    GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE.toFloat(),
                    )
                    GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER,
                        GLES20.GL_LINEAR.toFloat(),
                    )
                    GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER,
                        GLES20.GL_LINEAR.toFloat(),
                    )
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                    // Recycling frees the bitmap's pixels once GL holds its copy.
                    bitmap.recycle()
                    hasBitmap = true
                }
            }

            /**
             * The icon load starts as soon as the renderer is built; only a BitmapDrawable with a
             * bitmap is accepted, and any other result leaves hasBitmap false, so the icon is
             * never drawn.
             */
            init {
                Matrix.setIdentityM(identityMatrix, 0)
                SupercellId.sharedServices.localizationManager.loadImage(iconPath) { drawable, _ ->
                    val d = drawable
                    if (d is BitmapDrawable) {
                        val bitmap = d.bitmap
                        if (bitmap != null) {
                            // The bitmap goes through the SquareBitmapScaler task and then to
                            // BitmapSetter with this texture as target; uploadBitmap later
                            // consumes whatever is placed in newBitmap.
                            successUiWith(task(SquareBitmapScaler(bitmap)), this, BitmapSetter)
                        }
                    }
                }
            }
        }

        /**
         * Streams player frames into an external OES texture through a SurfaceTexture and draws
         * them with a blue-keying shader, moving the quad from the ID logo pose to full-surface
         * cover as the fade-in value goes from 0 to 1. It also keeps a smoothed playback clock for
         * the renderer.
         */
        class VideoTexture(private val player: MediaPlayer) :
            SurfaceTexture.OnFrameAvailableListener {
            /**
             * uSTMatrix receives the SurfaceTexture transform, so texture coordinates follow the
             * frame's cropping and orientation.
             */
            private val vertexShader =
                """uniform mat4 uMVPMatrix;
uniform mat4 uSTMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
  gl_Position = uMVPMatrix * aPosition;
  vTextureCoord = (uSTMatrix * aTextureCoord).xy;
}
"""

            // Keys out blue: alpha drops as blue exceeds red, and blue is then
            // replaced by red.
            private val fragmentShader =
                """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
void main() {
  vec4 c = texture2D(sTexture, vTextureCoord);
  c.a = min(1.0, 1.0 - c.b + c.r);
  c.b = c.r;
  gl_FragColor = c;
}
"""
            /**
             * Scratch matrices for draw; texMatrix starts as identity and is replaced by each
             * latched frame's transform.
             */
            private val mvpMatrix = FloatArray(16)
            private val scaleMatrix = FloatArray(16)
            private val translateMatrix = FloatArray(16)
            private val texMatrix = FloatArray(16)

            var videoProgram = 0
            var videoTextureID = 0
            var muMVPMatrixHandle = 0
            var muSTMatrixHandle = 0
            var maPositionHandle = 0
            var maTextureHandle = 0

            var surfaceTexture: SurfaceTexture? = null
                private set

            /**
             * frameAvailable, lastPosition and referenceTime are shared between the frame callback
             * and the GL thread and are touched only under this object's lock.
             */
            var frameAvailable = false
            /**
             * -1 until the first frame reports a position, which makes currentTime return 0.
             */
            var lastPosition = -1
            var referenceTime = 0L

            @Volatile
            var released = false
            /**
             * Set on the GL thread when the first frame is latched; draw skips until then.
             */
            var started = false

            var onReady: (() -> Unit)? = null
            var onError: ((Exception) -> Unit)? = null

            /**
             * Pose written by LogoRenderer.updateLayout: the id values place the quad over the ID
             * logo, the video values make it cover the surface.
             */
            @Volatile var idScaleX = 0f
            @Volatile var idScaleY = 0f
            @Volatile var idOffsetX = 0f
            @Volatile var idOffsetY = 0f
            @Volatile var videoScaleX = 1f
            @Volatile var videoScaleY = 1f

            init {
                Matrix.setIdentityM(texMatrix, 0)
            }

            /**
             * Must run on the GL thread; besides the program and texture, it creates a new
             * SurfaceTexture, points the player at it and starts asynchronous preparation, so the
             * player is expected to have a data source and not yet be prepared.
             */
            fun setup(textureID: Int) {
                videoProgram = ShaderUtils.createProgram(vertexShader, fragmentShader)
                if (videoProgram == 0) {
                    throw RuntimeException("Could not create videoProgram")
                }

                maPositionHandle = GLES20.glGetAttribLocation(videoProgram, "aPosition")
                ShaderUtils.checkGlError("glGetAttribLocation aPosition")
                if (maPositionHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aPosition")
                }
                maTextureHandle = GLES20.glGetAttribLocation(videoProgram, "aTextureCoord")
                ShaderUtils.checkGlError("glGetAttribLocation aTextureCoord")
                if (maTextureHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aTextureCoord")
                }

                muMVPMatrixHandle = GLES20.glGetUniformLocation(videoProgram, "uMVPMatrix")
                ShaderUtils.checkGlError("glGetUniformLocation uMVPMatrix")
                if (muMVPMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uMVPMatrix")
                }

                muSTMatrixHandle = GLES20.glGetUniformLocation(videoProgram, "uSTMatrix")
                ShaderUtils.checkGlError("glGetUniformLocation uSTMatrix")
                if (muSTMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uSTMatrix")
                }

                videoTextureID = textureID
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureID)
                ShaderUtils.checkGlError("glBindTexture videoTextureID")
                GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_WRAP_S,
                    GL10.GL_CLAMP_TO_EDGE.toFloat(),
                )
                GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_WRAP_T,
                    GL10.GL_CLAMP_TO_EDGE.toFloat(),
                )
                GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR.toFloat(),
                )
                GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_LINEAR.toFloat(),
                )

                // The previous SurfaceTexture is released only after the player has been given the
                // new surface, so the player is never left pointing at a released one.
                val previousSurfaceTexture = surfaceTexture
                val localSurfaceTexture = SurfaceTexture(videoTextureID).also {
                    surfaceTexture = it
                }
                localSurfaceTexture.setOnFrameAvailableListener(this)
                val localSurface = Surface(localSurfaceTexture)
                player.setSurface(localSurface)
                previousSurfaceTexture?.release()
                player.setScreenOnWhilePlaying(true)
                localSurface.release()

                // In this lambda, this is the VideoTexture, so the reset uses the same lock as
                // onFrameAvailable. If start or prepareAsync throws, no frame arrives, so the
                // error is handed on to onError.
                player.setOnPreparedListener {
                    synchronized(this) { frameAvailable = false }
                    try {
                        player.start()
                    } catch (e: Exception) {
                        onError?.invoke(e)
                    }
                }
                try {
                    player.prepareAsync()
                } catch (e: Exception) {
                    onError?.invoke(e)
                }
            }

            /**
             * Playback clock in milliseconds: the last reported player position plus the time
             * since it was recorded, with 1e-6 turning nanoseconds into milliseconds. Example:
             * lastPosition 1000 recorded 16 ms ago gives 1016, so time keeps moving between player
             * reports.
             */
            @Synchronized
            fun currentTime(): Float {
                return if (lastPosition >= 0) {
                    val playTimeFragment = (System.nanoTime() - referenceTime) * 1e-6f
                    lastPosition.toFloat() + playTimeFragment
                } else {
                    0f
                }
            }

            /**
             * Draws only after the first frame is latched and while not released; at an eased
             * value of 0 the quad takes the ID logo pose and at 1 it covers the surface.
             */
            fun draw(quadVertices: FloatBuffer, alpha: Float) {
                if (started && !released) {
                    GLES20.glUseProgram(videoProgram)
                    ShaderUtils.checkGlError("glUseProgram")

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextureID)
                    quadVertices.position(0)
                    GLES20.glVertexAttribPointer(
                        maPositionHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        5 * 4,
                        quadVertices,
                    )
                    ShaderUtils.checkGlError("glVertexAttribPointer maPosition")
                    GLES20.glEnableVertexAttribArray(maPositionHandle)
                    ShaderUtils.checkGlError("glEnableVertexAttribArray maPositionHandle")
                    quadVertices.position(3)
                    GLES20.glVertexAttribPointer(
                        maTextureHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        5 * 4,
                        quadVertices,
                    )
                    ShaderUtils.checkGlError("glVertexAttribPointer maTextureHandle")
                    GLES20.glEnableVertexAttribArray(maTextureHandle)
                    ShaderUtils.checkGlError("glEnableVertexAttribArray maTextureHandle")

                    GLES20.glEnable(GLES20.GL_BLEND)
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                    val currentAlpha = Easing.FAST_OUT_SLOW_IN.getInterpolation(alpha)

                    // Calculate model matrix
                    Matrix.setIdentityM(scaleMatrix, 0)
                    // Linear blend from id scale to video scale; e.g. idScaleX 0.514 and
                    // videoScaleX 3.16 at 0.5 give (3.16 - 0.514) * 0.5 + 0.514 = 1.837.
                    Matrix.scaleM(
                        scaleMatrix,
                        0,
                        (videoScaleX - idScaleX) * currentAlpha + idScaleX,
                        (videoScaleY - idScaleY) * currentAlpha + idScaleY,
                        1f,
                    )

                    Matrix.setIdentityM(translateMatrix, 0)
                    // The offset runs from the ID logo centre at 0 to the surface centre at 1.
                    Matrix.translateM(
                        translateMatrix,
                        0,
                        (0f - idOffsetX) * currentAlpha + idOffsetX,
                        (0f - idOffsetY) * currentAlpha + idOffsetY,
                        0f,
                    )

                    // Scale first, then translate, so the offsets are not stretched by the scale.
                    Matrix.multiplyMM(mvpMatrix, 0, translateMatrix, 0, scaleMatrix, 0)

                    GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mvpMatrix, 0)
                    // texMatrix is the transform latched in updateFrame on this same thread.
                    GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, texMatrix, 0)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    ShaderUtils.checkGlError("glDrawArrays")
                }
            }

            /**
             * Called on the GL thread each frame: updateTexImage must run in the context that owns
             * the texture and latches only the newest frame, so frames produced between draws are
             * dropped. The first latch fires onReady once.
             */
            @Synchronized
            fun updateFrame() {
                if (frameAvailable) {
                    surfaceTexture?.updateTexImage()
                    surfaceTexture?.getTransformMatrix(texMatrix)
                    frameAvailable = false
                    if (!started) {
                        started = true
                        onReady?.invoke()
                    }
                }
            }

            @Synchronized
            override fun onFrameAvailable(surface: SurfaceTexture) {
                if (released) {
                    return
                }
                frameAvailable = true
                try {
                    val pos = player.currentPosition
                    // Only a larger position resets the clock, so a stale or repeated report never
                    // moves currentTime backwards; exceptions from currentPosition are ignored and
                    // keep the previous clock.
                    if (pos > lastPosition) {
                        lastPosition = pos
                        referenceTime = System.nanoTime()
                    }
                } catch (e: Exception) {
                    // Do nothing
                }
            }
        }

        /**
         * GL helpers shared by both layers; each returns 0 or throws on failure and must be called
         * on the GL thread with a current context.
         */
        companion object ShaderUtils {
            /**
             * Returns a linked program name, or 0 if either shader fails to compile, program
             * creation fails or linking fails; on link failure the program is deleted.
             */
            fun createProgram(vertexSource: String, fragmentSource: String): Int {
                val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
                if (vertexShader == 0) {
                    return 0
                }
                val pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
                if (pixelShader == 0) {
                    return 0
                }

                var program = GLES20.glCreateProgram()
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader)
                    checkGlError("glAttachShader")
                    GLES20.glAttachShader(program, pixelShader)
                    checkGlError("glAttachShader")
                    GLES20.glLinkProgram(program)
                    val linkStatus = IntArray(1)
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        GLES20.glGetProgramInfoLog(program)
                        GLES20.glDeleteProgram(program)
                        program = 0
                    }
                }
                return program
            }

            /**
             * Returns 0 if the shader cannot be created or does not compile, deleting the failed
             * shader.
             */
            fun loadShader(shaderType: Int, source: String): Int {
                var shader = GLES20.glCreateShader(shaderType)
                if (shader != 0) {
                    GLES20.glShaderSource(shader, source)
                    GLES20.glCompileShader(shader)
                    val compiled = IntArray(1)
                    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
                    if (compiled[0] == 0) {
                        GLES20.glGetShaderInfoLog(shader)
                        GLES20.glDeleteShader(shader)
                        shader = 0
                    }
                }
                return shader
            }

            /**
             * Turns a pending GL error into a RuntimeException labelled with op; glGetError
             * reports an error left by any earlier call, so the label names where it was noticed,
             * not necessarily its cause.
             */
            fun checkGlError(op: String) {
                val error = GLES20.glGetError()
                if (error != GLES20.GL_NO_ERROR) {
                    throw RuntimeException("$op: glError $error")
                }
            }
        }
    }
}
