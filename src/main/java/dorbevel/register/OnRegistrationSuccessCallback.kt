/*
 * After a successful bind, this clears the pending registration and refreshes the shared services.
 * It then reports success before advancing the PIN fragment's flow.
 */
package dorbevel.register

import com.sellerex.id.SupercellId

object OnRegistrationSuccessCallback : (EnterPinFragment, String) -> Unit {
    override fun invoke(pin: EnterPinFragment, result: String) {
        SupercellId.clearPendingRegistration()

        SupercellId.updateSharedServices()
        SupercellId.sharedServices.onRegistrationSuccess()
        pin.registerFlow?.showNextPage()
    }
}
