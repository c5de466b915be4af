package com.pelralia.xingxing.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pelralia.xingxing.uikit.R

/**
 * 全程保持底部实现的弹窗
 */
abstract class BottomDialog(context: Context) : Dialog(context, R.style.NormalDialog) {

    init {
        // width() and getLayoutRes() are read during the superclass init, before subclass fields exist.
        // Overrides must not depend on subclass state.
        val params = ViewGroup.LayoutParams(width(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(context).inflate(getLayoutRes(), null, false)
        setContentView(view, params)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.dialogAnim)
    }

    open fun width() = window!!.windowManager.defaultDisplay.width

    abstract fun getLayoutRes(): Int
}
