package common

/** The view helpers, under the name that this package's importers use. */
typealias ViewUtils = app.account.ui.ViewUtils
