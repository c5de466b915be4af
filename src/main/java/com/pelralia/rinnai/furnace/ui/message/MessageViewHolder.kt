/*
 * Renders one message row in a list, adapting to the MessageType it was built for and to which
 * optional views the inflated layout has. bindTo fills time, title and content, rewrites
 * trouble-message content for Product.ZJ devices into a single burner code with a side label, and
 * sets the remark and label text. It also wires two actions: a click on system messages that reads
 * the message from the database and may open a web page, and an accept button whose tap hands the
 * message id to the caller's callback. changeState only swaps the checkbox image, so whether a row
 * is checked is tracked by the caller.
 */
package com.pelralia.rinnai.furnace.ui.message

import com.pelralia.rinnai.furnace.R

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.repository.message.RinnaiMessage
import com.pelralia.rinnai.furnace.repository.message.SharedMessage
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.ripple.view.common.WebWindow
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.v2.util.Product

internal class MessageViewHolder(itemView: View, private val type: MessageType) : RecyclerView.ViewHolder(itemView) {

    private val content_v = itemView.findViewById<FrameLayout>(R.id.content_v)
    val messageCheckBox = itemView.findViewById<ImageView>(R.id.message_checkbox)
    private val contentPanel: ConstraintLayout = itemView.findViewById(R.id.content_panel)

    private val time: TextView = itemView.findViewById(R.id.time)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val content: TextView = itemView.findViewById(R.id.content)
    private val remark: TextView = itemView.findViewById(R.id.remark)
    /**
     * label, acceptBtn and errTV are nullable because only some row layouts contain them, and
     * bindTo skips each section whose view is absent.
     */
    private val label: TextView? = itemView.findViewById(R.id.label)
    private val acceptBtn: TextView? = itemView.findViewById(R.id.accept_btn)
    private val errTV : TextView? = itemView.findViewById(R.id.err_tv)

    /**
     * Shows the chosen icon when check is true and the ignore icon otherwise; it keeps no state of
     * its own.
     */
    fun changeState(check : Boolean){
        if (check){
            messageCheckBox.setImageResource(R.drawable.icon_acc_choose)
        }else{
            messageCheckBox.setImageResource(R.drawable.icon_message_ignore)
        }
    }

    /**
     * b receives the message id when the user accepts a shared message, and the row then shows the
     * accepted state without waiting for any result from b.
     */
    fun bindTo(message: RinnaiMessage, b: (String) -> Unit) {
        time.text = message.messageTime

        // Backslashes are removed only from titles that contain this model string; every other
        // title is shown unchanged.
        val messageTitle = message.messageTitle.run {
            if (contains("RB-2RLH1L")) {
                replace("\\", "")
            } else this
        }
        title.text = messageTitle
        // The length check of at least 4 keeps the substring calls below in range, and shorter
        // content falls through to the plain branch.
        if (message.deviceType == Product.ZJ.classId && type == MessageType.TROUBLE && message.messageContent.length >= 4){
            val messageContent = message.messageContent

            // Example: "故障代码AA05" splits into prefix "故障代码" and code "AA05".
            val substring = messageContent.substring(0, messageContent.length - 4)
            //取最后4位 2个一组 为异常代码
            val error = messageContent.substring(messageContent.length - 4)
            //异常代码
            val leftFire = error.substring(0, 2)
            val rightFire = error.substring(2)
            //前两位为AA时显示右灶代码，否则显示左灶代码
            val substringErr = when(leftFire.uppercase()){
                "AA" -> {
                    errTV?.let {
                        it.text = "右灶"
                    }
                    substring + rightFire
                }else -> {
                    errTV?.let {
                        it.text = "左灶"
                    }
                    substring + leftFire
                }
            }
            content.text = substringErr
            errTV?.visibility = View.VISIBLE
        }else{
            errTV?.visibility = View.GONE
            content.text = message.messageContent
        }

        // 隐藏备注信息
        remark?.visibility = View.GONE
        // 显示留言信息
        if (remark != null && !TextUtils.isEmpty(message.remark)) {
            // Trouble messages never show a remark, even when one is present.
            if (type != MessageType.TROUBLE) {
                remark.visibility = View.VISIBLE
                remark.text = "备注：" + message.remark
            }
        }

        // 根据消息类型显示说明文字
        if (label != null) {
            when (type) {
                MessageType.MAINTAIN -> label.text = "需保养设备："
                MessageType.REPLACE -> label.text = "需更换设备："
                MessageType.TROUBLE -> label.text = "故障设备："
                else -> {
                }
            }
        }

        // 系统消息点击事件
        if (message.messageType == MessageType.SYSTEM) {

            // The click re-reads the message by id off the main thread through async, and only an
            // operationType of 1 opens a WebWindow with its url; any other value does nothing.
            content_v.setOnClickListener {
                async {
                    val msg =
                        RinnaiDatabase.INSTANCE?.messageDao()?.findById(message.id)
                    if (msg?.operationType == 1) {
                        itemView.context.startActivity(
                            ActivityStartManager.IntentBuilder(itemView.context)
                                .activityType(WebWindow::class.java)
                                .extraParcelable(WebWindow.Data(msg.url))
                                .parse()
                        )
                    }
                }
            }
        }

        // 是否接受消息
        if (acceptBtn != null) {
            val msg = message as SharedMessage
            acceptBtn.visibility = View.VISIBLE

            // Any value other than true or false hides the button.
            when (msg.isAccepted) {
                true -> {
                    acceptBtn.text = "已接受"
                    acceptBtn.setBackgroundResource(R.drawable.bg_gray_r20)
                    acceptBtn.setTextColor(itemView.resources.getColor(R.color.gray_9))
                    acceptBtn.setOnClickListener(null)
                }
                false -> {
                    acceptBtn.text = "接受"
                    acceptBtn.setBackgroundResource(R.drawable.bg_brandy_r20)
                    acceptBtn.setTextColor(itemView.resources.getColor(R.color.white))
                    acceptBtn.setOnClickListener {

                        // The callback runs first, then the button switches to the accepted look
                        // and its listener is removed so a second tap cannot send the id again.
                        b.invoke(message.id)

                        acceptBtn.text = "已接受"
                        acceptBtn.setBackgroundResource(R.drawable.bg_gray_r20)
                        acceptBtn.setTextColor(itemView.resources.getColor(R.color.gray_9))
                        acceptBtn.setOnClickListener(null)
                    }
                }
                else -> acceptBtn.visibility = View.GONE
            }
        }
    }
}
