/*
 * Shows a confirm dialog with a message, cancel and submit buttons, and an extra sub-message line
 * that is hidden when empty. Builder collects the message, sub-message, labels, colors and click
 * blocks, and build hands them to the constructor. onCreate sets the layout, fills in text, colors
 * and listeners, hides cancel when singleBtn is true, and finally sets or hides the sub-message.
 * Click blocks are plain two-argument functions taking the dialog and the clicked view, so a block
 * closes the dialog with dialog.dismiss(). Default labels come from string resources and the
 * default submit color from a color resource, all read when the Builder is created.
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
class OperationDialog2(
    context: Context,
    /**
     * 操作信息
     */
    private val actionMessage: String,
    /**
     * 操作信息补充
     */
    private val actionMessageSub: String,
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
    private val cancelBlock: (OperationDialog2, View) -> Unit,
    /**
     * 提交按钮被点击
     */
    private val submitBlock: (OperationDialog2, View) -> Unit,
    /**
     * 单个正常按钮 默认false
     */
    private val singleBtn: Boolean = false
) : Dialog(context, 2131951903) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up in this layout, so it must be set before anything below.
        setContentView(2131493013)

        initText()
        initOperationColor()
        initClickListener()
        if (singleBtn) {
            findViewById<TextView>(R.id.cancel_btn).visibility = View.GONE
        }

        findViewById<TextView>(R.id.action_message_sub).text = actionMessageSub
        // The text is set first and the view is then hidden when the sub-message is empty, so
        // setMessage("Delete?", "") shows only the main line.
        if (actionMessageSub.isNullOrEmpty()) {
            findViewById<TextView>(R.id.action_message_sub).visibility = View.GONE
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
        // The block gets this dialog and the clicked button's view. Closing the dialog is up to
        // the block.
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            cancelBlock(this,it)
        }
        findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            submitBlock(this,it)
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
     * Label and color defaults are resolved from context as the Builder is constructed, so that
     * context must already give access to its resources.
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
         * 动作内容补充
         */
        private var actionMessageSub: String = ""

        /**
         * 取消文字
         */
        private var cancelBtnName: String = context.getString(R.string.label_confirm)

        /**
         * 提交文字
         */
        private var submitBtnName: String = context.getString(R.string.label_submit)

        /**
         * 取消按钮字体颜色
         */
        private var cancelBtnColor: Int = Color.parseColor("#F0525E")

        /**
         * 提交按钮字体颜色
         */
        private var submitBtnColor: Int = context.resources.getColor(R.color.button)

        /**
         * 取消按钮被点击事件
         */
        private var cancelBlock: (OperationDialog2, View) -> Unit = { dialog, _ -> dialog.dismiss() }

        /**
         * 提交按钮被点击事件
         */
        private var submitBlock: (OperationDialog2, View) -> Unit = { _, _ -> }

        /**
         * 设置操作名称
         */
        fun setMessage(message: String, messageSub: String): Builder {
            // Both lines are set together. Pass an empty messageSub to hide the second line.
            this.actionMessage = message
            this.actionMessageSub = messageSub
            return this
        }

        /**
         * 取消按钮
         */
        fun setCancelButton(
            cancelBtnName: String? = null,
            color: Int? = null,
            block: (OperationDialog2, View) -> Unit = cancelBlock) : Builder{
            // A null name or color keeps the current value. Leaving out block keeps the current
            // cancelBlock, which by default dismisses.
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
            block: (OperationDialog2, View) -> Unit = submitBlock) : Builder{
            // Same rule as for cancel. The default submitBlock ignores both arguments, so without
            // a block the submit button does nothing.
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
        fun build(singleBtn: Boolean = false): OperationDialog2 {
            // The dialog gets the values held now. Setters called on the Builder afterwards do not
            // affect it.
            return OperationDialog2(
                context,
                actionMessage,
                actionMessageSub,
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
