/*
 * Shows one tutorial page whose image, title, description and button text are looked up by keys
 * kept in the fragment's arguments. newInstance packs the keys into a Bundle, and onViewCreated
 * reads them back after the base class has attached the button's click handling. The analytics
 * label stored here is read by TutorialPageFragment when the tab is selected.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import image.setSrcKey
import image.setTextKeyWithFormatter
import com.sellerex.id.R

class TutorialContentFragment : TutorialPageFragment() {

    companion object {
        fun newInstance(imageName: String?, titleId: String?, textId: String?, buttonTextId: String?, analyticsLabel: String?): TutorialContentFragment {
            val fragment = TutorialContentFragment()
            // A new fragment has no arguments, so a fresh Bundle is made; these key names must
            // match the ones read in onViewCreated and in the base class.
            val args = fragment.arguments ?: Bundle()
            args.putString("imageKey", imageName)
            args.putString("titleKey", titleId)
            args.putString("descriptionKey", textId)
            args.putString("actionKey", buttonTextId)
            args.putString("analyticsLabel", analyticsLabel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_content_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base call comes first so the button's click listener is set before its text is
        // filled in.
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.image)?.also {
            // The image view may be absent from the layout, but the key may not be null: a null
            // imageName throws here.
            it.setSrcKey(arguments!!.getString("imageKey")!!, true)
        }

        view.findViewById<TextView>(R.id.title).also {
            // Title, description and button keys are all forced non-null, so passing null for any
            // of them to newInstance fails when the view is created.
            it.setTextKeyWithFormatter(arguments!!.getString("titleKey")!!, null)
        }

        view.findViewById<TextView>(R.id.description).also {
            it.setTextKeyWithFormatter(arguments!!.getString("descriptionKey")!!, null)
        }

        view.findViewById<Button>(R.id.button).also {
            it.setTextKeyWithFormatter(arguments!!.getString("actionKey")!!, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
