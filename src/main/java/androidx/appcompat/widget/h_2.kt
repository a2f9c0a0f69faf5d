package androidx.appcompat.widget

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import app.dialog.AnimatedFragment
import com.sellerex.id.ui.BaseFragment
import kotlinx.coroutines.Deferred
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Helpers of the SDK's screens: fragment arguments, the transition animations of the back stack
 * and the view ids that fragment classes keep visible across a transition, colours and texts.
 */
object h_2 {
    private val viewIdsByClass = ConcurrentHashMap<String, MutableSet<Int>>()

    /** The back-stack entry kept in the fragment's arguments. */
    @JvmStatic
    fun i(fragment: Fragment): Any? = fragment.arguments?.getParcelable<Parcelable>("backStackEntry")

    /** Puts a Parcelable into the fragment's arguments, creating them when it has none. */
    @JvmStatic
    fun c(fragment: Fragment, key: String, value: Parcelable?) = arguments(fragment).putParcelable(key, value)

    /** Puts a text into the fragment's arguments, creating them when it has none. */
    @JvmStatic
    fun d(fragment: Fragment, key: String, value: String?) = arguments(fragment).putString(key, value)

    private fun arguments(fragment: Fragment): Bundle = fragment.arguments ?: Bundle().also { fragment.arguments = it }

    /** Records a view id for the fragment class whose initialisation registers it (see j). */
    @JvmStatic
    fun registerViewId(id: Int) {
        val initialising = Thread.currentThread().stackTrace.firstOrNull { it.methodName == "<clinit>" } ?: return
        viewIdsByClass.getOrPut(initialising.className) { ConcurrentHashMap.newKeySet() }.add(id)
    }

    /**
     * The ids of the views that the fragment class registers, while its class is initialised, to
     * stay visible across a transition between two fragments that both register them.
     */
    @JvmStatic
    fun j(fragmentClass: Class<*>?): Set<Int> {
        if (fragmentClass == null) return emptySet()
        // Initialises the class if nothing has yet, which registers its ids.
        Class.forName(fragmentClass.name, true, fragmentClass.classLoader)
        return viewIdsByClass[fragmentClass.name] ?: emptySet()
    }

    /**
     * Schedules the fragment's enter animation for the transition; the views in keepVisibleIds stay
     * visible. Returns what the transition waits for, or null for a fragment without animations.
     */
    @JvmStatic
    fun a(fragment: Fragment?, animation: BaseFragment.AnimationType, isPushOperation: Boolean,
          coordinator: BaseFragment.TransitionCoordinator, keepVisibleIds: Set<Int>?): Deferred<*>? {
        (fragment as? AnimatedFragment)?.keepVisibleIds = keepVisibleIds ?: emptySet()
        val baseFragment = fragment as? BaseFragment ?: return null
        baseFragment.scheduleAnimation(animation, isPushOperation, coordinator)
        return coordinator.startTransition
    }

    /** a with its defaults: the argument bits of mask name those not given (8: keepVisibleIds). */
    @JvmStatic
    fun f(fragment: Fragment?, animation: BaseFragment.AnimationType, isPushOperation: Boolean,
          coordinator: BaseFragment.TransitionCoordinator, keepVisibleIds: Set<Int>?, mask: Int): Deferred<*>? =
        a(fragment, animation, isPushOperation, coordinator, if (mask and 8 != 0) null else keepVisibleIds)

    /** Runs the fragment's exit animation; the views in keepVisibleIds stay visible. */
    @JvmStatic
    fun b(fragment: Fragment?, animation: BaseFragment.ExitAnimation, isPushOperation: Boolean,
          coordinator: BaseFragment.TransitionCoordinator, keepVisibleIds: Set<Int>?): Deferred<*>? {
        (fragment as? AnimatedFragment)?.keepVisibleIds = keepVisibleIds ?: emptySet()
        return (fragment as? BaseFragment)?.runExitAnimation(animation, isPushOperation, coordinator)
    }

    /** b with its defaults: the argument bits of mask name those not given (8: keepVisibleIds). */
    @JvmStatic
    fun h(fragment: Fragment?, animation: BaseFragment.ExitAnimation, isPushOperation: Boolean,
          coordinator: BaseFragment.TransitionCoordinator, keepVisibleIds: Set<Int>?, mask: Int): Deferred<*>? =
        b(fragment, animation, isPushOperation, coordinator, if (mask and 8 != 0) null else keepVisibleIds)

    /** The colour with its alpha multiplied by the factor. */
    @JvmStatic
    fun t(color: Int, factor: Float): Int = ColorUtils.setAlphaComponent(color, (Color.alpha(color) * factor).roundToInt())

    /** Whether the text is null or empty. */
    @JvmStatic
    fun k(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** Whether the text is neither null nor empty. */
    @JvmStatic
    fun n(text: String?): Boolean = !text.isNullOrEmpty()

    /** Whether the two texts are equal, null equal to null. */
    @JvmStatic
    fun m(first: String?, second: String?): Boolean = first == second
}
