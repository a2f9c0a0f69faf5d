/*
 * Shares one divider row and looks up a game's localized "game_name_" text, returning an empty
 * string when it is missing.
 */
package app.publicprofile

import app.account.ui.DividerRow
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem

object GameNames {

    val DEFAULT_SORT_KEY = DividerRow()

    fun sortName(system: IdConnectedSystem): String {
        return SupercellId.sharedServices.localization.lookup("game_name_${system.systemName}") ?: ""
    }
}
