/*
 * Shows a confirm dialog with a message and cancel and submit buttons. Builder gathers the text,
 * colors and click blocks, each with a default, and build passes them all to the constructor.
 * onCreate then sets the layout and applies text, colors and listeners to the views, hiding cancel
 * when singleBtn is true. Click blocks run with the dialog as receiver, so a block can call
 * dismiss() directly. By default cancel dismisses and submit does nothing, so a submit block must
 * dismiss itself if the dialog should close.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R

/**
 * 操作弹窗
 *
 * Dialog主体框
 */
class OperationDialog(
    context: Context,
    /**
     * 操作信息
     */
    private val actionMessage: String,
    /**
     * 取消按钮文字内容
     */
    private val cancelBtnName: String,
    /**
     * 提交按钮文字内容
     */
    private val submitBtnName: String,
    /**
     * 取消按钮字体颜色
     */
    private val cancelBtnColor: Int,
    /**
     * 提交按钮字体颜色
     */
    private val submitBtnColor: Int,
    /**
     * 取消按钮被点击
     */
    private val cancelBlock: OperationDialog.(view: View) -> kotlin.Unit,
    /**
     * 提交按钮被点击
     */
    private val submitBlock: OperationDialog.(view: View) -> kotlin.Unit,
    /**
     * 单个正常按钮 默认false
     */
    private val singleBtn: Boolean = false
) : Dialog(context, 2131951903) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before the init calls, which all look up views in this layout.
        setContentView(2131493012)

        initText()
        initOperationColor()
        initClickListener()
        if (singleBtn) {
            // Cancel is hidden with GONE after its listener is attached, so in single-button mode
            // only the submit button stays visible.
            findViewById<TextView>(R.id.cancel_btn).visibility = View.GONE
        }
    }

    /**
     * 操作按钮颜色
     */
    private fun initOperationColor() {
        findViewById<TextView>(R.id.submit_btn).setTextColor(submitBtnColor)
        findViewById<TextView>(R.id.cancel_btn).setTextColor(cancelBtnColor)
    }

    /**
     * 添加事件
     */
    private fun initClickListener() {
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener { view ->
            cancelBlock(this,view)
        }
        findViewById<TextView>(R.id.submit_btn).setOnClickListener { view ->
            submitBlock(this,view)
        }
    }

    /**
     * 添加文字
     */
    private fun initText() {
        findViewById<TextView>(R.id.action_message).text = actionMessage
        findViewById<TextView>(R.id.cancel_btn).text = cancelBtnName
        findViewById<TextView>(R.id.submit_btn).text = submitBtnName
    }

    /**
     * Every setter returns this for chaining. The default submit color is read from the context's
     * resources once, when the Builder is constructed.
     */
    class Builder(
        /**
         * 上下文对象
         */
        private val context: Context
    ){

        /**
         * 动作内容
         */
        private var actionMessage: String = ""

        /**
         * 取消文字
         */
        private var cancelBtnName: String = "取消"

        /**
         * 提交文字
         */
        private var submitBtnName: String = "提交"

        /**
         * 取消按钮字体颜色
         */
        private var cancelBtnColor: Int = Color.parseColor("#F0525E")

        /**
         * 提交按钮字体颜色
         */
        private var submitBtnColor: Int = context.resources.getColor(2131099715)

        /**
         * 取消按钮被点击事件
         */
        private var cancelBlock: (OperationDialog.(View) -> Unit) = { dismiss() }

        /**
         * 提交按钮被点击事件
         */
        private var submitBlock: (OperationDialog.(view: View) -> Unit) = { }

        /**
         * 动作内容
         */
        fun setMessage(message: String) : Builder{
            this.actionMessage = message
            return this
        }

        /**
         * 取消按钮
         */
        fun setCancelButton(
            cancelBtnName: String? = null,
            color: Int? = null,
            block: (OperationDialog.(view: View) -> Unit) = cancelBlock) : Builder{
            // A null name or color keeps the current value, and block defaults to the current
            // cancelBlock, so setCancelButton(color = Color.RED) changes only the color.
            cancelBtnName?.let {
                this.cancelBtnName = cancelBtnName
            }
            color?.let {
                this.cancelBtnColor = color
            }
            this.cancelBlock = block
            return this
        }

        /**
         * 提交按钮
         */
        fun setSubmitButton(
            submitBtnName: String? = null,
            color: Int? = null,
            block: (OperationDialog.(view: View) -> Unit) = submitBlock) : Builder{
            // Same rule as for cancel: null keeps the current name or color, and leaving out block
            // keeps the current submit handler.
            submitBtnName?.let {
                this.submitBtnName = submitBtnName
            }
            color?.let {
                this.submitBtnColor = color
            }
            this.submitBlock = block
            return this
        }

        /**
         * 创建使用按钮
         */
        fun build(singleBtn: Boolean = false): OperationDialog {
            // Values are copied at this point, so later setter calls on the Builder do not change
            // a dialog already built.
            return OperationDialog(
                context,
                actionMessage,
                cancelBtnName,
                submitBtnName,
                cancelBtnColor,
                submitBtnColor,
                cancelBlock,
                submitBlock,
                singleBtn)
        }
    }
}
