/*
 * Clips an image view to the oval its outline provider reports; turning on outline clipping keeps
 * drawing inside it, giving a circle for square views.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView clipped to a circle (avatars in ui/mine and the device share lists).
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Uses the view's width and height when the outline is asked for, not fixed
                // numbers.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }
}
