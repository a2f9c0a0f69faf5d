/*
 * Runs the stored transition on a fragment's view with the stored animated flag. It ignores the
 * second argument and does nothing when the view is null.
 */
package app.dialog

import com.sellerex.id.ui.BaseFragment

class FragmentTransitionAction(val transition: BaseFragment.AnimationType, val animated: Boolean) : Function2<BaseFragment, Any?, Unit> {
    operator override fun invoke(fragment: BaseFragment, argument: Any?) {
        val view = fragment.getView()
        if (view != null) {
            fragment.runAnimation(view, transition, animated)
        }
    }
}
