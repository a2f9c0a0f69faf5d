/*
 * Gives each login page read and write access to state held by its parent login flow fragment.
 * Every accessor first resolves loginFlow from the parent fragment. For email, phone and remember,
 * it then goes on to the flow's loginDetails. When either is missing, getters return null or false
 * and setters store nothing.
 */
package app.login

import app.dialog.KeyboardDismissFragment
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.login.LoginFlowFragment

abstract class LoginFlowChildFragment : KeyboardDismissFragment() {
    val isFragmentFlagSet: Boolean
        get() {
            val fragment = loginFlow
            return if (fragment != null) fragment.bound else false
        }

    val email: String?
        get() {
            val fragment = loginFlow
            if (fragment != null) {
                val details = fragment.loginDetails
                if (details != null) {
                    return details.email
                }
            }
            return null
        }

    val connectedSystem: IdConnectedSystem?
        get() {
            val fragment = loginFlow
            return if (fragment != null) fragment.connectedSystem else null
        }

    /**
     * Open so a page can supply its flow another way; by default only a parent that is a
     * LoginFlowFragment counts, and any other parent gives null.
     */
    open val loginFlow: LoginFlowFragment?
        get() {
            var fragment = parentFragment
            fragment = if (fragment !is LoginFlowFragment) null else fragment
            return fragment as LoginFlowFragment?
        }

    val phoneNumber: String?
        get() {
            val fragment = loginFlow
            if (fragment != null) {
                val details = fragment.loginDetails
                if (details != null) {
                    return details.phone
                }
            }
            return null
        }

    val isLoadOnly: Boolean
        get() {
            val fragment = loginFlow
            // The flow's forcedLogin value decides this; with no parent flow, a page is never
            // load-only.
            return if (fragment != null) fragment.forcedLogin.value as Boolean else false
        }

    val shouldRemember: Boolean
        get() {
            var z = false
            val fragment = loginFlow
            if (fragment != null) {
                val details = fragment.loginDetails
                if (details != null) {
                    z = details.remember
                }
            }
            return z
        }

    /** The flow's email, as the pages read and set it. */
    var loginEmail: String?
        get() = email
        set(value) = setEmail(value ?: "")

    /** The flow's remember choice, as the pages read and set it. */
    var remember: Boolean
        get() = shouldRemember
        /**
         * Renamed on the JVM because the default setter name would clash with the setRemember
         * function below.
         */
        @JvmName("updateRemember") set(value) = setRemember(value)

    /**
     * Replaces loginDetails with a copy that differs only in email, so phone and remember are
     * kept. If the flow has no details yet, the call does nothing. A null given to loginEmail
     * arrives here as an empty string.
     */
    fun setEmail(email: String) {
        var fragment = loginFlow
        if (fragment != null) {
            val details = fragment.loginDetails
            if (details != null) {
                fragment = loginFlow
                if (fragment != null) {
                    fragment.loginDetails = details.copy(email = email)
                    return
                }
                return
            }
        }
    }

    /**
     * Works like setEmail, copying the details with only remember changed.
     */
    fun setRemember(remember: Boolean) {
        var fragment = loginFlow
        if (fragment != null) {
            val details = fragment.loginDetails
            if (details != null) {
                fragment = loginFlow
                if (fragment != null) {
                    fragment.loginDetails = details.copy(remember = remember)
                    return
                }
                return
            }
            return
        }
    }
}
