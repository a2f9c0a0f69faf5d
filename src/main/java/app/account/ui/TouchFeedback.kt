package app.account.ui

import android.view.View
import android.widget.TextView
import audio.SoundPlayer

// The font and the press feedback of the SDK's views (see setTouchListener and TextDirectionFixer).

/** Sets the font resource on the text view and keeps its text direction fixed. */
fun TextView.applyFont(font: Int) = TextDirectionFixer.applyFont(this, font)

/** Type 0 scales the view while pressed, 1 fades it, a negative one does neither; a negative sound plays none. */
fun View.setTouchFeedback(type: Int = 0, soundEffect: Int = 0) = setTouchListener(type, soundEffect)

/** Scales the view while pressed and plays the sound when it is clicked. */
fun View.setTouchFeedback(sound: SoundPlayer.SoundEffect) = setTouchListener(0, sound.ordinal)

fun View.setTouchFeedback(type: Int = 0, soundEffect: SoundPlayer.SoundEffect) = setTouchListener(type, soundEffect.ordinal)
