/*
 * Shows the messages of one MessageType, optionally limited to one device id, with
 * pull-to-refresh, multi-select deletion and, for share messages, accepting a share. intentFor
 * packs the type ordinal and id into the Intent. onCreate reads them back, clears the unread count
 * for that type, builds the adapter and toolbar, then observes the view model's refresh flag and
 * message list. Each list emission sets the edit button, the empty tip and the edit bar. Accepting
 * a share sets a flag so that pressing back reloads the device list before the screen closes.
 */
package com.pelralia.rinnai.furnace.ui.message

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.service.messageService
import com.pelralia.rinnai.furnace.ui.control.ControlRepo
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageListActivity: BaseActivityV2() {

    companion object {
        private const val MESSAGE_TYPE = "messageType"
        private const val EIDT = "编辑"
        private const val CANCEL = "取消"

        /**
         * The type travels as its ordinal, so reordering MessageType entries changes which type
         * the screen opens with. The id is added only when non-empty, so deviceId stays null
         * otherwise.
         */
        fun intentFor(
            context: Context,
            type: MessageType,
            id: String? = null,
            furnaceId: String? = null
        ): Intent {
            return Intent(context, MessageListActivity::class.java).apply {
                putExtra(MESSAGE_TYPE, type.ordinal)
                if (!id.isNullOrEmpty()){
                    putExtra("id",id)
                }
            }
        }
    }

    /**
     * With no extra the value falls back to ordinal 0, the first enum entry. An ordinal outside
     * the enum's range throws.
     */
    private val messageType by lazy { return@lazy MessageType.values()[intent.getIntExtra(MESSAGE_TYPE, 0)] }

    private lateinit var adapter: MessageAdapter

    /**
     * Set only when messageShare reports success, and read by onBackPressed to decide whether the
     * device list must be reloaded first.
     */
    private var isAcceptShare = false

    /**
     * Once true it is never reset, so every later back press does nothing while the reload runs or
     * after it finishes.
     */
    private var isBackPressed = false

    private val pd: Loading by lazy{
        Loading()
    }

    /**
     * The lazy factory reads deviceId on first access, so model must not be touched before
     * deviceId is assigned in onCreate, or the view model is built with a null id.
     */
    internal val model: MessageViewModel by lazy {
        ViewModelProvider(this, MessageViewModel.Factory(messageType,deviceId)).get(MessageViewModel::class.java) }

    private var deviceId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_message_list

    /**
     * Converts the type to the numeric code sent to messageStatisticClear, for example TROUBLE
     * gives 4. Any type not listed keeps the default of 3.
     */
    private fun getTypeValue(type:MessageType):Int{
        var value = 3
        when(type){
            MessageType.SYSTEM ->value = 5
            MessageType.REPLACE ->value = 2
            MessageType.MAINTAIN ->value = 3
            MessageType.TROUBLE ->value = 4
            MessageType.SHARE ->value= 1
        }
        return value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = this.resources.getColor(R.color.message_title_bg)
        deviceId = intent.getStringExtra("id")
        // This call is fire-and-forget: success and error are both ignored, and nothing waits for
        // it before the list loads.
        messageService.messageStatisticClear(getTypeValue(messageType),deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({}, {  })

        // initList must run before the observers below, because they call the lateinit adapter.
        initList()
        initToolbar()
        model.refresh.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = it == true
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).run {
            setOnRefreshListener {
                model.refresh()
            }
        }
        // Null emissions are skipped. Every non-null emission stops the refresh spinner and
        // rebuilds the edit button's click listener.
        model.viewMessageList.observe(this, Observer {
            it?.let {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false

                // For an empty list the edit button is hidden and its listener replaced with a
                // no-op, so a stale handler cannot enter edit mode.
                if (it.isNullOrEmpty()){
                    findViewById<TextView>(R.id.right_text_btn).visibility = View.GONE
                    findViewById<TextView>(R.id.right_text_btn).setOnClickListener {  }
                } else {
                    findViewById<TextView>(R.id.right_text_btn).visibility = View.VISIBLE
                    // Entering edit mode hides the edit button, shows the edit bar and resets the
                    // select-all icon to unchecked.
                    findViewById<TextView>(R.id.right_text_btn).setOnClickListener {
                        findViewById<TextView>(R.id.right_text_btn).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.message_edit_bar).visibility = View.VISIBLE

                        findViewById<ImageView>(R.id.check_icon).apply {
                            isSelected = false
                            setImageResource(R.drawable.message_check_box_bg)
                        }
                        adapter.editDoing()
                    }
                }
                // The items are replaced in both branches. An empty list also hides the edit bar,
                // so the screen leaves edit mode when the last message disappears.
                adapter.setItems(it)
                if(!it.isNullOrEmpty()) {
                    dismissEmptyTip()
                } else {
                    showEmptyTip()
                    findViewById<FrameLayout>(R.id.message_edit_bar).visibility = View.GONE
                }
            }
        })
    }

    private fun initList() {
        adapter = MessageAdapter(messageType, { })
        if (messageType == MessageType.SHARE)
            // The id is sent with status 2. The list refreshes after a reply whether or not it
            // succeeded, but not when the request errors.
            adapter.setOnAccpectShare { id ->
                deviceService.messageShare(id,2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if(it.success){
                            isAcceptShare = true
                        }else{
                            makeToast(it.message)
                        }
                        model.refresh()
                    },{
                        makeToast(it.message)
                    })
            }
        val list = findViewById<RecyclerView>(R.id.message_content_list)
        list.adapter = adapter
        findViewById<LinearLayout>(R.id.message_edit_bar_select_all).setOnClickListener {
            // The check icon's isSelected flag holds the select-all state, so each tap flips
            // between selectAll and unselectAll.
            val boo = findViewById<ImageView>(R.id.check_icon).isSelected
            if (!boo){
                adapter.selectAll()
                findViewById<ImageView>(R.id.check_icon).apply {
                    isSelected = true
                    setImageResource(R.drawable.message_check_box_selected)
                }
            } else {
                adapter.unselectAll()
                findViewById<ImageView>(R.id.check_icon).apply {
                    isSelected = false
                    setImageResource(R.drawable.message_check_box_bg)
                }
            }
        }
        // Cancel clears the selection before leaving edit mode, so no stale selection is kept on
        // the next edit.
        findViewById<TextView>(R.id.message_edit_bar_cancel).setOnClickListener {
            adapter.unselectAll()
            adapter.editDone()
            findViewById<TextView>(R.id.right_text_btn).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.message_edit_bar).visibility = View.GONE
        }
        findViewById<TextView>(R.id.message_edit_bar_delete).setOnClickListener {
            // Selected items are deleted only on the positive button, and the dialog is dismissed
            // for either button.
            showV2AlertDialog(this, "确定删除此消息吗？", "删除", "取消", null, listener = { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE){
                    adapter.deleteSelected()
                }
                dialog.dismiss()
            })
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        title = getTitleName(messageType)
    }

    /**
     * When a share was accepted, back shows the loading dialog and waits for the device list
     * reload. It then dismisses the dialog and finishes on the UI thread.
     * RinnaiDatabase.INSTANCE!! throws if the database is not yet created.
     */
    override fun onBackPressed() {
        if(!isBackPressed) {
            isBackPressed = true
            if (isAcceptShare) {
                if(!pd.isShowing()) {
                    pd.show(supportFragmentManager)
                }
                // Reload the device list so the newly accepted share is present before leaving
                ControlRepo(RinnaiDatabase.INSTANCE!!).getDeviceList { it ->
                    runOnUiThread {
                        pd.dismiss()
                        super.onBackPressed()
                    }
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * The icon and the text are always hidden together, and showEmptyTip shows them together.
     */
    private fun dismissEmptyTip() {
        findViewById<ImageView>(R.id.empty_icon).visibility = View.GONE
        findViewById<TextView>(R.id.empty_text).visibility = View.GONE
    }

    private fun showEmptyTip() {
        findViewById<ImageView>(R.id.empty_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
    }

}
