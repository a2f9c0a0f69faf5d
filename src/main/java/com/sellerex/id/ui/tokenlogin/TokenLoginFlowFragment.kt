/*
 * Runs a token-login flow made of a confirm page and a game-connected page. onCreate copies the
 * email, phone, token and bound flag from the back stack entry into fields. If a token is present
 * it then sends one tokenLogin.validate request, chaining AccountResponseDataHandler and
 * ValidationResultParserFactory onto the response. A successful result stores bound and
 * connectedSystem and then notifies stateObservable; a failure is passed to the activity's
 * showError. validateSent is kept in the saved instance state, so a recreated fragment does not
 * send the request again.
 */
package com.sellerex.id.ui.tokenlogin

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.h_2
import androidx.fragment.app.Fragment
import app.account.ui.subscribeUiWith
import app.account.ui.then
import app.dialog.HeadNotLoggedInFragment
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import java.util.Observable
import login.LoginConfirmPage
import login.LoginGameConnectedPage
import account.AccountResponseDataHandler
import account.ValidationResultParserFactory
import util.activityOf

internal class TokenLoginFlowFragment : FlowFragment() {
  /**
   * Becomes true once the validate request has been sent and is restored from saved state in
   * onCreate.
   */
  private var validateSent = false

  data class BackStackEntry(
    val email: String?,
    val phone: String?,
    val scidToken: String,
    val bound: Boolean
  ) : FlowFragment.BackStackEntry(), KParcelable {

    val hasBackButton get() = false

    override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
      return HeadNotLoggedInFragment::class.java
    }

    override fun createHeadFragment(mainActivity: MainActivity): BaseFragment {
      return Fragment.instantiate(mainActivity, getHeadClass(mainActivity).name) as BaseFragment
    }

    override val fragmentClass: Class<out BaseFragment> = TokenLoginFlowFragment::class.java

    /**
     * Back navigation is always blocked while this flow is shown.
     */
    override fun blocksBack(mainActivity: MainActivity): Boolean {
      return true
    }

    /**
     * Fields are written in the order email, phone, token, bound, with bound as 1 or 0.
     * createFromParcel reads them in the same order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(email)
      dest.writeString(phone)
      dest.writeString(scidToken)
      dest.writeInt(if (bound) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<BackStackEntry> =
        object : Parcelable.Creator<BackStackEntry> {
          override fun createFromParcel(source: Parcel): BackStackEntry {
            return BackStackEntry(
              source.readString(),
              source.readString(),
              source.readString() ?: "",
              source.readInt() != 0
            )
          }

          override fun newArray(size: Int): Array<BackStackEntry?> {
            return arrayOfNulls(size)
          }
        }
    }
  }

  val stateObservable: Observable = object : Observable() {
    // Observable delivers notifications only after setChanged, so every call here reaches the
    // observers.
    public override fun notifyObservers() {
      setChanged()

      super.notifyObservers()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    validateSent = savedInstanceState?.getBoolean(VALIDATE_SENT) ?: false

    val entry = h_2.i(this) as BackStackEntry?

    entry?.let {
      this.email = it.email
      this.phone = it.phone
      this.scidToken = it.scidToken
      this.bound = it.bound
    }

    // The local copy lets the null check smart-cast the token for the request map.
    val scidToken = scidToken
    if (!validateSent && scidToken != null) {
      // Set before the request is sent, so a saved state taken while the request is in flight also
      // skips resending.
      validateSent = true
      val api = SupercellId.sharedServices.gameAccountApi

      api.request(
        "/api/account/tokenLogin.validate",
        mapOf(
          "scid_token" to scidToken
        )
      ).then(
        AccountResponseDataHandler(api)
      ).then(
        ValidationResultParserFactory.INSTANCE
      ).subscribeUiWith(
        this,
        { fragment, result ->
          fragment.bound = result.isBound
          fragment.connectedSystem = result.system

          // Observers are notified only after both fields are updated, so they read the new state.
          fragment.stateObservable.notifyObservers()
        },
        { fragment, exception ->
          activityOf(fragment)?.showError(
            exception, null
          )
        }
      )
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putBoolean(VALIDATE_SENT, validateSent)

    super.onSaveInstanceState(outState)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The cleanup hook runs each time the view is destroyed.
    onCleanup()
  }

  override fun onCleanup() {
    // No cached views to release.
  }

  /**
   * The factories are listed in page order: the confirm page first, then the connected page.
   */
  override val pageFactories: Array<() -> Any> = arrayOf(
    { LoginConfirmPage() },
    { LoginGameConnectedPage() }
  )

   /**
    * Filled from the back stack entry in onCreate. bound and connectedSystem are later overwritten
    * by the validation result.
    */
   internal var email: String? = null
   internal var phone: String? = null
   internal var scidToken: String? = null
   internal var bound: Boolean = false
   internal var connectedSystem: IdConnectedSystem? = null

  companion object {
    private const val VALIDATE_SENT = "validateSent"
  }
}
