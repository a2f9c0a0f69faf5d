package com.sellerex.id.ui.login

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.util.RemoteConfigKey
import app.login.ContactDetailsFragment
import app.login.EnterEmailFragment

// The second page depends on whether SMS is enabled in the remote configuration
val SmsOrFallbackStepFactory: Function0<Any> = {
    if (SupercellId.remoteConfiguration.isEnabled(RemoteConfigKey.SMS_ENABLED)) {
        // The flag is read each time the page is built, so its value at that moment picks page 1.
        ContactDetailsFragment()
    } else {
        EnterEmailFragment()
    }
}
