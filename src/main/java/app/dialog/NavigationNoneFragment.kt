/*
 * AnimatedFragment with an empty navigation layout: it inflates fragment_navigation_none, keeps
 * the base animation behaviour and has no cached views to clear.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R

class NavigationNoneFragment : AnimatedFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_navigation_none, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCleanup() {
    }
}
