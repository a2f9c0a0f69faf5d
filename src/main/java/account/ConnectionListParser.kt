/*
 * Turns a JSONArray into a list of FriendInfo by handing it to parseFriends on the FriendInfo
 * companion passed in.
 */
package account

import app.identity.FriendInfo
import org.json.JSONArray

class ConnectionListParser(parser: FriendInfo.Companion) : (JSONArray) -> List<FriendInfo> {
   private final val parser: FriendInfo.Companion

   init {
      this.parser = parser;
   }

   override fun invoke(p1: JSONArray): List<FriendInfo> {
      return this.parser.parseFriends(p1)
   }
}
