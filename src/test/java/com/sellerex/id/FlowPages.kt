package com.sellerex.id

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sellerex.engine.GameLauncher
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

fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

fun Fragment.type(id: Int, text: String) = editIn(requireView().findViewById(id)).setText(text)

/** The text field itself, or the one inside a composite view such as the PIN view. */
fun editIn(view: View): EditText =
    view as? EditText ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { runCatching { editIn(view.getChildAt(it)) }.getOrNull() }
