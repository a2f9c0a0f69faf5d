package helpers

import app.util.isLandscape as landscape
import android.content.res.Resources

fun Resources.isLandscape(): Boolean = landscape
