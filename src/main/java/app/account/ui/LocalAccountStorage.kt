/*
 * Keeps the account list and current account in memory and persists them, along with pending
 * login, pending registration and tutorial state, as strings in a preference store under keys of
 * the form SCID_<environment>_<key>. Changes made through updateAccounts or the accounts setter
 * stay in memory until saveAccounts writes them, while forgetAccount saves at once. Pending
 * records are written as JSON and parsed back, and text that cannot be parsed reads as null. With
 * an empty environment every read returns null and every write is skipped.
 */
package app.account.ui

import android.content.Context
import com.sellerex.id.IdAccount
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.SupercellId
import com.sellerex.id.SupercellIdAccountStorage
import com.sellerex.id.util.RemoteConfigKey
import java.util.Comparator
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class LocalAccountStorage(
	private val context: Context,
	val environment: String,
) : SupercellIdAccountStorage {
	/**
	 * Uses the remote value only when it is present and positive; 0, a negative value or a missing
	 * value gives 50.
	 */
	val maxStoredAccounts: Long
		get() = SupercellId.remoteConfiguration.getLong(RemoteConfigKey.MAX_STORED_ACCOUNTS)
			?.takeIf { it > 0 }
			?: 50L
	private val keyPrefix = "SCID_" + this.environment
	private var _accountsBySupercellId: Map<String, IdAccount> = emptyMap()
	private var accountsBySupercellId: Map<String, IdAccount>
		get() = this._accountsBySupercellId
		set(value) {
			this._accountsBySupercellId = value
		}
	internal var currentAccount: IdAccount? = null

	// The accounts and stored values under the names that the session's callers use.
	var accounts: Map<String, IdAccount>
		get() = this.accountsBySupercellId
		set(value) {
			this.accountsBySupercellId = value
		}

	var activeAccount: IdAccount?
		get() = this.currentAccount
		set(value) {
			this.currentAccount = value
		}

	fun read(key: String): String? = this.getStoredValue(key)

	fun setValue(key: String, value: String?) = this.putStoredValue(key, value)

	fun maxRememberedAccounts(): Long = this.maxStoredAccounts

	fun rememberAccount(remember: Boolean, account: IdAccount) = this.updateAccounts(remember, account)

	fun save() = this.saveAccounts()

	/**
	 * For example, environment "prod" and key "accounts" read "SCID_prod_accounts". This also
	 * returns null when the preference store failed to open.
	 */
	open fun getStoredValue(key: String): String? {
		if (this.environment.isEmpty()) {
			return null
		}

		return StorageHolder[this.context].persistentStorage?.getString(
			"${this.keyPrefix}_$key",
		)
	}

	open fun putStoredValue(key: String, value: String?) {
		if (this.environment.isEmpty()) {
			return
		}

		// A null value is written as an empty string, so a cleared key reads back as "" rather
		// than null.
		StorageHolder[this.context].persistentStorage?.putString(
			"${this.keyPrefix}_$key",
			value ?: "",
		)
	}

	fun saveAccounts() {
		// With no current account, the chained toString yields the text "null", and that text is
		// what gets stored.
		this.putStoredValue(
			"currentAccount",
			this.currentAccount?.toJsonObject().toString(),
		)
		this.putStoredValue(
			"accounts",
			JSONArray().apply {
				for (account in this@LocalAccountStorage.accountsBySupercellId.values) {
					this.put(account.toJsonObject())
				}
			}.toString(),
		)
		// Only accounts with rememberMe set reach the shared storage, while every account goes
		// into the local accounts key.
		SupercellId.sharedServices.sharedAccountStorage.save(
			accounts = this.accountsBySupercellId.values.filter { it.rememberMe },
		)
	}

	/**
	 * Adding replaces any entry with the same id, and removing an absent id leaves the map
	 * unchanged. Nothing is persisted here.
	 */
	fun updateAccounts(addAccount: Boolean, account: IdAccount) {
		this.accountsBySupercellId = if (addAccount) {
			this.accountsBySupercellId + (account.supercellId to account)
		} else {
			this.accountsBySupercellId - account.supercellId
		}
	}

	override fun clearPendingLogin() {
		this.putStoredValue("pendingLogin", null)
	}

	override fun clearPendingRegistration() {
		this.putStoredValue("pendingRegistration", null)
	}

	override fun forgetAccount(supercellId: String, accessToken: String?) {
		if (supercellId in this.accountsBySupercellId) {
			this.accountsBySupercellId -= supercellId
		}
		if (this.currentAccount?.supercellId == supercellId) {
			this.currentAccount = null
		}
		this.saveAccounts()
	}

	/**
	 * Sorted by emailOrPhoneNumber through compareValues, so any null value sorts first.
	 */
	override fun getAccounts(): Array<IdAccount> = this.accountsBySupercellId.values
		.sortedWith(EmailOrPhoneComparator())
		.toTypedArray()

	override fun getCurrentAccount(): IdAccount? = this.currentAccount

	/**
	 * After clearPendingLogin, the stored "" fails JSONObject parsing, so this returns null, as it
	 * does for any malformed text.
	 */
	override fun getPendingLogin(): IdLoginDetails? = this.getStoredValue("pendingLogin")
		?.let {
			try {
				IdLoginDetails(JSONObject(it))
			} catch (e: JSONException) {
				null
			}
		}

	override fun getPendingRegistration(): IdPendingRegistration? = this.getStoredValue("pendingRegistration")
		?.let {
			try {
				IdPendingRegistration(JSONObject(it))
			} catch (e: JSONException) {
				null
			}
		}

	/**
	 * Only the exact text "true" counts; a missing or cleared key reads as false.
	 */
	override fun isTutorialComplete(): Boolean = this.getStoredValue("tutorialComplete") == "true"

	/**
	 * A pending login stored here always has loginRequestSent set to true.
	 */
	override fun setPendingLoginWithEmail(email: String, rememberMe: Boolean) {
		this.putStoredValue(
			"pendingLogin",
			IdLoginDetails(
				email = email,
				phone = null,
				remember = rememberMe,
				loginRequestSent = true,
			).toJSONObject().toString(),
		)
	}

	override fun setPendingLoginWithPhone(phoneNumber: String, rememberMe: Boolean) {
		this.putStoredValue(
			"pendingLogin",
			IdLoginDetails(
				email = null,
				phone = phoneNumber,
				remember = rememberMe,
				loginRequestSent = true,
			).toJSONObject().toString(),
		)
	}

	override fun setPendingRegistrationWithEmail(email: String, rememberMe: Boolean) {
		this.putStoredValue(
			"pendingRegistration",
			IdPendingRegistration(
				email = email,
				phone = null,
				acceptMarketing = rememberMe,
			).toJSONObject().toString(),
		)
	}

	/**
	 * Phone registrations always store acceptMarketing as false.
	 */
	override fun setPendingRegistrationWithPhone(phoneNumber: String) {
		this.putStoredValue(
			"pendingRegistration",
			IdPendingRegistration(
				email = null,
				phone = phoneNumber,
				acceptMarketing = false,
			).toJSONObject().toString(),
		)
	}

	override fun setTutorialComplete() {
		this.putStoredValue("tutorialComplete", "true")
	}

	private class EmailOrPhoneComparator : Comparator<IdAccount> {
		override fun compare(o1: IdAccount, o2: IdAccount): Int {
			return compareValues(o1.emailOrPhoneNumber(), o2.emailOrPhoneNumber())
		}
	}
}
