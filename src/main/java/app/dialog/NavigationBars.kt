package app.dialog

// The navigation bars under the names that the screens give them: a back and a close button
// (NavigationBackFragment), or a close button alone (NavigationCloseFragment).

typealias BaseLandscapeBackButtonFragment = NavigationBackFragment

typealias LandscapeBackButtonFragment = NavigationBackFragment

typealias NavigationButtonsFragment = NavigationBackFragment

typealias LandscapeCloseButtonFragment = NavigationCloseFragment
