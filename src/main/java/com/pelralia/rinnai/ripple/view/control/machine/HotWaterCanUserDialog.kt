/*
 * Shows the dialog_show_msg layout in an AlertDialog that is built once per instance and displayed
 * by show().
 */
package com.pelralia.rinnai.ripple.view.control.machine

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.pelralia.rinnai.ripple.R

/**
 *  注释: 热水可用
 **/
class HotWaterCanUserDialog(private val context: Context) {

    private val invView: View = LayoutInflater.from(context).inflate(R.layout.dialog_show_msg, null, false)

    private val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)

    private val dialog: AlertDialog = alertDialogBuilder.setView(invView).create()

    /**
     * The dialog can be closed three ways: the back key, a touch outside the dialog, or a tap on
     * the content view.
     */
    init {
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        invView.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }

}
