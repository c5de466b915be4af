/*
 * Shows a modal dialog from a fixed layout and forwards taps on its four clickable texts to one
 * OnClickBottomListener. onCreate inflates the layout, then initView looks the views up, then
 * initEvent wires the clicks. The listener field is read only when a click happens, so it can be
 * set before or after the dialog is shown.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.pelralia.rinnai.furnace.R

class MyDialog(context: Context) : AppCompatDialog(context, 2131951895) {

    private var negativeBn: TextView? = null
    private var positiveBn: TextView? = null
    private var yinsi: TextView? = null
    private var fuwu: TextView? = null
    private var tv7: TextView? = null
    private var imageResId = -1
    private var onClickBottomListener: OnClickBottomListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493008)
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)
        initView()
        initEvent()
    }

    private fun initEvent() {
        // The !! calls rely on initView having run first; each handler does nothing while no
        // listener is set.
        positiveBn!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.onPositiveClick()
            }
        }
        negativeBn!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.onNegativeClick()
            }
        }
        yinsi!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.yinsiClick()
            }
        }
        fuwu!!.setOnClickListener {
            if (onClickBottomListener != null) {
                onClickBottomListener!!.fuwuClick()
            }
        }

    }

    private fun initView() {
        negativeBn = findViewById<View>(R.id.cancel_bn) as TextView
        positiveBn = findViewById<View>(R.id.enter_bn) as TextView
        yinsi = findViewById<View>(R.id.yinsi) as TextView
        fuwu = findViewById<View>(R.id.fuwu) as TextView
        tv7 = findViewById<View>(R.id.tv_7) as TextView

    }

    /**
     * Returns this so the call can be chained on construction; passing null silences all four
     * handlers.
     */
    fun setOnClickBottomListener(onClickBottomListener: OnClickBottomListener?): MyDialog {
        this.onClickBottomListener = onClickBottomListener
        return this
    }

    /**
     * Callers supply one callback per clickable text: the confirm and cancel texts plus the yinsi
     * and fuwu texts.
     */
    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegativeClick()
        fun yinsiClick()
        fun fuwuClick()
    }
}
