/*
 * Reuses the two-button bottom layout as a gender picker by relabelling its buttons 男 and 女. Each
 * labelled button runs its callback and then dismisses the dialog, while cancel only dismisses.
 */
package com.pelralia.rinnai.furnace.ui.mine.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.dialog.BottomDialog

/**
 * description: 性别选择对话框
 */

class SexDialog(context: Context, private val pickF: () -> Unit, private val pickM: () -> Unit): BottomDialog(context){

    /**
     * Same layout as the photo dialog, so the ids take_btn and photo_btn serve here as the two
     * gender choices.
     */
    override fun getLayoutRes() = R.layout.dialog_bottom_twice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.take_btn).text = "男"
        findViewById<TextView>(R.id.take_btn).setOnClickListener {
            pickF()
            dismiss()
        }
        findViewById<TextView>(R.id.photo_btn).text = "女"
        findViewById<TextView>(R.id.photo_btn).setOnClickListener {
            pickM()
            dismiss()
        }

        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
    }
}
