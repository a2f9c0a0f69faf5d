package app.identity

/** A profile with the accounts of this device that share it, as the session names it. */
typealias SharedAccountGroup = SharedAccountProfile
