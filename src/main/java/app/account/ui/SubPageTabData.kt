/*
 * Pairs a tab's title localization key with the fragment class the pager instantiates for that
 * tab.
 */
package app.account.ui

import androidx.fragment.app.Fragment

data class SubPageTabData(val titleKey: String, val fragmentClass: Class<out Fragment>)
