/*
 * Shows an error's code and message with a single confirm button. Builder.build copies the code,
 * message and click block into the new dialog's lateinit fields before returning it, and onCreate
 * later writes them into the views, so those fields must be set before the dialog is first shown.
 * The confirm block receives the dialog and the clicked view. The default block only dismisses.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R

/**
 * 错误提示弹窗
 */
class ErrorDialog protected constructor(context: Context) : Dialog(context) {

    /**
     * 错误码
     */
    private lateinit var errorCode: String

    /**
     * 错误信息
     */
    private lateinit var errorMessage: String

    /**
     * 确认按钮被点击事件
     */
    private lateinit var confirmBlock: ((Dialog, View) -> Unit)

    class Builder(

        /**
         * context
         */
        private val context: Context
    ) {
        /**
         * 错误码
         */
        private var errorCode: String = ""

        /**
         * 错误信息
         */
        private var errorMessage: String = ""

        /**
         * 确认按钮被点击事件
         */
        private var confirmBlock: ((dialog: Dialog, view: View) -> Unit) = { dialog, view ->
            dialog.dismiss()
        }

        /**
         * 设置错误实体
         */
        fun setErrorEntity(errorEntity: com.pelralia.rinnai.furnace.model.ApiErrorEntity): Builder {
            // Both values come straight from the entity. Without this call the dialog shows empty
            // strings.
            errorCode = errorEntity.code
            errorMessage = errorEntity.message
            return this
        }

        /**
         * 确认按钮被点击事件
         */
        fun setConfirmBlock(block: ((dialog: Dialog, view: View) -> Unit) = confirmBlock): Builder {
            // The default argument is the current block, so calling this with no argument leaves
            // the handler unchanged.
            confirmBlock = block
            return this
        }

        /**
         * 创建错误弹窗
         */
        fun build(): ErrorDialog {
            val dialog = ErrorDialog(context)
            dialog.errorCode = errorCode
            dialog.errorMessage = errorMessage
            dialog.confirmBlock = confirmBlock
            return dialog
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set before the findViewById lookups below.
        setContentView(2131493005)

        findViewById<TextView>(R.id.error_code).text = errorCode
        findViewById<TextView>(R.id.error_message).text = errorMessage
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener { view -> confirmBlock(this, view) }
    }
}
