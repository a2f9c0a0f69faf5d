package wrapper

import android.content.Context
import app.account.ui.StyledViewInterceptor
import app.image2.AssetViewInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.github.inflationx.viewpump.ViewPumpContextWrapper

private val viewPump: ViewPump by lazy {
    ViewPump.builder()
        .addInterceptor(AssetViewInterceptor())
        .addInterceptor(StyledViewInterceptor(0))
        .build()
        .also { ViewPump.init(it) }
}

/**
 * The SDK window's context: its layouts are inflated through ViewPump, whose interceptors set the
 * texts and images that the layouts name by key and the styles their attributes ask for.
 */
fun wrapContext(context: Context): Context {
    viewPump
    return ViewPumpContextWrapper.wrap(context)
}
