package app.image2

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.account.ui.AvatarAsset
import app.account.ui.ImageSourceRepo
import app.identity.Image
import com.sellerex.id.SupercellId
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.WeakHashMap

/**
 * The last text-key callback registered for each TextView; results for older callbacks are ignored.
 */
val lastTextViewTextKeyCallbacks: MutableMap<TextView, (String) -> Unit> = Collections.synchronizedMap(WeakHashMap())

/**
 * The last hint-key callback registered for each EditText; results for older callbacks are ignored.
 */
val lastEditTextHintKeyCallbacks: MutableMap<EditText, (String) -> Unit> = Collections.synchronizedMap(WeakHashMap())

/**
 * The last image callback registered for each ImageView; results for older callbacks are ignored.
 */
val lastImageViewSrcKeyCallbacks: MutableMap<ImageView, Function2<*, AssetLocation, Unit>> = Collections.synchronizedMap(WeakHashMap())

/**
 * Drops the pending text-key callback of a TextView so a late result no longer updates it.
 */
fun clearPendingTextKey(thisTextView: TextView) {
    lastTextViewTextKeyCallbacks.remove(thisTextView)
}

/**
 * Loads an image from its URL into a view, falling back to its avatar portrait.
 */
fun setImageAsset(view: ImageView, image: Image?, fadeIn: Boolean = true) {
    val weakView = WeakReference(view)
    // Clears the old image at once so it is not shown while the new one loads.
    view.setImageDrawable(null)
    if (image?.imageURL == null) {
        // Without a URL the avatar portrait is shown. If avatarImage is also null, the
        // unknown-user image is shown.
        return setImageFromKey(view, image?.avatarImage, fadeIn)
    }
    val callback = ImageViewCallback(weakView, fadeIn, image)
    // Registering before the load starts makes any earlier pending callback for this view stale.
    lastImageViewSrcKeyCallbacks[view] = callback
    val startTime = System.currentTimeMillis();
    ImageSourceRepo.sourceFor(image.imageURL).loadInto(view, BitmapLoadedCallback(callback, startTime), CacheFailureCallback(callback));
}

/**
 * Shows the avatar portrait for the given key, or the unknown-user image when there is none.
 */
fun setImageFromKey(view: ImageView, s: String?, fadeIn: Boolean) {
    val weakView = WeakReference(view)
    // A null key and a key AvatarAsset cannot resolve both lead to the unknown-user image.
    val asset = if (s != null) {
        AvatarAsset.fromKey(s)
    } else {
        null
    }
    if (asset != null) {
        val callback = AvatarDrawableCallback(weakView, asset, fadeIn)
        lastImageViewSrcKeyCallbacks[view] = callback
        SupercellId.sharedServices.assets.observe("portraits.png", callback)
    } else {
        val callback = GradientImageCallback(weakView, fadeIn)
        lastImageViewSrcKeyCallbacks[view] = callback
        SupercellId.sharedServices.assets.observe("unknown_user.png", callback)
    }
}

/**
  * Sets the hint of an EditText to the localized text for the given key once it is loaded.
  */
fun setHintKey(thisEditText: EditText, s: String) {
    val weakRef = WeakReference(thisEditText)
    val callback = object : (String) -> Unit {
        override fun invoke(t: String) {
            weakRef.get()?.let {
                // Identity check. A newer setHintKey call on the same view turns this callback
                // into a no-op.
                if (lastEditTextHintKeyCallbacks[it] === this) {
                    it.hint = t
                }
            }
        }
    }
    lastEditTextHintKeyCallbacks[thisEditText] = callback;
    SupercellId.sharedServices.assets.observeText(s, callback)
}

/**
 * Loads an image from a URL into a view, falling back to the unknown-user image.
 */
fun setImageSrc(view: ImageView, s: String?, fadeIn: Boolean = true) {
    val weakView = WeakReference(view)
    view.setImageDrawable(null);
    // A null URL shows the unknown-user image.
    if (s == null) return setImageFromKey(view, null, fadeIn)
    val callback = BitmapCallback(weakView, fadeIn)
    lastImageViewSrcKeyCallbacks[view] = callback
    val startTime = System.currentTimeMillis();
    // Success and failure both reach the same callback. A failure passes null, which shows the
    // unknown-user image.
    ImageSourceRepo.sourceFor(s).loadInto(view, TimedBitmapCallback(callback, startTime), FailureCallback(callback))
}

