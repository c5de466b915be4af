/*
 * Sets up a toolbar with white title text, a back button on the left, an icon button on the right
 * and a fixed title, all applied once during construction.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar

class GBuilderToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
): RinnaiToolbar(context, attrs, defStyleAttr) {

    init {

        setTitleColor(ContextCompat.getColor(context, R.color.white))
            .setLeftImgBtn(R.drawable.ic_back)
            .setRightImgBtn(R.drawable.ic_map_icon)
            .setTitle("G-Builder")
    }

}
