/*
 * Supplies the registration intro page as the flow's first step.
 */
package com.sellerex.id.ui.register

import app.register.RegisterIntroFragment

internal object AccountStepFactory : () -> Any {
    override fun invoke(): Any = RegisterIntroFragment()
}
