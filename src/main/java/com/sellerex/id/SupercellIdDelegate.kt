/*
 * Defines the callbacks the host game implements to supply configuration and the presenting
 * activity and to receive account, friend, invitation, avatar and shop events. Shop result
 * callbacks carry an error string that is null on success and an in-game error key on failure.
 */
package com.sellerex.id

import android.app.Activity

interface SupercellIdDelegate {
    /**
     * Read when a session is created; with no delegate set, IdConfiguration.DEFAULT is used
     * instead.
     */
    val config: IdConfiguration
    fun presentingActivity(): Activity
    fun isSelfHelpPortalAvailable(): Boolean
    fun openSelfHelpPortal()
    fun consumeLink(linkUrl: String): Boolean
    fun logOut()
    fun windowDidDismiss()
    fun loadAccount(scidToken: String?, email: String?, phone: String?, verified: Boolean)
    fun bindAccount(scidToken: String?, email: String?, phone: String?, username: String?, verified: Boolean)
    fun setProfile(username: String, imageUrl: String, level: Int)
    fun isIngameFriendsEnabled(): Boolean
    fun getIngameFriends(): Array<IdIngameFriend>
    fun setNotificationBadge(display: Boolean, notificationCount: Int)
    fun invitedToPlay(ids: Array<String>)
    fun inviteToPlayAccepted(id: String, scId: String, name: String)
    fun inviteToPlayRejected(id: String)
    fun inviteToPlayFailed(ids: Array<String>)
    fun friends(friends: Array<IdFriend>)
    fun friendsChanged(friends: Array<IdFriend>)
    fun friendsFailed()
    fun connectedGames(connectedGames: Array<IdConnectedGame>)
    fun connectedGamesFailed()
    /**
     * id receives the scidToken captured when the avatar was requested.
     */
    fun avatarImageData(
        imageData: ByteArray?,
        pixelDensity: Int,
        width: Int,
        height: Int,
        id: String)
    fun setShopItems(products: Array<IdShopProduct>, donations: Array<IdShopDonation>, claimsInProgress: Array<IdShopClaimInProgress>)
    fun purchasesReceivedNotification(products: Array<IdShopProduct>)
    /**
     * On success claimToken may be set with a null error; on failure the token is null and error
     * holds the key.
     */
    fun claimShopItemResult(id: String, claimToken: String?, error: String?)
    fun completeClaimShopItemResult(id: String, error: String?)
    fun donationReceivedNotification(donation: IdShopDonation)
    fun respondToDonationResult(id: String, error: String?)
    fun isPersonalisedOffersEnabled(): Boolean
}