/**
 * Sets a text key whose [name] placeholders are filled from the replacements or the fallback.
 */
fun setTextKey(thisTextView: TextView, textKey: String, replacements: Map<String, CharSequence>, fallback: ((String) -> CharSequence?)?) {
    setTextKey(thisTextView, textKey, ReplacementsFormatter(replacements, fallback));
}

/**
 * Sets the image of a view to the drawable asset for the given key once it is loaded.
 */
fun setSrcKey(thisImageView: ImageView, srcKey: String, fadeIn: Boolean = true) {
    val weakRef = WeakReference(thisImageView)
    val callback = object : (Drawable, AssetLocation) -> Unit {
        override fun invoke(d: Drawable, loc: AssetLocation) {
            weakRef.get()?.let {
                // Compared by identity, so only the latest image binding for this view is applied.
                if (lastImageViewSrcKeyCallbacks[it] === this) {
                    it.setImageDrawable(d)
                    if (fadeIn && loc == AssetLocation.EXTERNAL) {
                        val f = it.alpha
                        it.alpha = 0F
                        it.animate().alpha(f).setDuration(300).start()
                    }
                }
            }
        }
    }
    lastImageViewSrcKeyCallbacks[thisImageView] = callback
    SupercellId.sharedServices.assets.observe(srcKey, callback)
}

/**
 * Sets a text key whose [name] placeholders show their names with the given span.
 */
fun TextView.setTextKeyWithArgs(textKey: String, what: Any, flags: Int) {
    setTextKey(this, textKey, ArgsFormatter(what, flags))
}

/**
 * Sets the text of a view to the localized text for the given key once it is loaded,
 * optionally passing it through a formatter.
 */
fun setTextKey(thisTextView: TextView, textKey: String, formatter: ((TextView, String) -> CharSequence)? = null) {
    val weakRef = WeakReference(thisTextView)
    val callback = object : (String) -> Unit {
        override fun invoke(t: String) {
            var s: CharSequence = t
            weakRef.get()?.let {
                if (lastTextViewTextKeyCallbacks[it] === this) {
                    (formatter?.invoke(it, t))?.let { s = it }
                    it.text = s
                }
            }
        }
    }
    lastTextViewTextKeyCallbacks[thisTextView] = callback;
    SupercellId.sharedServices.assets.observeText(textKey, callback)
}

/**
 * Sets a text key with replacements given as pairs.
 */
fun setTextKey(thisTextView: TextView, textKey: String, replacements: Array<Pair<String, CharSequence>>, l: ((String) -> CharSequence?)?) {
    setTextKey(thisTextView, textKey, replacements.toMap(), l)
}

/**
 * Shows how long ago a date was, in the largest fitting unit.
 */
fun setTimeAgoText(view: TextView, date: Date) {
    // Units are truncated. For example, 90 minutes (5,400,000 ms) is under a day, so it shows the
    // hour key with time "1".
    val calendar = Calendar.getInstance()
    val timeSince = calendar.time.time - date.time
    val key:String
    var s:String
    // A date in the future gives a negative time, which falls into the minute branch.
    if (timeSince < 3600000L) {
        key = "date_util_time_ago_minute"
        s = (timeSince / 60000L).toString()
    } else if (timeSince < 86400000L) {
        key = "date_util_time_ago_hour"
        s = (timeSince / 3600000L).toString()
    } else if (timeSince < 604800000L) {
        key = "date_util_time_ago_day"
        s = (timeSince / 86400000L).toString()
    } else if (timeSince < 2592000000L) {
        key = "date_util_time_ago_week"
        s = (timeSince / 604800000L).toString()
    } else if (timeSince < 31536000000L) {
        key = "date_util_time_ago_month"
        s = (timeSince / 2592000000L).toString()
    } else {
        key = "date_util_time_ago_year"
        s = (timeSince / 31536000000L).toString()
    }
    setTextKey(view, key, mapOf(Pair("time", s)), null)
}

