/*
 * Reads and writes string preferences under one preferences name. It prefers an encrypted shared
 * preferences file and otherwise encrypts each value itself through [SecurePreferences]. Both
 * backends are created lazily, once per instance, on first use. getString and putString check the
 * encrypted file first, so within an instance both always use the same backend.
 */
package app.account.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.sellerex.id.util.SecurePreferences

/**
 * Stores strings in encrypted shared preferences, falling back to [SecurePreferences]
 * when those cannot be created.
 */
class PreferenceStore(private val context: Context, val prefsName: String)  {
    /**
     * Null below API 23, or when creation failed before; then every call uses securePrefs instead.
     * The failure flag is kept in the plain preferences file with the same name, so once it is
     * set, creation is never tried again on later runs.
     */
    private val plainPrefs: Lazy<SharedPreferences?> = lazy {
        if (Build.VERSION.SDK_INT < 23) {
            null
        } else {
            val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            val failure = prefs.getBoolean("FAILED_TO_CREATE_ENCRYPTED_SHARED_PREFS", false)
            if (!failure) {
                try {
                    val masterKeyAlias = MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build()

                    EncryptedSharedPreferences.create(
                            context,
                            prefsName,
                            masterKeyAlias,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                } catch (e: Exception) {
                    // Remember the failure and fall back to SecurePreferences
                    prefs.edit().putBoolean("FAILED_TO_CREATE_ENCRYPTED_SHARED_PREFS", true).apply()
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Each character of the package name is XORed with the character of k at the same index modulo
     * its length. The result is masked to its low five bits and offset by 48, so every key
     * character falls in the range 48 to 79.
     */
    private val securePrefs = lazy {
        val k = "REPLACE_WITH_24_CHAR_KEY"
        // Derived from the package name, last character first
        val prefsHmacKey = context.packageName.foldRightIndexed("") { index, c, acc ->
            val value = (48 + ((c.toInt() xor k[index % k.length].toInt()) and 0x1F)).toChar()
            acc + value.toString()
        }
        SecurePreferences(context, prefsName, prefsHmacKey, true)
    }

    fun getString(key: String): String? {
        val prefs = plainPrefs.value
        if (prefs != null) {
            return prefs.getString(key, null)
        }
        val securePreferences = securePrefs.value
        // Key names are encrypted the same way as in putString, so the lookup matches the stored
        // entry.
        var storedKey = key
        if (securePreferences.encryptKeys) {
            storedKey = securePreferences.encrypt(storedKey, securePreferences.keyWriter)
        }
        if (!securePreferences.preferences.contains(storedKey)) {
            return null
        }
        val encrypted = securePreferences.preferences.getString(storedKey, "")
        val reader = securePreferences.reader
        var value = ""
        // Any failure in Base64 decoding or decryption leaves value empty. An empty value then
        // removes the stored entry, and the method returns an empty string rather than null.
        try {
            val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
            val decrypted = try {
                reader.doFinal(bytes)
            } catch (e: Exception) {
                throw SecurePreferences.SecurePreferencesException(e)
            }
            value = String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            // Values that cannot be decrypted are removed below
        }
        if (value.isEmpty()) {
            securePreferences.preferences.edit().remove(storedKey).apply()
        }
        return value
    }

    fun putString(key: String, value: String) {
        val prefs = plainPrefs.value
        if (prefs != null) {
            prefs.edit().putString(key, value).apply()
        } else {
            val securePreferences = securePrefs.value
            var storedKey = key
            if (securePreferences.encryptKeys) {
                storedKey = securePreferences.encrypt(storedKey, securePreferences.keyWriter)
            }
            // An empty value is not stored on this path; it removes any existing entry instead,
            // which matches getString dropping entries that decrypt to empty.
            if (value.isNotEmpty()) {
                val encrypted = securePreferences.encrypt(value, securePreferences.writer)
                securePreferences.preferences.edit().putString(storedKey, encrypted).apply()
            } else if (securePreferences.preferences.contains(storedKey)) {
                securePreferences.preferences.edit().remove(storedKey).apply()
            }
        }
    }
}
