/*
 * Shows the static tutorial cover page, with the button behaviour inherited from
 * TutorialPageFragment and no arguments set here, so no analytics event is logged.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R

class TutorialCoverFragment : TutorialPageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_cover_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
