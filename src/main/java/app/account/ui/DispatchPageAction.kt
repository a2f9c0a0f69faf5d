/*
 * Invoking calls i on the owner's val$h with the owner's val$i and the stored value.
 */
package app.account.ui

import androidx.viewpager2.widget.`d_2$a`

internal class DispatchPageAction(
    private val owner: `d_2$a`,
    private val it: Any
) : Function0<Unit> {
  override fun invoke() {
    owner.`val$h`.i(owner.`val$i`, it)
  }
}
