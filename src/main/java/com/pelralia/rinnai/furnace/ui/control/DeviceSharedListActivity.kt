/*
 * Lists the users a device has been shared with and lets the user add new shares or revoke
 * existing ones. The device id and MAC arrive as intent extras built by parseIntent. The id drives
 * the share-list and cancel-share requests, while the MAC only selects the MQTT topic for the
 * revoke notice. loadList refills the list field, which ShareAdapter reads by position, and
 * toggles the empty view and the pull-to-refresh spinner. Each row's cancel button asks for
 * confirmation, then cancel revokes the share on the server, reloads the list and publishes a
 * DeviceDeleted message.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeviceDeleted
import com.pelralia.rinnai.furnace.bean.SharePerson
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.common.RoundImageView
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.parseLayout
import com.pelralia.xingxing.uikit.util.getDateOffset
import com.pelralia.xingxing.uikit.util.toJson
import com.bumptech.glide.Glide

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.x_activity_device_shared_list_v2.*

import java.sql.Date

class DeviceSharedListActivity : BaseActivityV2() {

    /**
     * Backing data for ShareAdapter; only loadList changes it, clearing it and refilling it from
     * each successful response.
     */
    private val list = arrayListOf<SharePerson>()
    override val myToolbarTitle = "设备分享"
    private var deviceId: String = ""
    private var mac: String = ""

    companion object{
        /**
         * onCreate reads both extras with !!, so this screen must be started with an intent that
         * carries "id" and "mac", as this builder provides.
         */
        fun parseIntent(context: Context,deviceId: String,mac: String):Intent{
            val intent = Intent(context,DeviceSharedListActivity::class.java)
            intent.putExtra("id",deviceId)
            intent.putExtra("mac",mac)
            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = intent.getStringExtra("id")!!
        mac = intent.getStringExtra("mac")!!
        initToolbar()
        initView()
    }

    /**
     * Reloading on every resume means shares added after onAdd show up when the user comes back to
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        loadList()
    }

    override fun getLayoutId(): Int = R.layout.x_activity_device_shared_list_v2

    /**
     * Callbacks run on the main thread because they touch the adapter and views. Both the success
     * and error paths stop the refresh spinner. A response with success false keeps the old list
     * and only shows its message.
     */
    private fun loadList(){
        deviceService.deviceSharePerson(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success){
                    list.clear()
                    list.addAll(it.data?.list!!)
                    adapter.notifyDataSetChanged()
                    // An empty result shows the zero placeholder, and any other count hides it, so
                    // the placeholder always matches the latest successful load.
                    if (it.data!!.list.isEmpty()){
                        zero.visibility = View.VISIBLE
                    }else{
                        zero.visibility = View.GONE
                    }
                }else{
                    makeToast(it.message)
                }
                ref.isRefreshing = false
            },{
                makeToast(it.message)
                ref.isRefreshing = false
            })
    }

    private fun initView() {
        person_list.adapter = adapter
        loadList()
        add.setOnClickListener {
            onAdd()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        ref.setOnRefreshListener{
            loadList()
        }
        // The toolbar's add_user and the body's add button both lead to the same share screen
        // through onAdd.
        add_user.setOnClickListener {
            onAdd()
        }
    }

    private fun onAdd(){
        startActivity(ShareDeviceActivity.parseIntent(this,deviceId))
    }

    /**
     * userId picks the share to revoke on the server, and name is only carried in the MQTT notice.
     * The publish is skipped when MQTTHelper.getInstance() returns null.
     */
    private fun cancel(userId:String,name:String){
        deviceService.deviceCancelShare(deviceId,userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success){
                    loadList()
                    // tell the device over MQTT that this user's share was removed
                    MQTTHelper.getInstance()?.publish(getTopic(mac,"sys"), DeviceDeleted(name, KEY_REPOSITORY.PHONE_NUMBER).toJson()){}
                    loadList()
                }else{
                    makeToast(it.message)
                }
            },{
                makeToast(it.message)
            })
    }

    /**
     * The constructor requires a non-null view, and bind dereferences avatar with !!, so the item
     * layout must contain R.id.avatar.
     */
    inner class ViewHolder(view: View?): RecyclerView.ViewHolder(view!!) {
        private val avatar: RoundImageView? = view?.findViewById(R.id.avatar)
        private val name: TextView? = view?.findViewById(R.id.name)
        private val time: TextView? = view?.findViewById(R.id.time)
        private val cancel_btn: TextView? = view?.findViewById(R.id.cancel_btn)

        @SuppressLint("SetTextI18n")
        fun bind(s: SharePerson){
            Glide.with(itemView.context).load(Constant.DOWNLOAD+ s.avatar).error(R.drawable.header).into(avatar!!)
            // Falls back to username when nickName is empty, and the confirmation prompt below
            // uses the same rule.
            name?.text = if (s.nickName != "") s.nickName else s.username
            // shareTime is treated as epoch milliseconds by the java.sql.Date constructor before
            // it is formatted.
            time?.text = Date(s.shareTime).getDateOffset("yyyy.MM.dd") + "接受分享"
            cancel_btn?.setOnClickListener {
                showV2AlertDialog(this@DeviceSharedListActivity, null, "删除", "取消", "确定删除 ${if (s.nickName != "") s.nickName else s.username} 的使用权限吗?"){ dialog, which ->
                    when(which){
                        // Only the positive button revokes the share; whichever button is pressed,
                        // the dialog is then dismissed.
                        DialogInterface.BUTTON_POSITIVE -> cancel(s.userId,s.username)
                    }
                    dialog.dismiss()
                }
            }
        }

    }

    inner class ShareAdapter : RecyclerView.Adapter<ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.parseLayout(R.layout.x_layout_share_person_item))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }
    }

    /**
     * Initialized during construction, before onCreate runs, so initView can attach it even though
     * it is declared last.
     */
    private val adapter = ShareAdapter()

}
