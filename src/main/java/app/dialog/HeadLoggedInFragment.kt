/*
 * Shows the player's current nickname. It subscribes to the shared profile observable on attach
 * and unsubscribes on detach, so the observer lives exactly as long as the attachment. It pushes
 * the current value once when the view is created, because updates arriving before then are
 * dropped.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.view.WidthAdjustingMultilineTextView
import donation.ProfileState

open class HeadLoggedInFragment : BaseFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        SupercellId.sharedServices.profileObservable().subscribe(nicknameObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_head_logged_in, container, false)

    override fun onDetach() {
        SupercellId.sharedServices.profileObservable().unsubscribe(nicknameObserver)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription starts before the view exists. This call fills in the nickname now that
        // the text view can be found.
        nicknameObserver(SupercellId.sharedServices.profileObservable().value)
    }

    val nicknameObserver = fun (ps: ProfileState?) {
        // Returns early while there is no view, so an update before onViewCreated or after the
        // view is destroyed changes nothing.
        val nicknameTextView = view?.findViewById<WidthAdjustingMultilineTextView>(R.id.my_nickname) ?: return
        // Falls back to the default nickname when the state, its latest profile or the name is
        // null.
        val text = ps?.latestProfile?.name ?: SupercellId.sharedServices.defaultNickname()
        nicknameTextView.text = text
    }
}
