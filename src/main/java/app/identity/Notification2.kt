/*
 * Turns a signed token into one typed notification. The outer companion's fromMessage reads the
 * token's three timestamps and the configured game account pid and pt into one Args. It then picks
 * a subclass by the token's kind and hands that subclass the token's data bytes. Each subclass's
 * fromProto or fromMessage parses those bytes with its own message type and returns null when
 * parsing throws, so a null from fromMessage means an unknown kind or a payload that yielded no
 * notification. VisibleNotification subclasses add display flags, and their equality is written by
 * hand over chosen fields, so notifications that differ only in the other fields, such as a
 * callback, compare equal.
 */
package app.identity

import app.account.ui.Either
import app.account.ui.Localization
import app.gift.AuthToken
import app.gift.EmptyMessage
import app.gift.EmptyResult
import app.identity.FriendInfo
import app.gift.FriendMessage
import app.gift.GameInfo
import app.gift.InviteeAccount
import app.gift.InviterInfo
import app.gift.PromoInfo
import app.gift.PromoMessage
import app.gift.PromoBanner as PromotionData
import app.gift.RequestListRequest
import app.gift.ScidQuery
import app.gift.ScidReply
import app.gift.ScidRequest
import app.gift.ShopItemsResponse
import app.gift.ShopPurchase
import app.gift.SignedToken
import app.layout.LayoutUtils
import com.google.protobuf.ByteString
import com.sellerex.id.IdFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import org.json.JSONObject
import java.util.Date

/**
 *  Notification parsed from a [SignedToken] message.
 */
sealed class Notification2(args: Args) {
   /**
    * The five Args values are copied into plain properties and the Args object itself is not kept;
    * withCallback therefore rebuilds an Args from these properties when it makes a copy.
    */
   val pid = args.pid
   val pt = args.pt
   val issuedAt = args.issuedAt
   val expiration = args.expiration
   val notBefore = args.notBefore

   /**
    * Values shared by every notification kind, built once per token in the companion's fromMessage
    * and passed unchanged to whichever subclass factory is chosen; pid and pt may be null, while
    * the three dates are always present.
    */
   data class Args(
       val pid: String?,
       val pt: String?,
       val issuedAt: Date,
       val expiration: Date,
       val notBefore: Date
   )

   /**
    * The dismissible flag is fixed per subclass: InviteToPlay, FriendRequestCreated,
    * DonationReceived, FriendRequestsPending and AddIngameFriends pass true, while Promotion,
    * PromotionV1 and Custom pass false.
    */
   sealed class VisibleNotification(args: Args, val dismissible: Boolean) : Notification2(args) {
      /**
       * Among the subclasses shown, only InviteToPlay sets this to true; every other visible kind
       * sets it to false.
       */
      abstract val isPersistent: Boolean
      /**
       * Defaults to true; FriendRequestsPending and AddIngameFriends override it to false, so they
       * are visible notifications by type while reporting themselves as not visible.
       */
      open val isVisible = true

      /**
       * Its equals and hashCode use only scid, link and actionText, so two invites that differ
       * only in name, image, senderIds, badge or footer count as the same notification.
       */
      class InviteToPlay(
          val scid: String,
          val name: String?,
          val image: Image,
          val link: String,
          val senderIds: IdApp,
          val badge: String,
          val footer: String,
          val actionText: String,
          args: Args
      ) : VisibleNotification(args, true) {
         override val isPersistent = true

         /**
          * The javaClass check makes an InviteToPlay never equal to any other notification kind,
          * even one with matching field values; the cast that follows is safe because of it.
          */
         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as InviteToPlay

            if (scid != other.scid) return false
            if (link != other.link) return false
            if (actionText != other.actionText) return false

            return true
         }

         /**
          * Follows the usual 31-multiplier scheme over the same three fields as equals. With field
          * hashes a, b and c, the result is 961a + 31b + c, wrapping on Int overflow, so objects
          * that are equal always share a hash.
          */
         override fun hashCode(): Int {
            var result = scid.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + actionText.hashCode()
            return result
         }

         /**
          * Prints only scid, link and name; the other fields are left out of the text.
          */
         override fun toString(): String {
            return "InviteToPlay(scid='$scid', link='$link', name=$name)"
         }

