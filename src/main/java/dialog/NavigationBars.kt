package dialog

import app.dialog.NavigationCloseFragment

/** The navigation bar of a modal screen: a close button. */
typealias NavigationCloseModalFragment = NavigationCloseFragment
