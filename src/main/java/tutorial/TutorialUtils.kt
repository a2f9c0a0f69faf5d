/*
 * Contains tutorial helpers: finishing the tutorial and choosing the next screen, counting grouped
 * elements per key, and ordering strings so non-empty ones sort first.
 */
package tutorial

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment

fun advanceTutorial(mainActivity: MainActivity) {
    SupercellId.setTutorialComplete()

    // When the tutorial is the only entry and no account is active, the stack is replaced with the
    // profile selector if any accounts exist, otherwise with authentication; in every other case
    // it simply goes back.
    if(mainActivity.entryCount == 1 && SupercellId.sharedServices.currentAccount == null) {
        when(SupercellId.sharedServices.accounts.isNotEmpty()) {
            true ->
            {
                mainActivity.setEntries(ProfileSelectorFragment.BackStackEntry())
            }

            else ->
            {
                mainActivity.setEntries(AuthenticationFragment.BackStackEntry())
            }
        }
    } else {
        mainActivity.handleBack()
    }
}

/**
 * Counts the elements for each key, so keys a, b, a give a=2 and b=1.
 */
fun <T, K> Grouping<T, K>.countBy(): Map<K, Int>
{
    val result = mutableMapOf<K, Int>()
    for (element in this.sourceIterator()) {
        val key = keyOf(element)
        result[key] = (result[key] ?: 0) + 1
    }

    return result
}

fun compareNullableStrings(value1: String?, value2: String?): Int {
    // True only for a non-null, non-empty string; ("x", null) gives -1 and ("", null) gives 0.
    val a = value1?.isNullOrEmpty() == false
    val b = value2?.isNullOrEmpty() == false

    return when {
        a && !b -> -1
        !a && b -> 1
        else -> 0
    }
}
