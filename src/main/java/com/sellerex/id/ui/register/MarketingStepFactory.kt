/*
 * Supplies the PIN page used as the third registration step.
 */
package com.sellerex.id.ui.register

import app.register.RegisterPinFragment

internal object MarketingStepFactory : () -> Any {
    override fun invoke(): Any = RegisterPinFragment()
}
