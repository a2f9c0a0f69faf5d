/*
 * Navigation bar with back and close buttons. onViewCreated collects whichever of the two buttons
 * exist into targetViews before the base class's own onViewCreated runs. The button properties
 * look their views up by id on every access.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.sellerex.id.R

open class NavigationBackFragment : AnimatedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_navigation_back, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated, so the base class already sees the list.
        // listOfNotNull drops any button missing from the layout.
        targetViews = listOfNotNull(backButton, closeButton)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns null before the view is created or after it is destroyed, because the lookup goes
     * through view.
     */
    override val backButton: View?
        get() = view?.findViewById<ImageButton>(R.id.navigation_back_button)

    override val closeButton: View?
        get() = view?.findViewById<ImageButton>(R.id.navigation_close_button)

    companion object {
        init {
            setOf(
                R.id.navigation_back_button,
                R.id.navigation_close_button
            )
        }
    }
}