/**
 * Copies the text, handing the name inside each [name] placeholder to the given function
 * instead of copying the placeholder itself.
 */
fun formatPlaceholders(sequence: CharSequence, p: (String, SpannableStringBuilder) -> Unit): SpannableStringBuilder {
    // For example, "Hi [name]!" copies "Hi ", passes "name" to p, then copies "!".
    val result = SpannableStringBuilder()
    var i = 0
    while (i < sequence.length) {
        var c = sequence[i]
        if (c == '[') {
            var start = i + 1
            var end = start
            // A name runs to the first ']', so brackets do not nest. "[a[b]" passes "a[b".
            while (end < sequence.length && sequence[end] != ']') {
                end = ++end;
            }
            if (end < sequence.length) {
                p(sequence.subSequence(start, end).toString(), result)
            } else {
                result.append(sequence, i, end)
            }
            // i lands on the ']', so the ++i below moves past it.
            i = end;
        } else {
            result.append(c)
        }
        ++i;
    }
    if (i < sequence.length) {
        result.append(sequence[i]);
    }
    return result
}

// The bindings as extensions of their views, under the names that their callers use.

/** The pending text-key callbacks of the TextViews; a view removed from it keeps its text. */
val textViewKeys: MutableMap<TextView, (String) -> Unit> get() = lastTextViewTextKeyCallbacks

@JvmName("setTextKeyWithFormatterOn")
fun TextView.setTextKeyWithFormatter(textKey: String, formatter: ((TextView, String) -> CharSequence)? = null) = setTextKey(this, textKey, formatter)

fun setTextKeyWithFormatter(view: TextView, textKey: String, formatter: ((TextView, String) -> CharSequence)?) = setTextKey(view, textKey, formatter)

fun TextView.setTextKeyWithReplacements(textKey: String, replacements: Map<String, CharSequence>, fallback: ((String) -> CharSequence?)?) =
    setTextKey(this, textKey, replacements, fallback)

fun TextView.setTextToKey(textKey: String, replacements: Map<String, CharSequence>?, fallback: ((String) -> CharSequence?)? = null) =
    setTextKey(this, textKey, replacements ?: emptyMap(), fallback)

fun TextView.setTextKeyWithPairs(textKey: String, vararg replacements: Pair<String, CharSequence>, callback: ((String) -> CharSequence?)? = null) =
    setTextKey(this, textKey, replacements.toMap(), callback)

@JvmName("setTextKeyWithPairArray")
fun TextView.setTextKeyWithPairs(textKey: String, replacements: Array<out Pair<String, CharSequence>>, callback: ((String) -> CharSequence?)?) =
    setTextKey(this, textKey, replacements.toMap(), callback)

/** Sets a text key whose [name] placeholders show their names in bold. */
fun TextView.setTextKeyBoldReplacements(textKey: String) = setTextKey(this, textKey, HtmlTextBinder)

@JvmName("setTimeAgoTextOn")
fun TextView.setTimeAgoText(date: Date) = setTimeAgoText(this, date)

@JvmName("clearPendingTextKeyOn")
fun TextView.clearPendingTextKey() = clearPendingTextKey(this)

@JvmName("setSrcKeyOn")
fun ImageView.setSrcKey(srcKey: String, fadeIn: Boolean = true) = setSrcKey(this, srcKey, fadeIn)

@JvmName("setImageAssetOn")
fun ImageView.setImageAsset(image: Image?, fadeIn: Boolean = true) = setImageAsset(this, image, fadeIn)

@JvmName("setImageSrcOn")
fun ImageView.setImageSrc(url: String?, fadeIn: Boolean = true) = setImageSrc(this, url, fadeIn)

/** Shows the player's image, or their avatar portrait, fading it in. */
fun ImageView.setSrcKeyWithDefaults(image: Image?) = setImageAsset(this, image, true)

/** Shows the named image asset from the SDK's own files; forceFallback asks for that locally stored copy, which is what setSrcKey shows. */
fun ImageView.setImageToLocalFile(assetName: String, forceFallback: Boolean = false) = setSrcKey(this, assetName)
