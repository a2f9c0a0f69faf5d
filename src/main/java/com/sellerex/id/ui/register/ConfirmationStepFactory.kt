/*
 * Supplies the registration completion page as the flow's final step.
 */
package com.sellerex.id.ui.register

import app.register.RegisterDoneFragment

internal object ConfirmationStepFactory : () -> Any {
    override fun invoke(): Any = RegisterDoneFragment()
}
