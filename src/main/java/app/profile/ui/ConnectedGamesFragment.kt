/*
 * Shows the account's connected games in a profile tab. When the view is created, the fragment
 * hides the connectedGamesView list, shows the progress bar and starts SavedIdInfoLoader. The
 * loader's result goes to infoCallback, which posts a ConnectedGamesUpdater to the main thread.
 * After that load, the account info is fetched from the shared API and passed through the same
 * callback, then handed to SaveInfoAction for caching. A failed chain is shown by the main
 * activity. The private function objects receive the fragment as their first argument along with
 * each result.
 */
package app.profile.ui

import kotlinx.coroutines.Deferred
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.account.ui.MainThreadUtils
import app.account.ui.subscribeUiWith
import app.account.ui.successUiWith
import app.account.ui.task
import app.account.ui.thenAsync
import app.dialog.TabFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdInfo
import com.sellerex.id.view.ProgressBar
import util.getMainActivity

class ConnectedGamesFragment : TabFragment() {

	// Updates the connected games list on the main thread
	val infoCallback = { info: IdInfo? ->
		MainThreadUtils.runOnMainThread(ConnectedGamesUpdater(this, info))
	}

	/**
	 * Returns null when the fragment has no view, before onCreateView or after onDestroyView.
	 */
	fun findCachedViewById(id: Int): View? = view?.findViewById(id)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_profile_v1_connected_games, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val contentView = requireView().findViewById<LinearLayout>(R.id.connectedGamesView)
		contentView.visibility = View.INVISIBLE

		val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
		progressBar.visibility = View.VISIBLE

		// Show the saved info first, then the freshly loaded one
		val task = task(SavedIdInfoLoader(this))
		task.successUiWith(this, ForwardInfo)
		// ConnectedSystemsFetcher ignores the loaded value, so the API call runs after every
		// saved-info load, whatever that load returned.
		task.thenAsync(ConnectedSystemsFetcher).subscribeUiWith(this, InfoCommitter, ErrorReporter)
	}

	override fun onTabSelected() {
		SupercellId.sharedServices.analytics.trackView("Connected Games")
	}

	private object ForwardInfo : (ConnectedGamesFragment, IdInfo?) -> Unit {
		override fun invoke(p1: ConnectedGamesFragment, p2: IdInfo?) {
			p1.infoCallback(p2)
		}
	}

	private object ConnectedSystemsFetcher : (IdInfo?) -> Deferred<IdInfo> {
		override fun invoke(p1: IdInfo?): Deferred<IdInfo> {
			return SupercellId.sharedServices.api.getAccountInfo()
		}
	}

	private object InfoCommitter : (ConnectedGamesFragment, IdInfo) -> Unit {
		override fun invoke(p1: ConnectedGamesFragment, p2: IdInfo) {
			p1.infoCallback(p2)
            // The UI is updated before the cache is rewritten, so the newly saved info only
            // affects later openings of the list.
            task(SaveInfoAction(p1, p2))
		}
	}

	companion object {
		/** The tags that tell the list's dividers and its game rows apart. */
		val LOCK_ONE = Any()
		val LOCK_TWO = Any()
	}

	private object ErrorReporter : (ConnectedGamesFragment, Exception) -> Unit {
		override fun invoke(p1: ConnectedGamesFragment, p2: Exception) {
			p1.getMainActivity()?.showError(p2, null)
		}
	}
}