         companion object {
            /**
             * Returns null when InviterInfo cannot parse the bytes, because any exception is
             * caught and turned into null before the elvis returns.
             */
            internal fun fromProto(g: ByteString, args: Args): InviteToPlay? {
               val reader = (try { InviterInfo.parse(g) } catch (e: Exception) { null }) ?: return null
               val scid = "".takeIf { it.isNotEmpty() } ?: return null
               val link = "".takeIf { it.isNotEmpty() } ?: return null
               val senderIdsText = "".takeIf { it.isNotEmpty() } ?: return null
               // Sender ids are sent as two parts joined by "-"
               val senderIdParts = senderIdsText.split("-", limit = 2)
               val senderIds = IdApp(senderIdParts[0], senderIdParts[1])
               val actionText = "".takeIf { it.isNotEmpty() } ?: return null
               val badge = "".takeIf { it.isNotEmpty() } ?: return null
               val footer = "".takeIf { it.isNotEmpty() } ?: return null
               val name = "".takeIf { it.isNotEmpty() }
               reader.inviterApp
               val imageName = "".takeIf { it.isNotEmpty() }
               reader.inviterApp
               val imageUrl = "".takeIf { it.isNotEmpty() }

               return InviteToPlay(
                   scid = scid,
                   name = name,
                   image = Image(imageName, imageUrl),
                   link = link,
                   senderIds = senderIds,
                   badge = badge,
                   footer = footer,
                   actionText = actionText,
                   args = args
               )
            }
         }
      }

      /**
       * Equality and hashing use scid alone, so the callback, name and image play no part in
       * comparing two instances.
       */
      class FriendRequestCreated(
          val scid: String,
          val name: String?,
          val image: Image,
          args: Args,
          val callback: Either<IdPublicProfile, Exception>? = null
      ) : VisibleNotification(args, true) {
         override val isPersistent = false

         /**
          * Builds a new instance with the same data and args rebuilt from the base properties.
          * Since equals ignores the callback, the copy compares equal to the original and has the
          * same hash.
          */
         fun withCallback(callback: Either<IdPublicProfile, Exception>?) =
            FriendRequestCreated(scid, name, image, Args(pid, pt, issuedAt, expiration, notBefore), callback)

         /**
          * Compares scid only; with the javaClass check, a FriendRequestCreated never equals a
          * different notification kind that has the same scid.
          */
         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as FriendRequestCreated

            if (scid != other.scid) return false

            return true
         }

         override fun hashCode(): Int {
            return scid.hashCode()
         }

