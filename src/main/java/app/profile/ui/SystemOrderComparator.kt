/*
 * Expects every item to be an IdSystem: each one is cast and throws ClassCastException otherwise,
 * although the type parameter accepts any T.
 */
package app.profile.ui

import com.sellerex.id.model.IdSystem
import java.util.Comparator

// Systems listed in priorityIds come first, the rest is ordered by name
class SystemOrderComparator<T>(private val priorityIds: List<String>) : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        p1 as IdSystem
        p2 as IdSystem

        val isAPriority = priorityIds.contains(p1.system)
        val isBPriority = priorityIds.contains(p2.system)

        return when {
            isAPriority && !isBPriority ->
                -1
            !isAPriority && isBPriority ->
                1
            else ->
                p1.gameNameOrEmpty.compareTo(p2.gameNameOrEmpty, true)
        }
    }
}
