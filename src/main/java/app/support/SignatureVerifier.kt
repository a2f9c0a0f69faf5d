/*
 * Checks an installed package's signing certificates against an expected SHA-256 fingerprint.
 * verifySignature reads the signers from PackageManager, hashes each one, formats the digest with
 * toHex and compares the string to expectedHash. Expected values must therefore use the uppercase,
 * colon-separated form of KNOWN_SIGNATURES.
 */
package app.support

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Log

import java.security.MessageDigest

/**
 * Formats bytes as colon-separated uppercase hex pairs, e.g. "0A:1B:2C".
 */
fun ByteArray.toHex(): String {
    // Each byte needs two hex chars, plus a colon between neighbours: the bytes {0x0A, 0xFF} need
    // 2*3-1 = 5 chars and give "0A:FF".
    val result = CharArray(size * 3 - 1)
    for (i in indices) {
        // The mask turns a signed byte such as -1 into 255, so both 255/16 and 255%16 index 'F'.
        val v = this[i].toInt() and 0xff
        result[i * 3] = HEX_DIGITS[v/16]
        result[i * 3 + 1] = HEX_DIGITS[v % 16]
        if (i < this.size - 1) {
            result[i * 3 + 2] = ':'
        }
    }
    return String(result)
}

val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

// SHA-256 signing certificate fingerprints by package name
val KNOWN_SIGNATURES = mapOf(
    "com.sellerex.brawlstars" to "73:1A:29:E8:0B:7C:A8:9C:7E:9B:39:D3:81:82:1E:E8:DC:CD:1B:04:56:78:2F:78:86:50:94:5E:7D:60:D8:D3",
    "com.sellerex.boombeach" to "4E:06:BD:0A:53:1F:FE:9E:17:53:C5:23:8E:50:EA:B8:5B:02:F1:78:14:C0:FA:25:65:38:2C:C0:23:D1:57:02",
    "com.sellerex.clashofclans" to "9E:A1:46:D9:35:C0:BE:2E:4B:57:63:96:E6:A5:E1:DE:6D:CB:69:A7:1A:F4:E4:17:B0:A5:B8:FE:8E:0D:4D:9C",
    "com.sellerex.clashroyale" to "59:EA:9D:ED:5F:79:29:8A:50:10:3D:25:44:97:CA:71:CA:80:33:24:92:C7:49:37:50:44:87:9B:8F:09:93:57",
    "com.sellerex.hayday" to "22:65:E9:01:9D:3E:0A:FC:1A:05:53:1D:14:F4:FF:53:46:A3:23:F7:ED:D1:F7:22:16:71:B7:64:C0:CC:1B:AB",
    "com.sellerex.clashquest" to "15:A7:20:59:96:51:FB:1D:9F:A6:4F:58:5B:C9:58:85:A1:33:53:7B:85:9B:6C:2A:C9:E8:EF:51:39:FD:F6:D1"
)

internal fun verifySignature(context: Context, packageName: String, expectedHash: String): Boolean {
    // Verify the signature
    try {
        // API 28 and later read apkContentsSigners from signingInfo; older versions use the
        // deprecated GET_SIGNATURES array.
        val signatures: Array<Signature> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNING_CERTIFICATES)
            packageInfo.signingInfo.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES).signatures
        }

        for (signature: Signature in signatures) {
            // A fresh digest is made for each certificate, so no state carries over between
            // signers; the first match returns true.
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(signature.toByteArray())
            val hash = digest.digest().toHex()
            if(hash==expectedHash)
                return true
        }
    } catch (e: Exception) {
        Log.getStackTraceString(e)
    }
    // Reached when no signer matches, or when the lookup or hashing threw, for example for a
    // package that is not installed.
    return false
}

/** The trusted apps and the signature check under the names that the session and receivers use. */
object SignatureVerifier {
    /**
     * trustedApps and KNOWN_SIGNATURES return the same top-level map, and isTrusted and
     * verifySignature run the same check.
     */
    val trustedApps: Map<String, String> get() = KNOWN_SIGNATURES

    val KNOWN_SIGNATURES: Map<String, String> get() = app.support.KNOWN_SIGNATURES

    fun isTrusted(context: Context, packageName: String, expectedHash: String) = verifySignature(context, packageName, expectedHash)

    fun verifySignature(context: Context, packageName: String, expectedHash: String) = app.support.verifySignature(context, packageName, expectedHash)
}
