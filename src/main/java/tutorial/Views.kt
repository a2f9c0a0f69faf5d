package tutorial

import android.view.View
import androidx.fragment.app.Fragment
import com.sellerex.id.ui.MainActivity

/** The fragment's view with the id, once it has a view. */
fun <T : View> Fragment.findView(id: Int): T? = view?.findViewById(id)

/** Leaves the tutorial from the window's current screen (see advanceTutorial). */
fun MainActivity.advanceTutorial() = advanceTutorial(this)
