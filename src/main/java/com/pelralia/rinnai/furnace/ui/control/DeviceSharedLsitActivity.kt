/*
 * Shows the users a device is shared with and lets the owner revoke their access. The activity
 * takes the device id and mac from its launch intent, attaches ShareAdapter to a RecyclerView and
 * fetches the share list from the device service on an IO thread, handling the result on the main
 * thread. The `list` field is the adapter's backing store: loadList replaces its contents and then
 * notifies the adapter. A row's cancel button opens a confirmation dialog, and confirming calls
 * cancel, which on success reloads the list and publishes a DeviceDeleted message over MQTT.
 * Pull-to-refresh and every onResume also reload the list.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelralia.rinnai.furnace.BaseActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeviceDeleted
import com.pelralia.rinnai.furnace.bean.SharePerson
import com.pelralia.rinnai.furnace.service.getDevice
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.common.Operation
import com.pelralia.rinnai.furnace.ui.common.getDialog
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundImageView
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.xingxing.uikit.parseLayout
import com.pelralia.xingxing.uikit.util.getDateOffset
import com.pelralia.xingxing.uikit.util.toJson
import com.pelralia.xingxing.uikit.util.MQTTHelper
import com.bumptech.glide.Glide

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.sql.Date

class DeviceSharedLsitActivity : BaseActivity() {
    companion object {
        /**
         * Both extras are required, because onCreate reads them back with !! and throws if either
         * one is missing.
         */
        fun parseIntent(context: Context, deviceId: String, mac: String): Intent {
            return Intent(context, DeviceSharedLsitActivity::class.java).apply {
                putExtra("id", deviceId)
                putExtra("mac", mac)
            }
        }
    }

    /**
     * The adapter reads the outer list directly, so every change to that list must be followed by
     * a notify call, as loadList does.
     */
    inner class ShareAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each inflated row gets a soft rectangular shadow of size 3 before it is wrapped in a
            // ViewHolder.
            val view = parent.parseLayout(R.layout.item_share_list)?.apply {
                addRectShadow(resources.getColor(R.color.color_shadow_soft), 3)
            }
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }
    }

    /**
     * The view is nullable only in its type: the constructor dereferences it with !!, so a failed
     * layout parse throws here.
     */
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        private val avatar: RoundImageView? = view!!.findViewById(R.id.avatar)
        private val name: TextView? = view!!.findViewById(R.id.name)
        private val time: TextView? = view!!.findViewById(R.id.time)
        private val cancel_btn: TextView? = view!!.findViewById(R.id.cancel_btn)

        @SuppressLint("SetTextI18n")
        fun bind(item: SharePerson) {
            // The avatar URL is a fixed download path with item.avatar appended, and the default
            // avatar drawable is shown if loading fails.
            Glide.with(itemView.context)
                .load("https://appliance-cloud.example/downloadFile/" + item.avatar)
                .error(R.drawable.avatar)
                .into(avatar!!)
            // An empty nickName falls back to username, and the confirmation message below uses
            // the same rule.
            name?.text = if (item.nickName != "") item.nickName else item.username
            // shareTime is taken as epoch milliseconds and formatted as yyyy.MM.dd, followed by a
            // label saying the share was accepted.
            time?.text = "${Date(item.shareTime).getDateOffset("yyyy.MM.dd")}接受分享"
            cancel_btn?.setOnClickListener {
                // Only the dialog's confirm action revokes access, by passing this row's userId
                // and username to the activity's cancel and then closing the dialog.
                getDialog(Operation.DELETE,this@DeviceSharedLsitActivity,
                    "确定删除 ${if (item.nickName != "") item.nickName else item.username} 的使用权限吗?"){
                    this@DeviceSharedLsitActivity.cancel(item.userId,item.username)
                    dismiss()
                }.show()
                }
        }
    }
    private val list = mutableListOf<SharePerson>()
    private var deviceId = ""
    private var mac = ""
    private val adapter = ShareAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If either extra is absent, the !! throws before the toolbar or the list is set up.
        deviceId = intent.getStringExtra("id")!!
        mac = intent.getStringExtra("mac")!!
        initToolbar()
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_shared_list
    }

    /**
     * Reloading on every resume shows changes made in ShareDeviceActivity after the user returns;
     * on first start this load runs in addition to the one in initView.
     */
    override fun onResume() {
        super.onResume()
        loadList()
    }

    private fun loadList(){
        getDevice().deviceSharePerson(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the whole list is replaced, not merged, and the "zero" empty-state
                // view is shown only when the returned list is empty.
                if (it.success){
                    list.clear()
                    list.addAll(it.data?.list!!)
                    adapter.notifyDataSetChanged()
                    if (it.data!!.list.isEmpty()){
                        findViewById<LinearLayout>(R.id.zero).visibility=View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.zero).visibility=View.GONE
                    }
                }else{
                    makeToast(it.message)
                }
                // The refresh spinner is stopped in the success path and in the error callback, so
                // a failed load never leaves it spinning.
                findViewById<SwipeRefreshLayout>(R.id.ref).isRefreshing=false
            },{
                makeToast(it.message)
                findViewById<SwipeRefreshLayout>(R.id.ref).isRefreshing=false
            })
    }

    private fun initView() {
        // The adapter is attached before the first load, so the notify call in loadList has a view
        // to update.
        findViewById<RecyclerView>(R.id.person_list).adapter=adapter
        loadList()
        findViewById<TextView>(R.id.add).setOnClickListener {
            onAdd()
        }
    }

    private fun initToolbar() {
        findViewById<RinnaiToolbar>(R.id.shared_list).apply {
            setTitleColor(resources.getColor(R.color.white))
            setTitle("设备分享")
            // 返回按钮
            setLeftImgBtn(R.drawable.toolbar_back)
            setLeftImgBtnClickListener {
                onBackPressed()
            }
            setRightImgBtn(R.drawable.toolbar_add)
            // The toolbar add button and the "add" text both open ShareDeviceActivity with the
            // device id only.
            setRightBtnClickListener {
                onAdd()
            }

        }
        findViewById<SwipeRefreshLayout>(R.id.ref).apply {
            setOnRefreshListener {
                loadList()
            }
        }

    }

    private fun onAdd() {
        startActivity(ShareDeviceActivity.parseIntent(this,deviceId))
    }

    /**
     * Called from the row dialog; it revokes one user's share on the server for this deviceId.
     */
    fun cancel(userId: String, username: String) {
        getDevice().deviceCancelShare(deviceId,userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success){
                    // The list is reloaded only on success, so the removed row stays on screen
                    // after a failure, when only a toast appears.
                    loadList()
                    // The message goes to the topic built from this device's mac and "sys". Its
                    // payload holds the removed username and the stored phone number, and
                    // publishing is skipped when MQTTHelper.instance is null.
                    MQTTHelper.instance?.publish(false, getTopic(mac, "sys"),  DeviceDeleted(username,KEY_REPOSITORY.PHONE_NUMBER).toJson()){}
                }else{
                    makeToast(it.message)
                }
            },{
                makeToast(it.message)
            })

    }

}
