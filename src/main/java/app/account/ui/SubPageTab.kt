package app.account.ui

/** A tab of a sub-page pager: its title key and the fragment it shows. */
typealias SubPageTab = SubPageTabData
