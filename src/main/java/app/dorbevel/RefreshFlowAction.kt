/*
 * Moves the login flow to its next page once a bind succeeds, without using the returned string.
 */
package app.dorbevel

object RefreshFlowAction: (LoginConfirmPageFragment, String) -> Unit {
    override fun invoke(fragment: LoginConfirmPageFragment, v: String) {
        fragment.getLoginFlowFragment()?.showNextPage()
    }
}
