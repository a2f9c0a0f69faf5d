/*
 * Callback that ignores its result. If the EnterPhoneTabFragment is still alive, it records the
 * phone as the pending registration and on the register flow, then advances the flow.
 */
package app.register

import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference

internal class PendingPhoneHandler(fragment: WeakReference<EnterPhoneTabFragment>, private val phone: String) : (Any?) -> Unit {

    private val fragmentRef = fragment

    override fun invoke(result: Any?) {
        fragmentRef.get()?.let { fragment ->
            SupercellId.setPendingRegistrationWithPhone(phone)
            fragment.getRegisterFlowFragment()?.phone = phone
            fragment.getRegisterFlowFragment()?.showNextPage()
        }
    }
}
