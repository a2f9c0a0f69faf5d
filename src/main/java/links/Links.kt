package links

import android.app.Activity

/** Opens the URL in the app that handles it. */
fun Activity.openUrl(url: String) = app.util.openUrl(this, url)
