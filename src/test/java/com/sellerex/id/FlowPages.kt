package com.sellerex.id

import android.app.Activity
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import com.sellerex.engine.IdServer
import com.sellerex.id.ui.authentication.RegisterLinkSpan
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.MainActivity

/** The window's flow page with the index, of the type, once the flow shows it. */
inline fun <reified T : Fragment> MainActivity.page(index: Int): T {
    lateinit var found: T
    GameLauncher.waitFor {
        val flow = supportFragmentManager.fragments.filterIsInstance<FlowFragment>().lastOrNull()
        flow?.view?.findViewById<ViewPager>(R.id.flowPager)?.currentItem == index &&
            flow.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null
    }
    return found
}

/** The fragment of the type, at any depth of the window, once it has its view. */
inline fun <reified T : Fragment> MainActivity.shown(): T {
    lateinit var found: T
    GameLauncher.waitFor { allFragments(supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null }?.also { found = it } != null }
    return found
}

fun allFragments(manager: androidx.fragment.app.FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

fun Fragment.type(id: Int, text: String) = editIn(requireView().findViewById(id)).setText(text)

/** The text field itself, or the one inside a composite view such as the PIN view. */
fun editIn(view: View): EditText =
    view as? EditText ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { editIn(view.getChildAt(it)) }.getOrNull() }

/** The game starts and presents the window (null for the first screen), which is shown. */
fun openWindow(window: String?): MainActivity {
    val game = GameLauncher.launch()
    IdEngine.present(window)
    return startedWindow(game)
}

/** The game starts and sets the SDK up with the engine as its delegate. */
fun setUpGame(): Activity {
    val game = GameLauncher.launch()
    SupercellId.setupWithDelegate(game, IdEngine(game), null)
    return game
}

/** The game starts, sets the SDK up with the engine as its delegate, and the account is signed in. */
fun signedInGame(contact: String, token: String): Activity {
    val game = setUpGame()
    SupercellId.accountBound(token, token, contact, null, true)
    return game
}

/** The game starts with the account signed in and the tutorial done, and presents the window (its first one unless told), which is shown. */
fun openSignedIn(contact: String, token: String, present: (Activity) -> Unit = { IdEngine.present(null) }): MainActivity {
    val game = signedInGame(contact, token)
    SupercellId.setTutorialComplete()
    present(game)
    return startedWindow(game)
}

private fun startedWindow(game: Activity): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, Shadows.shadowOf(game).nextStartedActivity).setup().get()

/** The game hands the SDK the latest push notification that the contact's device got. */
fun handOverLastPush(game: Activity, contact: String) = SupercellId.handleNotification(game, IdServer.pushesTo(contact).last())

/** The view of the id on the front notification card, once the card shows. */
fun notificationCardView(id: Int): View {
    lateinit var found: View
    GameLauncher.waitFor {
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? app.notification.NotificationDialog)?.window?.decorView?.findViewById<View>(id)?.also { found = it } != null
    }
    return found
}

/** The list's row (as laid out) whose texts hold the name. */
fun rowWith(list: androidx.recyclerview.widget.RecyclerView, name: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }

/** The texts of the view and its descendants, in order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The window's panels have stopped moving, so it takes touches again: MainActivity drops them while they move. */
fun MainActivity.awaitTouches() = GameLauncher.waitFor { ShadowLooper.idleMainLooper(); !backStack.isAnimating() }

/** Where the view's top left corner shows in its window. */
val View.locationInWindow: IntArray get() = IntArray(2).also { getLocationInWindow(it) }

/** The view has a height and lies above its window's bottom edge, so it shows. */
fun View.showsWithinItsWindow() = height > 0 && locationInWindow[1] + height <= rootView.height

/** The view has a height and lies, top to bottom, within the box (a list, say), as the window shows them. */
fun View.liesWithin(box: View) = height > 0 && locationInWindow[1] >= box.locationInWindow[1] && locationInWindow[1] + height <= box.locationInWindow[1] + box.height

/** A finger's tap on the middle of the view, where it shows in its window. */
fun View.tap() {
    val at = locationInWindow
    rootView.tapAt(at[0] + width / 2f, at[1] + height / 2f)
}

/** A finger's tap at the place in the view's window, which the view's root hands on. */
fun View.tapAt(x: Float, y: Float) {
    for ((time, action) in listOf(0L to MotionEvent.ACTION_DOWN, 10L to MotionEvent.ACTION_UP)) {
        rootView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))
    }
    ShadowLooper.idleMainLooper()
}

fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

/** Measures and lays the view out at exactly this size, as a screen of it would. */
fun View.layOut(width: Int, height: Int) {
    measure(exactly(width), exactly(height))
    layout(0, 0, width, height)
}

/** A frame passes (a fixed-size list takes its changes on the next one) and the view is laid out at the size. */
fun View.nextFrame(width: Int, height: Int) {
    ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
    layOut(width, height)
}

/** A phone's screen held upright and turned on its side, as Robolectric's qualifiers name them. */
val phoneScreens = listOf("w360dp-h640dp-port-xxhdpi", "w640dp-h360dp-land-xxhdpi")

/** The screen draws its frames for the time given, as a device does: a pager's scroll runs on to its page. */
fun View.drawFrames(millis: Long) {
    val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888))
    repeat((millis / 16).toInt()) {
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
        draw(canvas)
    }
}

/** The tutorial's skip, if the tutorial shows, then the landing screen's register link. */
fun MainActivity.skipTutorialAndRegister() {
    ShadowLooper.idleMainLooper()
    findViewById<View>(R.id.skip_button)?.performClick()
    lateinit var link: RegisterLinkSpan
    GameLauncher.waitFor {
        (findViewById<TextView>(R.id.register)?.text as? Spanned)?.let { it.getSpans(0, it.length, RegisterLinkSpan::class.java).firstOrNull() }?.also { link = it } != null
    }
    link.onClick(findViewById(R.id.register))
}

/** A tap on the text's link: the address of the page that it starts. */
fun TextView.openLink(): String? {
    (text as Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).single() }.onClick(this)
    val activity = generateSequence(context) { (it as? android.content.ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
    return Shadows.shadowOf(activity).nextStartedActivity?.dataString
}

/** The SDK's state outlives a test in this JVM: the signed-in account is logged out, the stored ones and a login left unfinished forgotten. */
fun forgetAccounts() {
    SupercellId.logout()
    SupercellId.accounts.forEach { SupercellId.forgetAccount(it.supercellId, it.email) }
    SupercellId.clearPendingLogin()
}
