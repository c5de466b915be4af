/*
 * Wraps the dialog_bathtub_setter_inv layout in an AlertDialog that is built once per instance.
 * show() displays it, and a tap anywhere on the inflated view dismisses it.
 */
package com.pelralia.rinnai.ripple.view.control.machine

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.RequiresApi
import com.pelralia.rinnai.ripple.R

@RequiresApi
class BathtubSetter_inv(private val context: Context) {

    private val invView: View = LayoutInflater.from(context).inflate(R.layout.dialog_bathtub_setter_inv,null,false)

    private val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)

    private val dialog: AlertDialog = alertDialogBuilder.setView(invView).create()

    init {
        invView.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }
}
