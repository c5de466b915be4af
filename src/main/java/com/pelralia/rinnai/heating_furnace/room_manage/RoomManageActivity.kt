/*
 * Shows the devices bound to one parent device, chosen by the "device_mac" intent extra, and lets
 * the user unbind them or start binding more. The parent's database row is observed as LiveData.
 * Each time it emits, its comma-separated childMac field is split into a list, those devices are
 * looked up, and the result is passed to the adapter, which also decides between the empty view
 * and the list. Unbinding asks for confirmation, calls the server, then publishes an MQTT message
 * on the parent's topic and refreshes the model's device list. Adding fetches the devices that can
 * be bound from the server, then either shows an add-device dialog or opens CanBindDeviceActivity.
 */
package com.pelralia.rinnai.heating_furnace.room_manage

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.UnOrBindEvent
import com.pelralia.rinnai.furnace.bean.UnOrBindType
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.ControlModel
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showAddDeviceDialog
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.util.singleClick
import com.pelralia.xingxing.uikit.util.toJson
import kotlinx.android.synthetic.main.activity_room_manage.*

class RoomManageActivity : BaseActivityV2() {
    companion object {
        /**
         * The extra key here must match the one deviceMac reads, or deviceLiveData fails on its
         * non-null assertion.
         */
        fun show(c: Context, devId: String) {
            val intent = Intent(c, RoomManageActivity::class.java)
            intent.putExtra("device_mac", devId)
            c.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_room_manage

    override val myToolbarTitle: String? = "房间管理"

    // Evaluated on first use; a missing extra only fails later, when deviceLiveData asserts it is
    // non-null.
    private val deviceMac: String? by lazy {
        intent!!.getStringExtra("device_mac")
    }

    internal val model: ControlModel by lazy {
        ViewModelProviders.of(this).get(ControlModel::class.java)
    }
    // Created on first access in onCreate and shared by the observer, publisUnBind and
    // actionAddRoom; requires RinnaiDatabase.INSTANCE to be already set.
    private val deviceLiveData: LiveData<DeviceEntity> by lazy {
        RinnaiDatabase.INSTANCE!!.deviceDao().findDevice2(deviceMac!!)
    }

    private val adapter: RoomManageAdapter by lazy {
        RoomManageAdapter(this).apply {
            // The position argument is ignored; only the device is used for the server call and
            // the refresh.
            unBind = { pos, device: DeviceEntity ->
                showV2AlertDialog(this@RoomManageActivity, "确定解绑此设备吗？", "解绑", "取消", null,
                        listener = DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // The dialog is dismissed for either button, but only the positive
                            // button unbinds.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                deviceService.unBindDevice(device.id)
                                        .executeWithDefault(this@RoomManageActivity) {
                                            // Runs in the success block passed to
                                            // executeWithDefault, so the MQTT message follows the
                                            // server call.
                                            publisUnBind(device.mac)
                                            // The predicate matches the unbound device itself or
                                            // its parent, e.g. mac "B" with parentMac "A" matches
                                            // entries whose mac is "B" or "A".
                                            model.getDeviceList {
                                                (it.mac == device.mac) || (it.mac == device.parentMac)
                                            }
                                        }
                            }
                        })

            }
        }
    }


    //解绑设备
    internal fun publisUnBind(devId: String) {
        // The topic uses the parent's mac from the current LiveData value, while devId goes into
        // the payload; if the row has not loaded yet, nothing is published.
        val id = deviceLiveData.value?.mac
        if (id != null) {
            MQTTHelper.instance
                    ?.publish(
                            topic = "rinnai/SR/01/SR/$id/sys/",
                            payload = UnOrBindEvent
                                                    (
                                            type = UnOrBindType.UnBind.v,
                                            deviceid = devId,
                                            owner = KEY_REPOSITORY.PHONE_NUMBER,
                                            It = System.currentTimeMillis().toString()
                                            ).toJson()
                    ) {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar add item and addRoomTv both lead to actionAddRoom.
            R.id.menuAdd -> {
                actionAddRoom()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addRoomTv.setOnClickListener { actionAddRoom() }
        listRv.adapter = adapter
        // Each change to the parent row re-runs the lookup. For example, childMac "A,B" queries
        // ["A","B"], and a null childMac gives an empty list and the empty view.
        deviceLiveData.observe(this) {
            RinnaiDatabase.INSTANCE!!.deviceDao().findBindThermostat2(it.childMac?.split(',')
                    ?: emptyList()).apply {
                // Copied into a new ArrayList because resetData takes that type.
                adapter.resetData(ArrayList(this))
                updateListUI(this)
            }
        }
    }

    private fun updateListUI(list: List<DeviceEntity>?) {
        if (list.isNullOrEmpty()) {
            bgRel.visibility = View.VISIBLE
            listRv.visibility = View.GONE
        } else {
            bgRel.visibility = View.GONE
            listRv.visibility = View.VISIBLE
        }
    }

    private fun actionAddRoom() {
        // Does nothing until the parent row has loaded; singleClick wraps the server request.
        deviceLiveData.value?.run {
            singleClick {
                checkCanBindDevice(this)
            }
        }
    }

    private fun checkCanBindDevice(device: DeviceEntity) {
        deviceService.getCanBindDeviceList(device.id)
                .netWorkMode({
                    if (it.success) {
                        var canBindDeviceList = it.data
                        // For a HeatPumperThermostat parent, only candidates whose deviceType
                        // equals that same classId are kept.
                        if (device.classID == Product.HeatPumperThermostat.classId) {
                            canBindDeviceList = canBindDeviceList?.filter { f ->
                                f.deviceType == Product.HeatPumperThermostat.classId
                            }
                        }
                        // Both null data and a list emptied by the filter lead to the add-device
                        // dialog.
                        if (canBindDeviceList.isNullOrEmpty()) {
                            showAddDeviceDialog(this@RoomManageActivity)
                        } else {
                            CanBindDeviceActivity.show(this@RoomManageActivity, canBindDeviceList, device.id)
                        }
                    } else
                        makeToast(it.message)
                })
    }


}
