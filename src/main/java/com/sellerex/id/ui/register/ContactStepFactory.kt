/*
 * Chooses the contact page: the contact-details form when the remote SMS flag is enabled,
 * otherwise the email-only form; the flag is read on each call.
 */
package com.sellerex.id.ui.register

import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey
import app.register.RegisterContactDetailsFragment
import app.register.RegisterEmailFragment

internal object ContactStepFactory : () -> Any {
    override fun invoke(): Any {
        return if (SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.SMS_ENABLED)) {
            RegisterContactDetailsFragment()
        } else {
            RegisterEmailFragment()
        }
    }
}
