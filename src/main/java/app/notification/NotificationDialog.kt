/*
 * Non-modal dialog pinned to the top of the screen that stacks notification cards.
 * showNotification picks a card class by notification type, appends it to activeViews, inflates it
 * into the root frame and binds it. updateIndices gives each card its list position as stackIndex,
 * and updateStackPosition scales and offsets each card by that index. removeView drops a card,
 * shows the next queued notification if there is one, and dismisses the dialog once activeViews
 * and pendingQueue are both empty. onCreate must have run before showNotification, because it sets
 * the inflater and the root layout.
 */
package app.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import app.account.ui.runAfterLayout
import animation.Easing
import app.dialog.SupercellIdDialog
import app.identity.Notification2
import app.util.dp
import app.util.isTablet
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import kotlin.math.max

/**
 * Notifications waiting for a slot; removeView takes one from the head each time it removes a
 * card.
 */
class NotificationDialog(val activity: Activity) : SupercellIdDialog(activity, R.style.SupercellIdNonModalDialog) { val pendingQueue: Queue<Notification2.VisibleNotification> = LinkedList()

    /**
     * List order is stack order: index 0 is the front card, the only one that gets touches and
     * onShow.
     */
    val activeViews: MutableList<NotificationView> = ArrayList()

    /**
     * Used to delay the first placement of cards until about 150 ms after this dialog was
     * constructed.
     */
    val createdAt = System.currentTimeMillis()

    /**
     * This when is used as an expression with no else, so it compiles only while it covers every
     * notification subtype.
     */
    fun createNotificationView(notification: Notification2.VisibleNotification): NotificationView {
        return when (notification) {
            is Notification2.VisibleNotification.InviteToPlay -> InviteToPlayView(this, notification)
            is Notification2.VisibleNotification.Promotion -> PromotionV2Notification(this, notification)
            is Notification2.VisibleNotification.AddIngameFriends -> AddIngameFriendsNotification(this, notification)
            is Notification2.VisibleNotification.FriendRequestCreated -> FriendRequestReceivedNotification(this, notification)
            is Notification2.VisibleNotification.DonationReceived -> DonationReceivedNotification(this, notification)
            is Notification2.VisibleNotification.FriendRequestsPending -> FriendRequestsPendingNotification(this, notification)
            is Notification2.VisibleNotification.PromotionV1 -> PromotionNotification(this, notification)
            is Notification2.VisibleNotification.Custom -> CustomNotificationHolder(this, notification)
        }
    }

    fun showNotification(notification: Notification2.VisibleNotification) { val view = createNotificationView(notification)
        // The new card goes to the back of the list; when it is the only card it gets index 0
        // here, so onShow fires before its view exists.
        activeViews.add(view)
        updateIndices()
        val content = view.createView(this@NotificationDialog.inflater, findViewById<FrameLayout>(R.id.root))
        // Adding at child index 0 draws the newest card beneath the earlier ones, which matches
        // its place behind them in the stack.
        findViewById<FrameLayout>(R.id.root).addView(content, BASE_INDEX)
        view.bindView(content)
        // The listener is only stored here; updateStackPosition attaches it once the card is at
        // index 0.
        view.touchListener = TapClickListener(content, onDismissed = { view.onDismiss()
                removeView(view) },
                onTapAction = { view.onRemoved() })
        // The card starts transparent; updateStackPosition fades it in if it is among the first
        // three.
        content.alpha = 0f
        // This waits for layout so width and height are real. Delay is 150 minus the dialog's age,
        // floored at 0: 40 ms old gives 110 ms, 500 ms old gives 0.
        content.runAfterLayout { content.postDelayed({
                if (view.rootView != content) { view.rootView = content
                    view.updateStackPosition()
                }
            }, max(0L, 150 - (System.currentTimeMillis() - createdAt)))
        }
    }

    fun removeView(view: NotificationView) {
        // remove returns false for a card already removed, so a second removal, e.g. a fade end
        // after a swipe, does nothing.
        if (activeViews.remove(view)) {
            val rootView = view.rootView
            if (rootView != null) findViewById<FrameLayout>(R.id.root).removeView(rootView)
            // showNotification already calls updateIndices, so it is only called here when the
            // queue was empty.
            pendingQueue.poll()?.let { showNotification(it) } ?: updateIndices()
            if (pendingQueue.isEmpty() && activeViews.isEmpty()) dismiss() } }

