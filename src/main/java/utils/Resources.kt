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
