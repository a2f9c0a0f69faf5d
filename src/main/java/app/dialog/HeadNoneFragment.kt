/*
 * Fragment that only inflates the fragment_head_none layout; its destroy and cleanup hooks add
 * nothing to BaseFragment.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment

class HeadNoneFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_head_none, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * There is nothing to release because this fragment caches no views.
     */
    override fun onCleanup() {
    }
}
