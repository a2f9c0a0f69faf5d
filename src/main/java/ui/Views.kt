package ui

import android.view.View
import android.widget.TextView
import app.account.ui.TextDirectionFixer
import app.account.ui.setTouchListener
import audio.SoundPlayer

/** Sets the font resource on the text view and keeps its text direction fixed. */
fun TextView.applyFont(font: Int) = TextDirectionFixer.applyFont(this, font)

/**
 * Plays the sound when the view is clicked. colorId is the press feedback: 0 scales the view, 1
 * fades it, a negative value (such as Color.WHITE, which is -1) does neither.
 */
fun View.setTouchFeedback(soundEffect: SoundPlayer.SoundEffect) = setTouchListener(0, soundEffect.ordinal)

fun View.setTouchFeedback(colorId: Int, soundEffect: SoundPlayer.SoundEffect) = setTouchListener(colorId, soundEffect.ordinal)

fun getMarginLayoutParams(view: View): android.view.ViewGroup.MarginLayoutParams? = app.account.ui.ViewUtils.getMarginLayoutParams(view)
