/*
 * Stores only the SharedAccountGroup items of a list as the session's account groups.
 */
package app.account.ui

import app.identity.SharedAccountGroup

class ListAssigner(val fragment: SupercellIdSession) : (List<Any>) -> Unit {
    override fun invoke(items: List<Any>) {
        fragment.accountGroups = items.filterIsInstance<SharedAccountGroup>()
    }
}
