/*
 * Keeps a locally stored unread count for each message type and shows it on that type's row. On
 * resume it first draws the stored counts, then asks the server for fresh ones, stores each one
 * that matches a type code and redraws. Tapping a row zeroes its count before opening the list, so
 * returning shows no badge for that row until the server reports new messages.
 */
package com.pelralia.rinnai.furnace.ui.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.service.messageService
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The message centre (home toolbar, client manager, push receivers), one
 * row per message type with its unread count (KEY_REPOSITORY.MESSAGE_TYPE_1..5, codes as in
 * MessageListActivity: 1 share, 2 replace, 3 maintain, 4 trouble, 5 system); a row opens
 * MessageListActivity for that type and clears its count.
 */
class MessageCenterActivity : BaseActivityV2() {

    companion object {
        fun parseIntent(context: Activity): Intent = Intent(context, MessageCenterActivity::class.java)

        /**
         * Each entry ties a type to its tappable row and its badge view; onCreate and showCounts
         * both walk this list, so a new type needs an entry here plus a code and a stored count.
         */
        private val ROWS = listOf(
            Triple(MessageType.SYSTEM, R.id.message_system, R.id.message_system_cnt),
            Triple(MessageType.SHARE, R.id.message_share, R.id.message_share_cnt),
            Triple(MessageType.TROUBLE, R.id.message_trouble, R.id.message_trouble_cnt),
            Triple(MessageType.MAINTAIN, R.id.message_maintain, R.id.message_maintain_cnt),
            Triple(MessageType.REPLACE, R.id.message_replace, R.id.message_replace_cnt)
        )
    }

    override val myToolbarTitle: String? = "消息中心"

    override fun getLayoutId(): Int = R.layout.activity_message_center

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ROWS.forEach { (type, row, _) ->
            findViewById<View>(row).setOnClickListener {
                setCount(type, 0)
                startActivity(MessageListActivity.intentFor(this, type))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Drawn before the request, so the last stored counts appear at once and remain if the
        // request fails.
        showCounts()
        messageService.messageStatisticCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success) {
                    // Keys are type codes as text, e.g. "4" sets TROUBLE; keys matching no code
                    // are skipped, and each value is read as a number.
                    it.data?.forEach { (key, value) ->
                        MessageType.values().firstOrNull { t -> code(t).toString() == key }
                            ?.let { t -> setCount(t, (value as Number).toInt()) }
                    }
                    showCounts()
                }
            }, { })
    }

    private fun showCounts() {
        ROWS.forEach { (type, _, cnt) ->
            val n = getCount(type)
            findViewById<TextView>(cnt).apply {
                // Capped for display only: a stored 120 shows as "99+".
                text = if (n > 99) "99+" else n.toString()
                // A zero or negative count hides the badge.
                visibility = if (n > 0) View.VISIBLE else View.GONE
            }
        }
    }

    private fun code(type: MessageType): Int = when (type) {
        MessageType.SHARE -> 1
        MessageType.REPLACE -> 2
        MessageType.MAINTAIN -> 3
        MessageType.TROUBLE -> 4
        MessageType.SYSTEM -> 5
    }

    /**
     * Codes 1 to 4 read their own stored count; every other code, in practice 5, falls to
     * MESSAGE_TYPE_5, and setCount mirrors this.
     */
    private fun getCount(type: MessageType): Int = when (code(type)) {
        1 -> KEY_REPOSITORY.MESSAGE_TYPE_1
        2 -> KEY_REPOSITORY.MESSAGE_TYPE_2
        3 -> KEY_REPOSITORY.MESSAGE_TYPE_3
        4 -> KEY_REPOSITORY.MESSAGE_TYPE_4
        else -> KEY_REPOSITORY.MESSAGE_TYPE_5
    }

    private fun setCount(type: MessageType, n: Int) {
        when (code(type)) {
            1 -> KEY_REPOSITORY.MESSAGE_TYPE_1 = n
            2 -> KEY_REPOSITORY.MESSAGE_TYPE_2 = n
            3 -> KEY_REPOSITORY.MESSAGE_TYPE_3 = n
            4 -> KEY_REPOSITORY.MESSAGE_TYPE_4 = n
            else -> KEY_REPOSITORY.MESSAGE_TYPE_5 = n
        }
    }
}
