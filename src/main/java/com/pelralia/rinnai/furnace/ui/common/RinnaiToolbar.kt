/*
 * A Toolbar that inflates the rinnai_toolbar layout into itself and offers chainable setters for
 * its title text and its left and right image buttons. Each setter finds its child view by id on
 * every call and returns the toolbar, so calls can be chained after construction.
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

open class RinnaiToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    init {
        addView(layoutToView(R.layout.rinnai_toolbar))
    }

    /**
     * Overloads Toolbar.setTitle with a String parameter, so a String argument resolves here and
     * goes into the inflated rinnai_title view rather than the Toolbar's own title.
     */
    fun setTitle(titleString: String): RinnaiToolbar {
        findViewById<TextView>(R.id.rinnai_title).text = titleString
        return this
    }

    fun setTitleColor(color: Int): RinnaiToolbar {
        findViewById<TextView>(R.id.rinnai_title).setTextColor(color)
        return this
    }

    fun setLeftImgBtn(resId: Int): RinnaiToolbar {
        findViewById<ImageView>(R.id.left_img_btn).setImageResource(resId)
        return this
    }

    fun setRightImgBtn(resId: Int): RinnaiToolbar {
        findViewById<ImageView>(R.id.right_img_btn).setImageResource(resId)
        return this
    }

    fun setLeftImgBtnClickListener(block: (View) -> Unit): RinnaiToolbar {
        findViewById<ImageView>(R.id.left_img_btn).setOnClickListener { block(it) }
        return this
    }

    fun setRightBtnClickListener(block: (View) -> Unit): RinnaiToolbar {
        findViewById<ImageView>(R.id.right_img_btn).setOnClickListener { block(it) }
        return this
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the system status bar dimension by name; an id of zero means it was not found,
        // and the method then returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
