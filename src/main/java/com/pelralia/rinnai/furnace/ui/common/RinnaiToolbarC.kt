/*
 * A Toolbar that inflates the same rinnai_toolbar layout and offers chainable title and
 * left-button setters. At construction it pushes its content down by the status bar height through
 * extra top padding.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.layoutToView

class RinnaiToolbarC @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    init {
        addView(layoutToView(R.layout.rinnai_toolbar))
        // Runs after the layout is added and reads the current padding, so padding from attributes
        // is kept and the height is added on top of it.
        setup()
    }

    fun setTitle(titleString: String): RinnaiToolbarC {
        findViewById<TextView>(R.id.rinnai_title).text = titleString
        return this
    }

    fun setLeftImgBtn(resId: Int): RinnaiToolbarC {
        findViewById<ImageView>(R.id.left_img_btn).setImageResource(resId)
        return this
    }

    fun setLeftImgBtnClickListener(block: (View) -> Unit): RinnaiToolbarC {
        findViewById<ImageView>(R.id.left_img_btn).setOnClickListener { block(it) }
        return this
    }

    /**
     * Each call adds the status bar height to the top padding again, so any call beyond the one
     * from init grows the padding further.
     */
    fun setup() {
        val statusBarHeight = getStatusBarHeight()
        setPadding(paddingLeft,paddingTop + statusBarHeight,paddingRight,paddingBottom)
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
