/*
 * Holds one in-game friend whose optional text fields may be empty strings.
 * copyWithEmptyStringsAsNulls passes those four fields through emptyToNull and keeps appAccount
 * and isFacebookFriend as they are.
 */
package com.sellerex.id

import util.emptyToNull

data class IdIngameFriend internal constructor(val appAccount: String, val supercellId: String?, val username: String?, val realname: String?, val imageUrl: String?, val isFacebookFriend: Boolean) {

    fun copyWithEmptyStringsAsNulls(): IdIngameFriend {
        return copy(
            supercellId = emptyToNull(supercellId),
            username = emptyToNull(username),
            realname = emptyToNull(realname),
            imageUrl = emptyToNull(imageUrl)
        )
    }
}
