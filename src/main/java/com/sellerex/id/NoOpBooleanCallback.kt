/*
 * A Boolean callback that ignores its value, used where a completion result is not needed.
 */
package com.sellerex.id

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // NOOP
    }
}
