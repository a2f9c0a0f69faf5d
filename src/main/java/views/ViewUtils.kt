package views

/** The view helpers, under the name that this package's importers use. */
typealias ViewUtils = app.account.ui.ViewUtils

/** Stacks a container's rows one under the other. */
fun android.widget.LinearLayout.setupLayout() {
    orientation = android.widget.LinearLayout.VERTICAL
}
