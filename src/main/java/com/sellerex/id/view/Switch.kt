/*
 * A SwitchCompat with a custom thumb, no default background, and a green or gray shadowed track
 * that fades between checked states. onMeasure sets the private switch width to the measured width
 * by reflection after each measurement. One internal checked-change listener is installed on the
 * superclass at construction. It forwards to whatever listener callers set, because the overridden
 * setter only records that listener.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.R.attr
import androidx.appcompat.widget.SwitchCompat
import com.sellerex.id.R
import androidx.core.content.ContextCompat as ColorResolver
import app.icons.ShadowDrawableFactory
import utils.ActivityUtils
import views.ViewUtils

/**
 * A switch view whose track is a [StateListDrawable] of shadowed drawables.
 */
class Switch @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = attr.switchStyle) : SwitchCompat(context, attrs, defStyleAttr) {

    private var changeListener: CompoundButton.OnCheckedChangeListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        try {
            // If the field is missing or inaccessible, the error is only printed and SwitchCompat
            // keeps its own width.
            val field = SwitchCompat::class.java.getDeclaredField("mSwitchWidth")
            field.isAccessible = true

            // Overwrite the private switch width field with the measured width
            field.setInt(this, measuredWidth)
        } catch (e1: NoSuchFieldException) {
            e1.printStackTrace()
        } catch (e2: IllegalAccessException) {
            e2.printStackTrace()
        }
    }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // Does not call super, so the forwarding listener installed in init stays in place;
        // passing null only stops the forwarding.
        this.changeListener = listener
    }

    init {
        val offColor = ColorResolver.getColor(context, R.color.gray95)
        val onColor = ColorResolver.getColor(context, R.color.accent_green)

        this.setLayerType(ViewUtils.getLayerType(this), null)

        // Remove default background
        background = null

        setThumbDrawable(ColorResolver.getDrawable(context, R.drawable.switch_thumb))

        // Create track
        val track = StateListDrawable()
        // Both directions fade over 250 ms when the checked state changes.
        track.setEnterFadeDuration(250)
        track.setExitFadeDuration(250)

        // StateListDrawable uses the first state set that matches, so the checked entry must come
        // before the empty set, which matches every state.
        var state = intArrayOf(android.R.attr.state_checked)
        track.addState(state, ShadowDrawableFactory.createShadow(resources, onColor, ActivityUtils.dpToPx(0),
                ActivityUtils.dpToPx(1), ActivityUtils.dpToPx(1), 0.1f, ActivityUtils.dpToPx(16)))
        state = intArrayOf()
        track.addState(state, ShadowDrawableFactory.createShadow(resources, offColor, ActivityUtils.dpToPx(0),
                ActivityUtils.dpToPx(1), ActivityUtils.dpToPx(1), 0.1f, ActivityUtils.dpToPx(16)))
        setTrackDrawable(track)

        // Set the listener to react to state changes
        super.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                changeListener?.onCheckedChanged(button, isChecked)
            }
        })
    }
}
