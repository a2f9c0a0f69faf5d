/*
 * Typed reads from an optional remote-config JSON object by RemoteConfigKey.key; a null object or
 * missing key yields false, 0L or null rather than throwing.
 */
package app.account.ui

import com.sellerex.id.util.RemoteConfigKey
import org.json.JSONObject

class JsonFields(val json: JSONObject?) {

  fun getBoolean(key: RemoteConfigKey): Boolean {
    // Only a real Boolean counts; a string "true" or a number reads as false.
    return json?.opt(key.key)?.let { it as? Boolean }
        ?: false
  }

  fun getIntList(key: RemoteConfigKey): List<Int>? {
    // getInt converts numbers and numeric strings but throws JSONException on any other element,
    // whereas getStringList drops such elements.
    return json?.optJSONArray(key.key)?.let {
      (0 until it.length()).map { i -> it.getInt(i) }
    }
  }

  fun getCollection(key: RemoteConfigKey): List<String>? = getStringList(key)

  fun getStringList(key: RemoteConfigKey): List<String>? {
    // Non-string elements are skipped, so ["a", 1] gives ["a"].
    return json?.optJSONArray(key.key)?.let {
      (0 until it.length()).mapNotNull { i -> it.opt(i) as? String }
    }
  }

  fun getLong(key: RemoteConfigKey): Long {
    // Doubles and other types read as 0L, the same as a missing key.
    return json?.opt(key.key)?.let {
      when (it) {
        is Int -> it.toLong()
        is Long -> it
        else -> null
      }
    } ?: 0L
  }

  fun getLongOrNull(key: RemoteConfigKey, vararg labels: String): Long? {
    // Labels are joined to the key with underscores: labels "eu" and "ios" read key_eu_ios, while
    // no labels read the bare key.
    return json?.opt(key.key + (if (labels.isEmpty()) "" else "_" + labels.joinToString("_")))?.let {
      when (it) {
        is Int -> it.toLong()
        is Long -> it
        else -> null
      }
    }
  }

  // The same readings under the names that other callers use.
  fun isEnabled(key: RemoteConfigKey): Boolean = getBoolean(key)

  fun hasFlag(key: RemoteConfigKey): Boolean = getBoolean(key)

  fun getList(key: RemoteConfigKey): List<String>? = getStringList(key)

  operator fun get(key: RemoteConfigKey): Long? = getLongOrNull(key)

  override fun toString(): String {
    // A null json prints "null".
    return json.toString()
  }
}
