/*
 * Advances the login flow a page after binding succeeds; ignores the token.
 */
package app.login

internal object RefreshFragmentAction : (LoginConfirmFragment, String) -> Unit {
    override fun invoke(fragment: LoginConfirmFragment, token: String) {
        fragment.loginFlow?.showNextPage()
    }
}
