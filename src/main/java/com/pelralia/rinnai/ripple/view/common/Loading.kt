/*
 * Non-cancelable loading sheet whose visibility follows fragment attachment: show adds it under
 * the tag "loading" only when not already added, and dismiss removes it only while added.
 */
package com.pelralia.rinnai.ripple.view.common

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.ripple.view.control.BottomSheetDialog

class Loading(
        private val msg: String? = null
) : BottomSheetDialog() {

    init {
        this.isCancelable = false
    }


    fun isShowing(): Boolean {
        return this.isAdded
    }

    override fun layoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View) {
        if (msg != null) {
            view.findViewById<TextView>(R.id.textView).text = msg
        }
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                    dialog: DialogInterface?,
                    keyCode: Int,
                    event: KeyEvent?
            ): Boolean {
                // Back is consumed and dismisses explicitly since isCancelable is false; onKey
                // fires on both key down and key up, and the isAdded check in dismiss makes the
                // second call do nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this@Loading.dismiss()
                    return true
                }
                return false
            }
        })
    }

    fun show(manager: FragmentManager) {
        // Running pending transactions first lets isAdded see a show that is still queued, so two
        // quick calls add the sheet once.
        manager.executePendingTransactions()
        if (!isAdded) {
            show(manager, "loading")
        }
    }

    override fun dismiss() {
        fragmentManager?.executePendingTransactions()
        if (isAdded && fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }
}
