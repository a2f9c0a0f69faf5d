/*
 * Turns an entry into key=value with both sides URL-encoded as UTF-8, so a space becomes "+".
 */
package account

import java.net.URLEncoder

object QueryEntryEncoder: Function1<Map.Entry<String, String>, String> {
    override fun invoke(p1: Map.Entry<String, String>): String {
        return "${URLEncoder.encode(p1.key, "UTF-8")}=${URLEncoder.encode(p1.value, "UTF-8")}"
    }
}
