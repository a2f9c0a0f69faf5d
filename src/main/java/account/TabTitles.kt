/*
 * Kotlin extension forms of helpers in app.account.ui, each passing its receiver on as the first
 * argument.
 */
package account

import com.sellerex.id.view.SubPageTabLayout
import app.account.ui.setTitleKey as setTitleKeyOf

/**
 * The aliased import makes this call reach app.account.ui's setTitleKey instead of this extension
 * itself.
 */
fun SubPageTabLayout.setTitleKey(key: String) = setTitleKeyOf(key)

/**
 * The block runs only when the owner handed back is non-null.
 */
fun <T, C : Any> kotlinx.coroutines.Deferred<T>.failWeak(owner: C?, block: (C, Exception) -> Unit) =
    app.account.ui.failWeak(this, owner) { o: C?, e: Exception -> o?.let { block(it, e) } }

fun android.view.View.runOnLayout(action: () -> Unit) = app.account.ui.ViewUtils.runAfterLayout(this, action)

fun androidx.appcompat.widget.AppCompatButton.setTextDimmed(dimmed: Boolean) = app.account.ui.ViewUtils.setTextDimmed(this, dimmed)
