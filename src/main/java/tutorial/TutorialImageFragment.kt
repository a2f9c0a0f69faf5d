/*
 * Shows a single tutorial image whose key is stored in the arguments by newInstance and loaded in
 * onViewCreated. It extends TabFragment directly, so it has no button handling or analytics
 * logging.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.dialog.TabFragment
import image.setSrcKey
import com.sellerex.id.R

class TutorialImageFragment : TabFragment() {

    companion object {
        fun newInstance(imageKey: String?): TutorialImageFragment {
            val fragment = TutorialImageFragment()
            // A new fragment has no arguments, so a fresh Bundle is created to hold the key.
            val args = fragment.arguments ?: Bundle()
            args.putString("imageKey", imageKey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_image_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.image)?.also {
            // The image view may be missing from the layout, but a null imageKey throws here.
            it.setSrcKey(arguments!!.getString("imageKey")!!, true)
        }
    }

}
