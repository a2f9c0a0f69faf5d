package com.sellerex.id

/**
 * Where the SDK keeps the accounts and the pending login or registration: its own storage, or one
 * that the game hands to setupWithDelegate.
 */
interface SupercellIdAccountStorage {
    fun clearPendingLogin()
    fun clearPendingRegistration()
    fun forgetAccount(supercellId: String, accessToken: String?)
    fun getAccounts(): Array<IdAccount>
    fun getCurrentAccount(): IdAccount?
    fun getPendingLogin(): IdLoginDetails?
    fun getPendingRegistration(): IdPendingRegistration?
    fun isTutorialComplete(): Boolean
    fun setPendingLoginWithEmail(email: String, rememberMe: Boolean)
    fun setPendingLoginWithPhone(phoneNumber: String, rememberMe: Boolean)
    fun setPendingRegistrationWithEmail(email: String, rememberMe: Boolean)
    fun setPendingRegistrationWithPhone(phoneNumber: String)
    fun setTutorialComplete()
}
