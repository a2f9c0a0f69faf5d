/*
 * Parses a JSONObject into an IdSystemConnection through the given companion's parse, the same
 * call confirmLogin makes inline.
 */
package account

import app.identity.AccountToken as IdSystemConnection
import org.json.JSONObject

class ConnectionParser(parser: IdSystemConnection.Companion) : (JSONObject) -> IdSystemConnection {
   private final val parser: IdSystemConnection.Companion

   init {
      this.parser = parser;
   }

   override fun invoke(p1: JSONObject): IdSystemConnection {
      return this.parser.parse(p1)
   }
}
