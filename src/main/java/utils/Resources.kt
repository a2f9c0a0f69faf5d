package utils

import android.content.res.Resources
import androidx.fragment.app.Fragment
import app.util.mainActivityOf
import com.sellerex.id.ui.MainActivity
import display.Screen

/** Takes the screen's density from the resources, for the dp sizes of the rows. */
fun loadResources(resources: Resources) {
    Screen.density = resources.displayMetrics.density
}

fun getMainActivity(fragment: Fragment): MainActivity? = mainActivityOf(fragment.activity)

/** The rounded shadowed background of a view whose background is a plain colour (see app.account.ui). */
fun android.view.View.setRoundedColorBackground(insetSpacing: Float, alphaMult: Float, shadowAlphaMult: Float, highlightThickness: Float, elevation: Float) =
    app.account.ui.ViewUtils.setRoundedColorBackground(this, insetSpacing, alphaMult, shadowAlphaMult, highlightThickness, elevation)
