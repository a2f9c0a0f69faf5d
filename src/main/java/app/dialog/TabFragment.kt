/*
 * Fragment base that tracks whether its tab is selected, treating it as selected when the fragment
 * is resumed and user-visible. It rechecks this in onResume and setUserVisibleHint. The flag
 * survives recreation through the saved Bundle, and subclasses override onTabSelected and
 * resetState as hooks.
 */
package app.dialog

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class TabFragment : Fragment() {
    @JvmField
    var tabSelected: Boolean? = null
    open fun onTabSelected() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without saved state the flag becomes false. Because the flag was null before this call,
        // neither false nor a restored true fires onTabSelected here.
        setTabSelected(savedInstanceState?.getBoolean("tabSelected", false) ?: false)
    }

    override fun onResume() {
        super.onResume()
        refreshTabSelection()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (tabSelected != null) {
            outState.putBoolean("tabSelected", tabSelected!!)
        }
        super.onSaveInstanceState(outState)
    }

    open val isTabActive: Boolean
        get() = isResumed && userVisibleHint
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        refreshTabSelection()
    }

    // Calls onTabSelected only when the state changes from unselected to selected
    fun setTabSelected(selected: Boolean?) {
        // True when either value is null or both match. So false then true fires onTabSelected,
        // while true then true and null then true do not.
        val calledTwice = this.tabSelected == null || selected == null || !(this.tabSelected!! != selected)
        this.tabSelected = selected
        if (!calledTwice && selected!!) {
            onTabSelected()
        }
    }

    fun refreshTabSelection() {
        setTabSelected(isTabActive)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.resetState()
    }

    open fun resetState() {}
}
