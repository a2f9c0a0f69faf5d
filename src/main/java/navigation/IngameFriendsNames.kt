package navigation


// The heads, navigation bars and dialog of the in-game friends screen, under the names it uses.

typealias TabsFragment = app.dialog.HeadLoggedInLandscapeFragment
typealias SmallScreenHeadFragment = app.dialog.HeadLoggedInNarrowFragment
typealias LargeScreenHeadFragment = app.dialog.HeadLoggedInFragment
typealias TabsNavigationFragment = app.dialog.BaseLandscapeBackButtonFragment
typealias DefaultNavigationFragment = app.dialog.NavigationBackFragment
typealias NavigationFragment = app.dialog.AnimatedFragment
typealias PopupDialog = app.dialog.ConfirmDialogFragment2