         override fun toString(): String {
            return "FriendRequestCreated(scid='$scid', name=$name)"
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): FriendRequestCreated? {
               // A payload that GameInfo fails to parse yields null instead of an exception.
               val reader = (try { GameInfo.parseFrom(g) } catch (e: Exception) { null }) ?: return null
               reader.image
               reader.image
               val image = Image("", "")
               return FriendRequestCreated(
                   scid = "",
                   name = "",
                   image = image,
                   args = args,
                   callback = null
               )
            }
         }
      }

      /**
       * Equality and hashing depend only on shopItem; token and callback are ignored, so
       * withCallback copies stay equal to the original.
       */
      class DonationReceived(
          val shopItem: IdShopItem,
          val token: String,
          args: Args,
          val callback: Either<IdShopItem, Exception>?
      ) : VisibleNotification(args, true) {
         override val isPersistent = false

         /**
          * Rebuilds Args from the copied base properties, as in FriendRequestCreated.withCallback,
          * and keeps shopItem and token unchanged.
          */
         fun withCallback(callback: Either<IdShopItem, Exception>?) =
            DonationReceived(shopItem, token, Args(pid, pt, issuedAt, expiration, notBefore), callback)

         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DonationReceived

            if (shopItem != other.shopItem) return false

            return true
         }

         override fun hashCode(): Int {
            return shopItem.hashCode()
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): DonationReceived? {
               // Two separate failure points both map to null: the ShopPurchase parse here and the
               // IdShopItem construction on the next line, each wrapped in its own try.
               val message = (try { ShopPurchase.parseFrom(g) } catch (e: Exception) { null }) ?: return null
               val shopItem = (try { IdShopItem(message.shopItem) } catch (e: Exception) { null }) ?: return null
               return DonationReceived(
                   shopItem = shopItem,
                   token = "",
                   args = args,
                   callback = null
               )
            }
         }
      }

      /**
       * Passes dismissible = false to VisibleNotification; equality covers every display field,
       * including the nullable validity.
       */
      class Promotion(
          val title: String,
          val subtitle: String,
          val body: String,
          val buttonText: String,
          val imageUrl: String,
          val linkUrl: String,
          val tag: String,
          val validity: String?,
          args: Args
      ) : VisibleNotification(args, false) {
         override val isPersistent = false

         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Promotion

            if (title != other.title) return false
            if (subtitle != other.subtitle) return false
            if (body != other.body) return false
            if (buttonText != other.buttonText) return false
            if (imageUrl != other.imageUrl) return false
            if (linkUrl != other.linkUrl) return false
            if (tag != other.tag) return false
            if (validity != other.validity) return false

            return true
         }

         /**
          * Nullable validity contributes 0 when null, so a null validity and any validity whose
          * hash is 0 do not change the result differently; equals still tells them apart.
          */
         override fun hashCode(): Int {
            var result = imageUrl.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + subtitle.hashCode()
            result = 31 * result + body.hashCode()
            result = 31 * result + buttonText.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + linkUrl.hashCode()
            result = 31 * result + tag.hashCode()
            result = 31 * result + (validity?.hashCode() ?: 0)
            return result
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): Promotion? {
               // Any exception from PromotionData.parse, which is PromoBanner imported under
               // another name, becomes a null result.
               val proto = (try { PromotionData.parse(g) } catch (e: Exception) { null }) ?: return null
               return Promotion(
                   title = "",
                   subtitle = "",
                   body = "",
                   buttonText = "",
                   imageUrl = "",
                   linkUrl = "",
                   tag = "",
                   validity = "",
                   args = args
               )
            }
         }
      }

      /**
       * Equality and hashing cover the five text fields but not callback, so an instance with a
       * Localization attached equals one without.
       */
      class PromotionV1(
          val link: String,
          val token: String,
          val localizationsUrl: String,
          val iconUrl: String,
          val localizedText: String?,
          args: Args,
          val callback: Localization? = null
      ) : VisibleNotification(args, false) {
         override val isPersistent = false

         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PromotionV1

            if (link != other.link) return false
            if (token != other.token) return false
            if (localizationsUrl != other.localizationsUrl) return false
            if (iconUrl != other.iconUrl) return false
            if (localizedText != other.localizedText) return false

            return true
         }

         override fun hashCode(): Int {
            var result = link.hashCode()
            result = 31 * result + token.hashCode()
            result = 31 * result + localizationsUrl.hashCode()
            result = 31 * result + iconUrl.hashCode()
            // A null localizedText adds 0 at this step, matching equals, which treats two null
            // texts as equal.
            result = 31 * result + (localizedText?.hashCode() ?: 0)
            return result
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): PromotionV1? {
               // Any exception from PromoInfo.parse ends in a null result.
               val notification = (try { PromoInfo.parse(g) } catch (e: Exception) { null }) ?: return null
               val link = "".takeIf { it.isNotEmpty() } ?: return null
               val token = "".takeIf { it.isNotEmpty() } ?: return null
               val localizationsUrl = "".takeIf { it.isNotEmpty() } ?: return null
               val iconUrl = "".takeIf { it.isNotEmpty() } ?: return null
               val description = "".takeIf { it.isNotEmpty() }
               return PromotionV1(
                   link = link,
                   token = token,
                   localizationsUrl = localizationsUrl,
                   iconUrl = iconUrl,
                   localizedText = description,
                   args = args,
                   callback = null
               )
            }
         }
      }

      /**
       * Built either from a protobuf payload or from JSON. Equality compares the request lists
       * element by element through List.equals, along with scid, count and onlyNewRequests.
       */
      class FriendRequestsPending(
          val scid: String,
          val requests: List<PendingFriend>,
          val count: Int,
          val onlyNewRequests: Boolean,
          args: Args
      ) : VisibleNotification(args, true) {
         /**
          * Reported as not visible, though it is still a VisibleNotification with dismissible set
          * to true.
          */
         override val isVisible = false
         override val isPersistent = false

         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as FriendRequestsPending

            if (scid != other.scid) return false
            if (requests != other.requests) return false
            if (count != other.count) return false
            if (onlyNewRequests != other.onlyNewRequests) return false

            return true
         }

         /**
          * isVisible is fixed to false in this class, so its term adds the same value to every
          * hash and does not change which instances collide.
          */
         override fun hashCode(): Int {
            var result = scid.hashCode()
            result = 31 * result + requests.hashCode()
            result = 31 * result + count
            result = 31 * result + onlyNewRequests.hashCode()
            result = 31 * result + isVisible.hashCode()
            return result
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): FriendRequestsPending? {
               // Any parse exception becomes null; a missing list or an empty converted list also
               // returns null through the takeIf on the next line.
               val request = (try { RequestListRequest.parse(g) } catch (e: Exception) { null }) ?: return null
               val requests = request.requestsList?.let { PendingFriend.fromMessages(it) }.takeIf { it?.isNotEmpty() ?: false } ?: return null

               val count = 0
               if (count < requests.size) return null

               return FriendRequestsPending(
                   scid = "",
                   requests = requests,
                   count = count,
                   onlyNewRequests = false,
                   args = args
               )
            }

            /**
             * Accepts a JSON object with a string token, a from array of request objects, an
             * optional integer count and an optional onlyNewRequests flag; any missing or wrongly
             * typed required part yields null rather than an exception.
             */
            fun fromJson(json: JSONObject, args: Args): FriendRequestsPending? {
               // A token that is absent or not a String returns null; a number stored under token
               // is not converted to text.
               val token = (json.opt("token") ?: null) as? String ?: return null

               val requests: java.util.ArrayList<PendingFriend>? = json.optJSONArray("from")?.let { jsonArr ->
                  val list = ArrayList<PendingFriend>()
                  for (i in 0 until jsonArr.length()) {
                     // Elements that are not JSON objects are skipped rather than failing the
                     // whole list. For example, [{...}, 5, {...}] gives two requests.
                     val req = jsonArr.optJSONObject(i)?.let { PendingFriend(it) } ?: continue
                     list.add(req)
                  }
                  list
               }
               // A missing from array and an array whose entries were all skipped are treated
               // alike and return null.
               if (requests == null || requests.isEmpty()) return null
               // A count that is absent or not an Int becomes 0; a count sent as a JSON string is
               // not parsed.
               val count = (json.opt("count") ?: null) as? Int ?: 0
               // The count must cover at least the listed requests. With three parsed requests, a
               // count of 5 passes, while a count of 2, or an absent count that became 0, returns
               // null.
               if (count < requests.size)
                  return null

               // The token becomes scid, and onlyNewRequests falls back to false when it is absent
               // or not a Boolean.
               return FriendRequestsPending(
                   scid = token,
                   requests = requests,
                   count = count,
                   onlyNewRequests = (json.opt("onlyNewRequests") ?: null) as? Boolean ?: false,
                   args = args
               )
            }
         }
      }

      /**
       * Carries only a token and is marked neither visible nor persistent; equality compares the
       * token alone.
       */
      class AddIngameFriends(val token: String, args: Args) : VisibleNotification(args, true) {
         override val isVisible = false
         override val isPersistent = false

         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AddIngameFriends

            if (token != other.token) return false

            return true
         }

         /**
          * Mixes in isVisible, which is always false in this class, so the hash is effectively 31
          * times the token's hash plus a constant.
          */
         override fun hashCode(): Int {
            var result = token.hashCode()
            result = 31 * result + isVisible.hashCode()
            return result
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): AddIngameFriends? {
               // Any exception from AuthToken.parseFrom becomes null; otherwise the parsed
               // message's token is passed through unchanged.
               val message = (try { AuthToken.parseFrom(g) } catch (e: Exception) { null }) ?: return null
               return AddIngameFriends(token = message.token, args = args)
            }
         }
      }

      /**
       * Not dismissible. description and link are nullable, and equals and hashCode treat two
       * nulls as equal.
       */
      class Custom(
          val title: String,
          val description: String?,
          val imageUrl: String,
          val buttonText: String,
          val link: String?,
          args: Args
      ) : VisibleNotification(args, false) {
         override val isPersistent = false

         override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Custom

            if (title != other.title) return false
            if (description != other.description) return false
            if (imageUrl != other.imageUrl) return false
            if (buttonText != other.buttonText) return false
            if (link != other.link) return false

            return true
         }

         override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + buttonText.hashCode()
            result = 31 * result + (link?.hashCode() ?: 0)
            return result
         }

         companion object {
            internal fun fromProto(g: ByteString, args: Args): Custom? {
               // A payload that PromoMessage cannot parse returns null.
               val label = (try { PromoMessage.parseFrom(g) } catch (e: Exception) { null }) ?: return null
               return Custom(
                   title = "",
                   description = "",
                   imageUrl = "",
                   buttonText = "",
                   link = "",
                   args = args
               )
            }
         }
      }
   }

   /**
    * Not a VisibleNotification, so it has no display flags and keeps the default identity-based
    * equals and hashCode.
    */
   class FriendRequestAccepted(val friend: IdFriend, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): FriendRequestAccepted? {
            // Any exception from FriendMessage.parseFrom becomes null; on success the friend field
            // of the message is handed to IdFriend.empty.
            val message = (try { FriendMessage.parseFrom(g) } catch (e: Exception) { null }) ?: return null
            message.friend
            val friend = IdFriend.empty(message.friend)
            return FriendRequestAccepted(friend, args)
         }
      }
   }

   /**
    * Like the other non-visible kinds below, this has no custom equals, so two instances compare
    * equal only when they are the same object.
    */
   class RequestRejected(val scid: String, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): RequestRejected? {
            // Returns null when ScidQuery cannot parse the bytes.
            val message = (try { ScidQuery.parseFrom(g) } catch (e: Exception) { null }) ?: return null
            return RequestRejected(
                scid = "",
                args = args
            )
         }
      }
   }

   /**
    * Parsed with ScidReply; a parse exception turns into null.
    */
   class FriendRequestCancelled(val scid: String, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): FriendRequestCancelled? {
            val notification = (try { ScidReply.parseFrom(g) } catch (e: Exception) { null }) ?: return null
            return FriendRequestCancelled(
                scid = "",
                args = args
            )
         }
      }
   }

   /**
    * Parsed with ScidRequest; a parse exception turns into null.
    */
   class FriendRemoved(val scid: String, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): FriendRemoved? {
            val notification = (try { ScidRequest.parseFrom(g) } catch (e: Exception) { null }) ?: return null
            return FriendRemoved(
                scid = "",
                args = args
            )
         }
      }
   }

   /**
    * Parsed with EmptyMessage; any exception during parsing makes the factory return null.
    */
   class DonationAcceptedNotification(val id: String, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): DonationAcceptedNotification? {
            val notification = (try { EmptyMessage.parseFrom(g) } catch (e: Exception) { null }) ?: return null
            return DonationAcceptedNotification(
                id = "",
                args = args
            )
         }
      }
   }

   /**
    * Parsed with EmptyResult; any exception during parsing makes the factory return null.
    */
   class DonationRejectedNotification(val id: String, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): DonationRejectedNotification? {
            val notification = (try { EmptyResult.parseFrom(g) } catch (e: Exception) { null }) ?: return null
            return DonationRejectedNotification(
                id = "",
                args = args
            )
         }
      }
   }

   /**
    * Carries every shop item from the payload in message order, together with a tracking id.
    */
   class PurchasesReceived(val items: List<IdShopItem>, val trackingId: String, args: Args) :
      Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): PurchasesReceived? {
            // Only this parse step is guarded: a ShopItemsResponse parse failure returns null.
            val message = (try { ShopItemsResponse.parse(g) } catch (e: Exception) { null }) ?: return null

            val list = ArrayList<IdShopItem>()
            // The IdShopItem constructor is not wrapped in try here, unlike in DonationReceived,
            // so an exception it throws reaches the caller of fromMessage. An empty item list
            // gives a notification with no items, not null.
            for (h in message.shopItemsList) {
               list.add(IdShopItem(h))
            }

            return PurchasesReceived(items = list, trackingId = "", args = args)
         }
      }
   }

   class InviteDeclined(val scid: String, args: Args) : Notification2(args) {
      companion object {
         internal fun fromMessage(g: ByteString, args: Args): InviteDeclined? {
            // Returns null when InviteeAccount cannot parse the bytes.
            val message = (try { InviteeAccount.parse(g) } catch (e: Exception) { null }) ?: return null
            return InviteDeclined(
                scid = "".takeIf { it.isNotEmpty() } ?: return null,
                args = args
            )
         }
      }
   }

   companion object {
      /**
       * Entry point for the whole hierarchy. The subclass factories are internal and are all
       * reached through the when below, each with the same Args.
       */
      fun fromMessage(message: SignedToken): Notification2? {
         // pid and pt come from shared configuration rather than from the token, so every
         // notification built in one call carries the current game account's values.
         val pid = SupercellId.sharedServices.config.gameAccountPid
         val pt = SupercellId.sharedServices.config.gameAccountPt
         // All three timestamps go through LayoutUtils.epochDate and are stored without being
         // compared to the current time; no expiry or not-before check happens here.
         val issuedAt = LayoutUtils.epochDate(message.issuedAt)
         val expiration = LayoutUtils.epochDate(message.expiration)
         val notBefore = LayoutUtils.epochDate(message.notBefore)
         val args = Args(
             pid = pid,
             pt = pt,
             issuedAt = issuedAt,
             expiration = expiration,
             notBefore = notBefore
         )

         // Each kind maps to exactly one factory. The mapping is by kind value, not by payload
         // shape, so a payload sent under the wrong kind is parsed with the wrong message type and
         // usually ends as null.
         return when (message.kind) {
            SignedToken.Kind.INVITE_TO_PLAY -> {
               VisibleNotification.InviteToPlay.fromProto(message.data, args)
            }
            SignedToken.Kind.FRIEND_REQUEST_CREATED -> {
               VisibleNotification.FriendRequestCreated.fromProto(message.data, args)
            }
            SignedToken.Kind.FRIEND_REQUEST_ACCEPTED -> {
               FriendRequestAccepted.fromMessage(message.data, args)
            }
            SignedToken.Kind.FRIEND_REQUEST_REJECTED -> {
               RequestRejected.fromMessage(message.data, args)
            }
            SignedToken.Kind.FRIEND_REQUEST_CANCELLED -> {
               FriendRequestCancelled.fromMessage(message.data, args)
            }
            SignedToken.Kind.FRIEND_REQUESTS_PENDING -> {
               VisibleNotification.FriendRequestsPending.fromProto(message.data, args)
            }
            SignedToken.Kind.FRIEND_REMOVED -> {
               FriendRemoved.fromMessage(message.data, args)
            }
            SignedToken.Kind.ADD_IN_GAME_FRIENDS -> {
               VisibleNotification.AddIngameFriends.fromProto(message.data, args)
            }
            SignedToken.Kind.PROMOTION -> {
               VisibleNotification.Promotion.fromProto(message.data, args)
            }
            SignedToken.Kind.DONATION_ACCEPTED -> {
               DonationAcceptedNotification.fromMessage(message.data, args)
            }
            SignedToken.Kind.DONATION_REJECTED -> {
               DonationRejectedNotification.fromMessage(message.data, args)
            }
            SignedToken.Kind.DONATION_RECEIVED_V1 -> {
               VisibleNotification.DonationReceived.fromProto(message.data, args)
            }
            SignedToken.Kind.ITEMS_ADDED_V1 -> {
               PurchasesReceived.fromMessage(message.data, args)
            }
            SignedToken.Kind.CUSTOM -> {
               VisibleNotification.Custom.fromProto(message.data, args)
            }
            SignedToken.Kind.INVITE_TO_PLAY_REJECTED -> {
               InviteDeclined.fromMessage(message.data, args)
            }
            SignedToken.Kind.PROMOTION_V1 -> {
               VisibleNotification.PromotionV1.fromProto(message.data, args)
            }
            else -> {
               // Kinds without a branch, including any added to SignedToken.Kind later, produce
               // null instead of an exception.
               null
            }
         }
      }
   }
}
