package app.account.ui

/** The session's account storage: the accounts kept on this device for one environment. */
typealias PersistentAccountStorage = LocalAccountStorage
