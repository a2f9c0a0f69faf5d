/*
 * Handles a successful bind by advancing the token login flow to its next page; the String result
 * is ignored.
 */
package login

internal object DismissAction : (LoginConfirmPage, String) -> Unit {

    override fun invoke(child: LoginConfirmPage, s: String) {
        child.tokenLoginFragment?.showNextPage()
    }
}
