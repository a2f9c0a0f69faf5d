/*
 * Runs after a successful bind: clears the pending registration, rebuilds and refreshes shared
 * services, then advances the register flow.
 */
package app.register

import com.sellerex.id.SupercellId

object RestartRegistrationAction : (RegisterPinFragment, String) -> Unit {

    override fun invoke(receiver: RegisterPinFragment, result: String) {
        SupercellId.clearPendingRegistration()
        SupercellId.updateSharedServices()
        SupercellId.sharedServices.refresh()
        receiver.getRegisterFlowFragment()?.showNextPage()
    }
}
