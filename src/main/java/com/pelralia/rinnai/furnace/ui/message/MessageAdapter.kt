package com.pelralia.rinnai.furnace.ui.message

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.repository.message.RinnaiMessage
import com.pelralia.rinnai.furnace.service.messageService
import io.reactivex.schedulers.Schedulers

/**
 * The message rows of one type (MessageListActivity), an edit mode with
 * a check box per row (select one, all, none) and deletion of the selected rows. [onAccept] gets
 * the id of a share the user accepts; setOnAccpectShare replaces it.
 * Deleting sends V1/message/batchRemove (type = the same code as statistic/clear) and, on success,
 * removes the rows from Room, whose LiveData then refreshes the list.
 */
internal class MessageAdapter(
    private val type: MessageType,
    private var onAccept: (String) -> Unit
) : RecyclerView.Adapter<MessageViewHolder>() {

    private var items: List<RinnaiMessage> = emptyList()
    private val selected = mutableSetOf<String>()
    private var editing = false

    fun setOnAccpectShare(block: (String) -> Unit) {
        onAccept = block
    }

    fun setItems(list: List<RinnaiMessage>) {
        items = list
        selected.retainAll(list.map { it.id }.toSet())
        notifyDataSetChanged()
    }

    fun editDoing() {
        editing = true
        notifyDataSetChanged()
    }

    fun editDone() {
        editing = false
        notifyDataSetChanged()
    }

    fun selectAll() {
        selected.addAll(items.map { it.id })
        notifyDataSetChanged()
    }

    fun unselectAll() {
        selected.clear()
        notifyDataSetChanged()
    }

    fun deleteSelected() {
        val ids = selected.toList()
        if (ids.isEmpty()) return
        messageService.messageBatchRemove(ids, typeCode())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                if (it.success) {
                    val dao = RinnaiDatabase.INSTANCE?.messageDao()
                    ids.forEach { id -> dao?.deleteMessage(id) }
                    Handler(Looper.getMainLooper()).post { selected.removeAll(ids) }
                }
            }, { })
    }

    /** Same codes as MessageListActivity.getTypeValue. */
    private fun typeCode(): Int = when (type) {
        MessageType.SYSTEM -> 5
        MessageType.REPLACE -> 2
        MessageType.MAINTAIN -> 3
        MessageType.TROUBLE -> 4
        MessageType.SHARE -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layout = if (type == MessageType.SHARE) R.layout.item_message_share else R.layout.item_message_common
        return MessageViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false), type)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = items[position]
        holder.bindTo(message) { onAccept(it) }
        holder.messageCheckBox.visibility = if (editing) View.VISIBLE else View.GONE
        holder.changeState(message.id in selected)
        holder.messageCheckBox.setOnClickListener {
            if (!selected.remove(message.id)) selected.add(message.id)
            holder.changeState(message.id in selected)
        }
    }
}

/** Toolbar title of a message list. */
internal fun getTitleName(type: MessageType): String = when (type) {
    MessageType.SYSTEM -> "系统消息"
    MessageType.REPLACE -> "更换提醒"
    MessageType.MAINTAIN -> "保养提醒"
    MessageType.TROUBLE -> "故障消息"
    MessageType.SHARE -> "分享消息"
}
