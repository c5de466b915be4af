/*
 * Shows the settings list for one device and offers firmware updates for it. The intent extras
 * name the device; a one-time observation of its database row sends an MQTT version request and
 * builds the list rows from the per-class configuration. Each row's action wires up its own view.
 * EventBus version events that match this device start a firmware check. That check merges two
 * server version lists and asks each callback registered through addVersionEventListener whether
 * to offer an update. If one does, a dialog appears, and confirming it publishes an update command
 * over MQTT.
 */
package com.pelralia.rinnai.v2.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.Update
import com.pelralia.rinnai.furnace.bean.Version
import com.pelralia.rinnai.furnace.bean.VersionEvent
import com.pelralia.rinnai.furnace.bean.VersionGet
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.user as userService // alias: in an Activity, `user` is Context.getUser() (android-all 15)
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.util.toJson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class DeviceSettingActivityV2 : BaseActivityV2() {

    private var recyclerView: RecyclerView? = null
    /**
     * Each intent extra is read lazily on first use, and a missing extra becomes an empty string.
     * The openDeviceSetting methods put the same MAC here and in device, but openTftSubDevice puts
     * the sub-device MAC here.
     */
    private val deviceMac: String by lazy { intent?.getStringExtra("deviceMac") ?: "" }
    private val device: String by lazy { intent?.getStringExtra("device") ?: "" }
    private val deviceClassId: String by lazy { intent?.getStringExtra("deviceClassId") ?: "" }
    /**
     * Set by the database observer in onCreate. Until then it is null, so deleteEvent and
     * onActivityResult do nothing.
     */
    private var thisDevice: DeviceEntity? = null

    /**
     * No thread mode is given, so this runs on the posting thread; that is why the dialog is built
     * inside runOnUiThread.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        //如果当前正显示这个设备的详情页，提示如下，
        //然后点击确定 关闭页面
        if (e.mac == thisDevice?.mac) {
            runOnUiThread {
                OperationDialog.Builder(this@DeviceSettingActivityV2)
                    .setMessage("很抱歉，您的 ${thisDevice?.name} 设备权限被取消了")
                    .setSubmitButton(getString(R.string.buttonDialogOK), Color.parseColor("#28B4AD")) {
                        finishAllWithout()
                        dismiss()
                    }
                    .build(true).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_setting_v2)
        // Must pair with the unregister in onDestroy; both subscriber methods below only receive
        // events while registered.
        EventBus.getDefault().register(this)
        recyclerView = findViewById<RecyclerView>(R.id.recycle)
        // The lookup uses the device extra, the main device's MAC, not deviceMac. When
        // RinnaiDatabase.INSTANCE or its DAO is null, no list is ever built.
        val data = RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice2(device)
        if (data != null) {
            data.observe(this) { device ->
                thisDevice = device
                //发送获取版本信息的指令
                MQTTHelper.getInstance()?. let { helper ->
                    val topic = device.mac.getTopic("get")
                    // Classes grouped in PRODUCT_ALL report with their group's shadowClassId; any
                    // other class uses its own classID.
                    val shadowClassId = PRODUCT_ALL[device.classID]?.shadowClassId
                        ?: device.classID
                    // The topic comes from the main device's MAC, while the payload carries
                    // deviceMac, which may be a sub-device. The empty callback ignores the publish
                    // result.
                    helper.publish(topic, VersionGet(shadowClassId, deviceMac).toJson()) {}
                }

                val list = mutableListOf<DeviceSettingItem>()
                // The lookup uses the deviceClassId extra, not device.classID. A class in no
                // PRODUCT_ALL group keys the config by its own classId; the config entry must exist,
                // or the non-null assertion throws.
                list.addAll(PRODUCT_DEVICE_SETTING_CONFIG[PRODUCT_ALL[deviceClassId]?.shadowClassId ?: deviceClassId]!!)
                //这些型号去掉第二项
                if (device.classID == Product.GS87r.classId || device.classID == Product.GC67r.classId || device.classID == Product.GD77r.classId) {
                    // Drops the second configured entry, so the config for these classes must have
                    // at least two items or this throws.
                    list.removeAt(1)
                }
                //壁挂炉连着子设备时才有
                if(PRODUCT_FURNACE[device.classID]?.productType == 0){
                    if(!device.childMac.isNullOrEmpty()) {
                        //自己的设备
                        if(!device.share){
                            list.add(0, DEVICE_SETTING_THERMOSTAT)
                        }else{
                            //被分享的设备
                            if(device.sharePerson.isNullOrEmpty()){
                                list.add(0, DEVICE_SETTING_THERMOSTAT)
                            }
                        }
                    }
                }
                //被分享设备也会有房间管理这一项
                if(device.classID == Product.HeatPumperThermostat.classId && device.controllerNumber == "00"){
                    // Inserted at index 1, so the list must already hold at least one item.
                    list.add(1, DEVICE_SETTING_ROOM_MANAGE)
                }
                // The adapter captures list and device once and never rebuilds them. Later changes
                // appear only by mutating that same entity, as onActivityResult does through
                // thisDevice, followed by notifyDataSetChanged.
                recyclerView!!.adapter = object : RecyclerView.Adapter<VH>() {
                    private val titleColor: Int = Color.parseColor("#5B5B5B")

                    // The item type chooses the row layout. Any type not matched in
                    // onCreateViewHolder falls back to the action layout.
                    override fun getItemViewType(position: Int): Int {
                        return list[position].type
                    }

                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)= when (viewType) {
                        DEVICE_SETTING_ITEM_TYPE_SWITCHER -> VH(layoutInflater.inflate(R.layout.item_device_setting_switcher, parent, false))
                        DEVICE_SETTING_ITEM_TYPE_ACTION -> VH(layoutInflater.inflate(R.layout.item_device_setting_action, parent, false))
                        DEVICE_SETTING_ITEM_TYPE_BUTTON -> VH(layoutInflater.inflate(R.layout.item_device_setting_button, parent, false))
                        else -> VH(layoutInflater.inflate(R.layout.item_device_setting_action, parent, false))
                    }

                    override fun onBindViewHolder(holder: VH, position: Int) {
                        if (position >= 0 && position < list.size) {
                            // Background, title, colour and divider visibility are reset on every
                            // bind because views are recycled. The item action that runs next may
                            // then change them.
                            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.color_ededed))
                            holder.itemView.findViewById<TextView>(R.id.title).setText(list[position].title)
                            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(titleColor)
                            holder.itemView.findViewById<View>(R.id.line1)?.run { this.isInvisible = true }
                            holder.itemView.findViewById<View>(R.id.line2)?.run { this.isInvisible = true }
                            // Each item's action receives the device, the row view and this
                            // activity, and sets up the row's own content and behaviour.
                            list[position].action?.invoke(device, holder.itemView, this@DeviceSettingActivityV2)
                        }
                    }

                    override fun getItemCount() = list.size

                }
                // Removing the observers after the first emission keeps later database changes
                // from re-sending the version request or replacing the adapter.
                data.removeObservers(this)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables stops pending firmware requests from delivering into a
        // destroyed activity.
        disposables.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 更新设备名称和房间类型
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Writes the new name and room type to the database and also to the in-memory entity the
        // adapter reads, then redraws every row.
        if (requestCode == NAME_SETTING_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            val name: String = data?.getStringExtra(SetSuccessThermostatActivity.NAME) ?: ""
            val roomType: String = data?.getStringExtra(SetSuccessThermostatActivity.RTP) ?: ""
            thisDevice?.let {
                RinnaiDatabase.INSTANCE?.deviceDao()?.updateName(it.mac, name, roomType)
                it.name = name
                it.roomType = roomType
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Holds the latest accepted version event, readable by other code but set only by
     * versionEvent.
     */
    var versionEvent: VersionEvent? = null
        private set

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun versionEvent(v: VersionEvent) {
        // Three cases are accepted. First, the event's deviceid matches deviceMac and it has a
        // wifi version. Second, the mac matches device, it has a TFT version, and this is not a
        // sub-device page. Third, the mac matches device and the class is neither TFT nor TFT_SUB.
        // Example: on a page opened with openTftSubDevice, deviceMac differs from device and the
        // class is TFT_SUB, so only the first case can pass.
        if ((
                    (v.deviceid == deviceMac && !v.wifisoftversion.isNullOrEmpty()) ||
                            (v.mac == device && !v.tftsoftversion.isNullOrEmpty() && deviceMac == device)
                            || v.mac == device && (deviceClassId != Product.TFT_SUB.classId && deviceClassId != Product.TFT.classId)
                    )
        ) {
            versionEvent = v
            recyclerView?.adapter?.notifyDataSetChanged()
            // Each accepted event runs a check with the defaults: no type filter and no "already
            // latest" toast.
            checkWifiDevice()
        }
    }

    /**
     * Keyed by caller, so registering again with the same key replaces the earlier callback. A
     * callback returns a Version to offer that update, or null to pass.
     */
    val versionCallbacks = HashMap<Any, (version: Version) -> Version?>()
    fun addVersionEventListener(key: Any, callback: (version: Version) -> Version?) {
        versionCallbacks[key] = callback
    }

    /**
     * Limits the update prompt to one dialog at a time; either button clears it.
     */
    var showingDialog: Dialog? = null

    private val disposables = CompositeDisposable()


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("CheckResult")
    fun checkWifiDevice(updateType: String = "", needMsg: Boolean = false) {

        disposables.add(Observable.zip(
            userService.tftFirmware().map {
                Bean(it.success, listOf(Version("tftsoftversion", it.data?.code ?: "", it.data?.url ?: "")))
            }.onErrorReturn { Bean<List<Version>>(false, emptyList(), it.message, 0) },
            userService.firmware(deviceMac),
            { t: Bean<List<Version>>, u: Bean<List<Version>> ->
                val list = mutableListOf<Version>()
                if (t.success) {
                    t.data?.let { list.addAll(it.filterNotNull()) }
                }
                if (u.success) {
                    u.data?.let { list.addAll(it.filterNotNull()) }
                }
                // The merged result takes its success flag, message and code only from the
                // firmware call. A TFT failure just leaves out its entry, but a firmware failure
                // fails the whole result even when the TFT list arrived.
                Bean(u.success, list, u.message, u.code)
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                if (t.success) {
                    t.data?.let { data ->
                        // 按类型分组
                        val typeVersion = HashMap<String, ArrayList<Version>>()
                        for (version in data.filterNotNull()) {
                            typeVersion.computeIfAbsent(version.type, ArrayList<Version>()).add(version)
                        }
                        typeVersion.forEach { (_, list) ->
                            if (list.size >= 2) {
                                // Only groups with two or more versions are sorted, by cmp on
                                // code. The order is then reversed for every class except
                                // WDispenser, so callbacks see the reversed cmp order for those
                                // classes.
                                Collections.sort(list) { o1, o2 ->
                                    cmp.compare(o1.code, o2.code)
                                }
                                if (deviceClassId != Product.WDispenser.classId) {
                                    list.reverse()
                                }
                            }
                        }
                        // Loops run callback by callback, then group by group, then version by
                        // version. The first non-null answer ends the whole handling through
                        // return@subscribe, so a check offers at most one update and then shows no
                        // "latest" toast.
                        for ((_, cb) in versionCallbacks) {
                            for ((_, version) in typeVersion) {
                                for (v in version) {
                                    // All versions in a group share one type, so with a filter
                                    // set, this break skips a whole group of any other type at its
                                    // first element.
                                    if (!TextUtils.isEmpty(updateType) && v.type != updateType) break
                                    val ver = cb(v)
                                    ver ?: continue
                                    // If a dialog is already showing, no second one opens, but the
                                    // return below still ends the check.
                                    if (showingDialog?.isShowing != true) {
                                        showingDialog = showDialog(
                                            this@DeviceSettingActivityV2,
                                            "发现新版本",
                                            ver.code.toString(),
                                            "立即更新",
                                            "以后再说"
                                        ) { _, which ->
                                            when (which) {
                                                DialogInterface.BUTTON_NEGATIVE -> {
                                                    showingDialog = null
                                                }
                                                DialogInterface.BUTTON_POSITIVE -> {
                                                    // The update is sent on the main device's set topic,
                                                    // with the same shadow class rule as above and
                                                    // deviceMac as the target, so sub-device firmware
                                                    // travels through the main device. The toast shows
                                                    // even if thisDevice or the MQTT helper is null.
                                                    thisDevice?.let { device ->
                                                        MQTTHelper.getInstance()?.run {
                                                            publish(
                                                                device.mac.getTopic("set"),
                                                                Update(
                                                                    ver.type,
                                                                    ver.url,
                                                                    PRODUCT_ALL[deviceClassId]?.shadowClassId
                                                                        ?: deviceClassId,
                                                                    deviceMac
                                                                ).toJson()
                                                            ) {
                                                            }
                                                        }
                                                    }
                                                    makeToast(this@DeviceSettingActivityV2, "固件开始下载更新")
                                                    showingDialog = null
                                                }
                                            }
                                        }
                                    }
                                    return@subscribe
                                }
                            }
                        }
                        // Reached only when no callback returned a version for any group.
                        if (needMsg) {
                            makeToast(this@DeviceSettingActivityV2, "已经是最新固件了")
                        }
                    }
                } else {
                    // Shows the message of the failed merged result, which comes from the firmware
                    // call.
                    makeToast(this@DeviceSettingActivityV2, t.message)
                }
            }, Consumer { throwable ->
                makeToast(this@DeviceSettingActivityV2, throwable.message)
            }))
    }

    companion object {

        /**
         * Both openDeviceSetting variants use one MAC for both device and deviceMac, so the
         * database row, the MQTT topic and the firmware lookup all refer to the same device.
         */
        fun openDeviceSetting(a: Activity, device: DeviceEntity) {
            a.startActivity(Intent(a, DeviceSettingActivityV2::class.java).apply {
                putExtra("device", device.mac)
                putExtra("deviceMac", device.mac)
                putExtra("deviceClassId", device.classID)
                putExtra("toolbartitle", a.getString(R.string.settings))
            })
        }

        fun openDeviceSetting(a: Activity, deviceMac: String, classID: String) {
            a.startActivity(Intent(a, DeviceSettingActivityV2::class.java).apply {
                putExtra("device", deviceMac)
                putExtra("deviceMac", deviceMac)
                putExtra("deviceClassId", classID)
                putExtra("toolbartitle", a.getString(R.string.settings))
            })
        }

        /**
         * device stays the main unit, used for the database row and the MQTT topic. tftSubMac
         * becomes deviceMac, used in payloads and the firmware lookup, and the class is fixed to
         * TFT_SUB.
         */
        fun openTftSubDevice(a: Context, device: DeviceEntity, tftSubMac: String) {
            a.startActivity(Intent(a, DeviceSettingActivityV2::class.java).apply {
                putExtra("device", device.mac)
                putExtra("deviceMac", tftSubMac)
                putExtra("deviceClassId", Product.TFT_SUB.classId)
                putExtra("toolbartitle", a.getString(R.string.settings))
            })
        }
    }

}