    /**
     * A card whose rootView is still null is not animated, so this call never removes it.
     */
    fun animateOut(notificationViewView: NotificationView) {
        val rootView = notificationViewView.rootView
        if (rootView != null) {
            rootView.animate().setDuration(150L).setInterpolator(Easing.DECELERATE).alpha(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            removeView(notificationViewView)
                        }
                    }).start()
        }
    }

    /**
     * Only cards whose index changed are restacked. With [A, B, C], removing A moves B from 1 to
     * 0, so B gets onShow, and C moves from 2 to 1.
     */
    fun updateIndices() { activeViews.forEachIndexed { index, view ->
            if (view.stackIndex != index) { view.stackIndex = index
                view.updateStackPosition()
                if (index == 0) view.onShow()
            }
        } }

    /**
     * Back presses are handed to the activity rather than closing the dialog.
     */
    override fun onBackPressed() = activity.onBackPressed()

    //region life cycle
    lateinit var inflater: LayoutInflater

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState)
        val locale = SupercellId.sharedServices.localization.locale
        val configuration = Configuration(activity.resources.configuration)
        configuration.setLocale(locale)
        inflater = activity.createConfigurationContext(configuration).let(LayoutInflater::from)
        val content = inflater.inflate(R.layout.dialog_notification, null, false)
        content.layoutDirection = if (SupercellId.sharedServices.localization.isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        setContentView(content)
        // 572 dp wide on wide landscape screens, otherwise full width; height wraps the cards.
        window?.setLayout(
        if (activity.resources.getBoolean(R.bool.isWideLandscape)) 572.dp().toInt() else ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false) }

    /**
     * This runs before super.show(), which triggers onCreate and setContentView on the first show;
     * requestWindowFeature has to come before setContentView.
     */
    override fun show() { requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            // The window is shown unfocusable and is made focusable again only after the
            // activity's system UI flags have been copied onto it.
            run { addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                // Touches outside the dialog window go through to the activity.
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                if (Build.VERSION.SDK_INT >= 21) { addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                if (activity.isTablet) { addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) }
            }
        }
        super.show()
        window?.let { dialogWindow ->
            var flags = activity.window.decorView.systemUiVisibility
            if (activity.isTablet) {
                flags = flags or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                if (Build.VERSION.SDK_INT >= 19) flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            dialogWindow.decorView.systemUiVisibility = flags
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
    //endregion

    abstract class NotificationView(val notification: Notification2.VisibleNotification) {
        /**
         * Null until the card is placed by the delayed step in showNotification or by
         * EntryAnimationAction; while it is null, updateStackPosition and animateOut do nothing.
         */
        var rootView: View? = null
        /**
         * -1 means not yet indexed, so the first updateIndices pass always restacks the card.
         */
        var stackIndex = -1
        var touchListener: View.OnTouchListener? = null

        // Cards behind the front one shrink and move down; only the first three stay visible.
        fun updateStackPosition() { rootView?.run {
                // This return leaves updateStackPosition itself, because run is inline.
                if (stackIndex < 0) return
                setOnTouchListener(if (stackIndex == 0) touchListener else null)
                // Clamping to 1 avoids dividing by zero before layout.
                val w = max(1, width)
                val h = max(1, height)
                // Each step back shrinks by 10.dp(). With width 300, height 200 and 10.dp() equal
                // to 30, index 2 gives scale (300 - 60) / 300 = 0.8 and y = 200 - 160 + 8.dp() *
                // 2.
                val scale = stackIndex.toFloat().let { max(0f, (w - 10.dp() * it) / w) }
                val y = h - h * scale + 8.dp() * stackIndex
                when {
                    stackIndex < 3 -> {
                        visibility = View.VISIBLE
                        animate().alpha(1f).apply { duration = 300
                            interpolator = Easing.DECELERATE
                            scaleX(scale)
                            scaleY(scale)
                            translationY(y)
                        }.start()
                    }
                    else -> {
                        // Cards at index 3 or beyond are hidden at once without animation, but
                        // they still get their scale and offset.
                        visibility = View.INVISIBLE
                        alpha = 0f
                        scaleX = scale
                        scaleY = scale
                        translationY = y
                    }
                }
            }
        }
        abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View
        abstract fun bindView(view: View)
        abstract fun onShow()
        /**
         * Default does nothing; InviteToPlayView overrides it to reject the invite.
         */
        open fun onDismiss() = Unit
        open fun onRemoved() = Unit
    }

    companion object {
        /**
         * Child position in the root frame at which every new card is inserted.
         */
        const val BASE_INDEX = 0
    }
}
