package dorbevel.register

import app.dialog.KeyboardDismissFragment
import com.sellerex.id.ui.dorbevel.register.DorbeVelRegisterFlowFragment

abstract class RegisterStepFragment : KeyboardDismissFragment() {

    /**
     * Null when the parent is not a DorbeVelRegisterFlowFragment, so email then reads null too.
     */
    open val registerFlow: DorbeVelRegisterFlowFragment?
        get() = parentFragment as? DorbeVelRegisterFlowFragment

    val email: String?
        get() = registerFlow?.email

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
