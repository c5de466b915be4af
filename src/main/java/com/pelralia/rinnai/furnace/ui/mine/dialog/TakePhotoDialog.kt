/*
 * Offers camera or gallery for setting an avatar through a bottom dialog. The dialog itself is the
 * click listener for all three buttons, and onClick dispatches on the clicked view's id.
 */
package com.pelralia.rinnai.furnace.ui.mine.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.dialog.BottomDialog

/**
 * description: 拍照 | 相册设置头像对话框
 */
class TakePhotoDialog(context: Context, private val take: ()->Unit, private val photo: ()->Unit): BottomDialog(context), View.OnClickListener{

    override fun getLayoutRes() = R.layout.dialog_bottom_twice

    override fun onClick(v: View?) {
        // Each button runs its callback before dismissing. Cancel, any other view and a null view
        // only dismiss.
        when(v?.id) {
            R.id.take_btn ->{ take(); dismiss() }
            R.id.photo_btn ->{ photo(); dismiss() }
            else ->{ dismiss() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the dialog is registered for every button, a new button only needs a new branch
        // in onClick.
        findViewById<TextView>(R.id.take_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.photo_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener(this)
    }
}
