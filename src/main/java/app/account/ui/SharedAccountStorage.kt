package app.account.ui

/** The accounts shared with the other apps on the device, as the session names the storage. */
typealias SharedAccountStorage = AccountStorage

/** The key of one environment's shared accounts, as the single sign-on requests name it. */
object SharedDataKey {
    fun forEnvironment(environment: String): String = SharedAccountStore.keyFor(environment)
}
