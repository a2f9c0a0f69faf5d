package com.sellerex.id.ui

/**
 * Invokes the back stack's finish action.
 */
object StackEmptyAction : (BackStack, Any?) -> Unit {
	/**
	 * The result is ignored; it only calls the stack's finishAction.
	 */
	override fun invoke(stack: BackStack, result: Any?) {
		stack.finishAction()
	}
}
