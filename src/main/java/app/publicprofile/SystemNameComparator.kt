/*
 * Orders connected systems by localized game name, ignoring case; a missing name is empty and
 * sorts first.
 */
package app.publicprofile

import com.sellerex.id.model.IdConnectedSystem

object SystemNameComparator : Comparator<IdConnectedSystem> {
    override fun compare(a: IdConnectedSystem, b: IdConnectedSystem): Int {
        return GameNames.sortName(a).compareTo(
                GameNames.sortName(b),
                ignoreCase = true
        )
    }
}
