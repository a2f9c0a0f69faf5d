/*
 * Click target for the register link: it plays a button sound, then asks the navigating activity
 * of the owning fragment for a register entry and shows it.
 */
package com.sellerex.id.ui.authentication

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import audio.SoundPlayer
import com.sellerex.id.SupercellId
import extensions.getNav

internal class RegisterLinkSpan(fragment: TextView, context: Context, val owner: RegisterButtonTextAction, text: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
        // Nothing opens if getNav() returns null, but the sound has already played.
        owner.descriptionListener.fragment.getNav()?.let { activity -> activity.showEntry(activity.newRegisterEntry(null), null) }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps the text's own colour and draws no underline
    }
}
