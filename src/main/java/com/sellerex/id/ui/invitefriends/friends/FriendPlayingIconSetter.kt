/*
 * Sets a bitmap icon as the start compound drawable of a friend row's playing-name label when
 * invoked, so the icon's bounds must already be set.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import com.sellerex.id.R

internal class FriendPlayingIconSetter(private val friendRow: ImageLoadCallback, private val icon: BitmapDrawable) : () -> Unit {
    override fun invoke() {
        val label = friendRow.itemView.findViewById(R.id.friendPlayingNameLabel) as TextView
        label.setCompoundDrawablesRelative(icon, null, null, null)
    }
}
