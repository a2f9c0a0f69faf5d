/*
 * A do-nothing handler for profile update responses in the friend-requests setting.
 */
package app.settings

import app.identity.IdSetProfileResponse

internal object FriendRequestsStub : (IdSetProfileResponse) -> Unit by {}
