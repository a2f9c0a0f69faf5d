/*
 * Models a public profile as one of three states: a full server profile, a partial one without QR
 * code or link, or a local relationship change layered over another state. All three expose the
 * same common fields. LocalChange overrides only relationship and forwards every other field to
 * the state it wraps, and unwrap strips those layers off. The two system lists exist only on
 * FromServer, so callers must unwrap and check the type to reach them.
 */
package app.publicprofile

import app.account.ui.SupercellIdFormatter as IdFormatter
import app.identity.IdPublicProfile
import app.identity.Image
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSystem

sealed class ProfileState {
  abstract val scid: String
  abstract val name: String?
  abstract val image: Image
  abstract val relationship: IdRelationshipStatus
  abstract val presence: IdPresenceStatus?
  abstract val qrCodeUrl: String?
  abstract val universalLink:String?
  abstract val blockIncomingFriendRequests: Boolean

  val displayScid: String? get() = IdFormatter.toDisplayCode(scid)

  val hasPresence: Boolean get() = presence != null

  /**
   * Recurses through nested LocalChange layers. For example, LocalChange(LocalChange(FromServer))
   * returns the FromServer.
   */
  fun unwrap(): ProfileState =
    when (this) {
      is LocalChange -> previous.unwrap()
      else -> this
    }

  data class FromServer(
    override val scid: String,
    override val name: String?,
    override val image: Image,
    override val relationship: IdRelationshipStatus,
    val availableSystems: List<IdSystem>,
    val connectedSystems: List<IdConnectedSystem>,
    override val presence: IdPresenceStatus?,
    override val universalLink: String?,
    override val qrCodeUrl: String?,
    override val blockIncomingFriendRequests: Boolean
  ) : ProfileState() {
    constructor(o: IdPublicProfile) : this(
      o.scid,
      o.name,
      o.image,
      o.relationship,
      o.availableSystems,
      o.connectedSystems,
      o.presence,
      o.universalLink,
      o.qrCodeUrl,
      o.blockIncomingFriendRequests)
  }

  data class FromEntry(
    override val scid: String,
    override val name: String?,
    override val image: Image,
    override val relationship: IdRelationshipStatus,
    override val presence: IdPresenceStatus?,
    override val blockIncomingFriendRequests: Boolean
  ) : ProfileState() {
    /**
     * Fixed to null, since this state carries no QR code URL or link.
     */
    override val qrCodeUrl: String? get() = null
    override val universalLink: String? get() = null
  }

  data class LocalChange(
    val previous: ProfileState,
    override val relationship: IdRelationshipStatus
  ) : ProfileState() {
    /**
     * Each getter reads previous on every call, so these values follow whatever the wrapped state
     * holds.
     */
    override val scid: String get() = previous.scid
    override val name: String? get() = previous.name
    override val image: Image get() = previous.image
    override val presence: IdPresenceStatus? get() = previous.presence
    override val qrCodeUrl: String? get() = previous.qrCodeUrl
    override val universalLink: String? get() = previous.universalLink
    override val blockIncomingFriendRequests: Boolean get() = previous.blockIncomingFriendRequests
  }
}
