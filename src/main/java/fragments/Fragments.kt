/*
 * Names the app's back-button navigation fragment within this package.
 */
package fragments

typealias NavigationBackFragment = app.dialog.NavigationBackFragment
