/*
 * Shows a non-cancelable error dialog with a title, a message and one button. Constructor or
 * setter values live in fields and reach the views only when refresh runs, which onCreate does
 * right after inflating the layout; setCode and setMessage return the dialog so calls can be
 * chained.
 */
package com.pelralia.rinnai.ripple.view.common

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.pelralia.rinnai.furnace.R

class ErrorCodeDialog(
    context: Context,
    /** 错误码*/
    private var code: String,
    /** 错误信息*/
    private var message: String,
    /** 按钮文字 */
    private var buttonText: String = context.getString(R.string.error_release),
    private val showTitle: String = ""
) : Dialog(
    context,
    R.style.MyAlertDialog
) {

    class Build(private val context: Context) {

        /** 错误码*/
        private var code: String = ""

        /** 错误信息*/
        private var message: String = ""

        /**
         * Passes the builder's code and message, both empty here, so the button text and title
         * take their defaults.
         */
        fun build(): ErrorCodeDialog {
            return ErrorCodeDialog(context, code, message)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_error)
        setCancelable(false)

        refresh()
        findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Uses findViewById, so call it only after the dialog is created; a later refresh sets the
     * button text back to buttonText.
     */
    fun setError(text: String, block: () -> Unit) {
        findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            block()
            this.dismiss()
        }
        findViewById<TextView>(R.id.submit_btn).text = text

    }

    fun setCode(code: String): ErrorCodeDialog {
        this.code = code
        return this
    }

    fun setMessage(message: String): ErrorCodeDialog {
        this.message = message
        return this
    }

    fun refresh() {
        // An empty showTitle falls back to the error_code string followed by the code, e.g. code
        // "E12" puts E12 right after that label.
        if (TextUtils.isEmpty(showTitle)) {
            findViewById<TextView>(R.id.title).text = context.getString(R.string.error_code) + code
        } else {
            findViewById<TextView>(R.id.title).text = showTitle
        }

        findViewById<TextView>(R.id.error_message).text = message
        findViewById<TextView>(R.id.submit_btn).text = buttonText
    }
}
