/*
 * Builds form maps for account creation, login and their pin steps, and sends them with the
 * inherited post. Each public method uses email when it is non-null and ignores phone. When both
 * are null it returns an already failed deferred with ApiError("generic") and sends no request.
 * Otherwise the post result is chained twice with then. The first step is a response check:
 * handleResponse, or handleResponseData through AccountResponseHandler. The second maps the
 * checked value to true, a BoundToken, a parsed IdSystemConnection or a LoginValidateResponse.
 */
package account

import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import app.identity.AccountToken as IdSystemConnection
import app.identity.LoginValidateResponse
import util.then
import kotlinx.coroutines.Deferred as g0_2
import kotlinx.coroutines.CompletableDeferred

/**
 * url and token go straight to BaseApiClient; token may be null.
 */
open class AccountApi(
   url: String,
   token: String?
) : BaseApiClient(url, token) {
   /**
    * Given email "a@b" and phone "+1", only the email key is sent. Both branches also send lang
    * from the shared localization and accept_marketing as the text "true" or "false".
    */
   fun createAccount(
      email: String?,
      phone: String?,
      marketingConsent: Boolean
   ): g0_2<Boolean> {
      val data: Map<String, String>
      if (email != null) {
         data = mapOf(
            Pair(
               "lang",
               SupercellId.sharedServices.localization.languageCode()
            ),
            Pair(
               "accept_marketing",
               if (!marketingConsent) "false" else "true"
            ),
            Pair("g-recaptcha-response", "null"),
            Pair("email", email)
         )
      } else {
         // Reached only when email is null, so both contacts are missing here.
         if (phone == null) {
            // Neither email nor phone given: fail right away.
            val result: CompletableDeferred<Boolean> = CompletableDeferred()
            result.completeExceptionally(ApiError("generic"))
            return result
         }

         data = mapOf(
            Pair(
               "lang",
               SupercellId.sharedServices.localization.languageCode()
            ),
            Pair(
               "accept_marketing",
               if (!marketingConsent) "false" else "true"
            ),
            Pair("g-recaptcha-response", "null"),
            Pair("phone", phone)
         )
      }

      // The two maps differ only in carrying the email key or the phone key.
      return this.sendCreateAccount(data)
   }

   /**
    * Takes a prebuilt map. The checked response value is discarded and replaced with true, so
    * callers learn only that the chain completed.
    */
   fun sendCreateAccount(data: Map<String, String>): g0_2<Boolean> {
      return then(then(this.post("/api/account/create", data), this::handleResponse)) {
         return@then true
      }
   }

   /**
    * Sends only the contact and the pin, with no lang. The checked JSON from
    * AccountResponseHandler is wrapped in a BoundToken.
    */
   fun confirmAccountCreation(
      email: String?,
      phone: String?,
      pin: String
   ): g0_2<IdSystemConnection.BoundToken> {
      val data: Map<String, String>
      if (email != null) {
         data = mapOf(Pair("email", email), Pair("pin", pin))
      } else {
         if (phone == null) {
            // Neither email nor phone given: fail right away.
            val result: CompletableDeferred<IdSystemConnection.BoundToken> = CompletableDeferred()
            result.completeExceptionally(ApiError("generic"))
            return result
         }

         data = mapOf(Pair("phone", phone), Pair("pin", pin))
      }

      return then(
         then(
            this.post("/api/account/create.confirm", data),
            AccountResponseHandler(this)
         )
      ) { return@then IdSystemConnection.BoundToken(it) }
   }

   /**
    * keep becomes remember as "true" or "false". game and env are read from the shared config on
    * every call, so config changes apply to the next login.
    */
   fun login(
      email: String?,
      phone: String?,
      keep: Boolean,
      socialAuth: Boolean
   ): g0_2<Boolean> {
      val data: Map<String, String>
      if (email != null) {
         data = mapOf(
            Pair(
               "lang",
               SupercellId.sharedServices.localization.languageCode()
            ),
            Pair("email", email),
            Pair("remember", if (!keep) "false" else "true"),
            Pair(
               "game",
               SupercellId.sharedServices.config.game
            ),
            Pair(
               "env",
               SupercellId.sharedServices.config.environment
            )
         )
      } else {
         if (phone == null) {
            // Neither email nor phone given: fail right away.
            val result: CompletableDeferred<Boolean> = CompletableDeferred()
            result.completeExceptionally(ApiError("generic"))
            return result
         }

         data = mapOf(
            Pair(
               "lang",
               SupercellId.sharedServices.localization.languageCode()
            ),
            Pair("phone", phone),
            Pair("remember", if (!keep) "false" else "true"),
            Pair(
               "game",
               SupercellId.sharedServices.config.game
            ),
            Pair(
               "env",
               SupercellId.sharedServices.config.environment
            )
         )
      }

      return this.sendLogin(data, socialAuth)
   }

   /**
    * socialAuth only picks the third argument to post. The result handling matches
    * sendCreateAccount: check with handleResponse, then yield true.
    */
   fun sendLogin(data: Map<String, String>, socialAuth: Boolean): g0_2<Boolean> {
      return then(
         then(
            this.post("/api/account/login", data, if (socialAuth) "" else null),
            this::handleResponse
         )
      ) { return@then true }
   }

   /**
    * pin may be null here, which is why the map's values are typed String?. A null pin goes into
    * the map as a null value.
    */
   fun confirmLogin(
      email: String?,
      phone: String?,
      pin: String?,
      socialAuth: Boolean
   ): g0_2<IdSystemConnection> {
      val data: Map<String, String?>
      if (email != null) {
         data = mapOf(Pair("email", email), Pair("pin", pin))
      } else {
         if (phone == null) {
            // Neither email nor phone given: fail right away.
            val result: CompletableDeferred<IdSystemConnection> = CompletableDeferred()
            result.completeExceptionally(ApiError("generic"))
            return result
         }

         data = mapOf(Pair("phone", phone), Pair("pin", pin))
      }

      // The checked JSON is parsed by IdSystemConnection.Companion.parse, the same call
      // ConnectionParser makes.
      return then(
         then(
            this.post(
               "/api/account/login.confirm",
               data,
               if (socialAuth) "" else null
            ),
            AccountResponseHandler(this)
         )
      ) { return@then IdSystemConnection.Companion.parse(it) }
   }

   /**
    * Follows confirmLogin but requires a non-null pin. It posts to login.validate and builds a
    * LoginValidateResponse from the checked JSON.
    */
   fun validateLogin(
      email: String?,
      phone: String?,
      pin: String,
      socialAuth: Boolean
   ): g0_2<LoginValidateResponse> {
      val data: Map<String, String>
      if (email != null) {
         data = mapOf(Pair("email", email), Pair("pin", pin))
      } else {
         if (phone == null) {
            // Neither email nor phone given: fail right away.
            val result: CompletableDeferred<LoginValidateResponse> = CompletableDeferred()
            result.completeExceptionally(ApiError("generic"))
            return result
         }

         data = mapOf(Pair("phone", phone), Pair("pin", pin))
      }

      return then(
         then(
            this.post(
               "/api/account/login.validate",
               data,
               if (socialAuth) "" else null
            ),
            AccountResponseHandler(this)
         )
      ) { return@then LoginValidateResponse(it) }
   }
}
