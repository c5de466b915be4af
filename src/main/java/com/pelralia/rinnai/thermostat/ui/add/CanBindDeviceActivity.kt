/*
 * Lists the devices whose ids were passed in by show, lets the user check some, and binds them to
 * the device named by DEVICE_MAC. Tapping sureBtn picks a target MAC and an id string based on the
 * device's class, then calls BindModel.bind. When model.succeed fires, those same mac and devices
 * fields feed the MQTT bind event, the device list is fetched again and the page closes.
 */
package com.pelralia.rinnai.thermostat.ui.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.CanBindDev
import com.pelralia.rinnai.furnace.bean.UnOrBindEvent
import com.pelralia.rinnai.furnace.bean.UnOrBindType
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.util.toJson

class CanBindDeviceActivity : BaseActivityV2() {
    private val listRv by lazy {
        findViewById<RecyclerView>(R.id.listRv)
    }


    private val sureBtn by lazy {
        findViewById<TextView>(R.id.sureBtn)
    }

    companion object {
        /**
         * The target device's id goes under DEVICE_MAC and the candidates' ids under DEVICE_LIST;
         * candidates with a null id are dropped.
         */
        fun show(c: Context, list: List<CanBindDev>,deviceId: String) {
            c.startActivity(Intent(c, CanBindDeviceActivity::class.java).apply {
                putExtra("DEVICE_MAC",deviceId)
                putStringArrayListExtra("DEVICE_LIST",ArrayList<String>().apply {
                    list.forEach {
                        it.id?.let { id -> add(id) }
                    }
                })
            })
        }
    }


    /**
     * If the extra is missing, this falls back to an empty list and the deviceMac below to an
     * empty string.
     */
    private val deviceList by lazy {
        intent.getStringArrayListExtra("DEVICE_LIST")?: listOf()
    }

    private val deviceMac by lazy {
        intent.getStringExtra("DEVICE_MAC")?: ""
    }



    private val model: BindModel by lazy {
        ViewModelProviders.of(this)[BindModel::class.java]
    }

    override fun getLayoutId(): Int = 2131492899

    override val myToolbarTitle: String? = "可绑定的设备"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows each message the model posts as a toast.
        model.msg.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // The order matters here: publisBind reads the mac and devices set by the last click, and
        // that must happen before the page closes.
        model.succeed.observe(this) {
           publisBind()
            model.getList()
            finishPage()
        }
        // With no stored record for the target device, or no database instance, there is nothing
        // to bind to, so the page closes at once.
        val dev=RinnaiDatabase.INSTANCE?.deviceDao()?.findDeviceById(deviceMac)
        if (dev==null){
            finishPage()
            return
        }
        // The adapter reports whether any row is checked, and that turns sureBtn on or off.
        val adapter = CanBindDeviceAdapter(dev){
            sureBtn.isEnabled=it
        }
        listRv.adapter=adapter
        // Only stored devices whose id was passed in are listed; the set keeps each contains check
        // cheap.
        val list=deviceList.toSet()
        adapter.resetData(RinnaiDatabase.INSTANCE?.deviceDao()?.findAll2()?.filter {
            list.contains(it.id)
        }?: listOf())


            sureBtn.setOnClickListener {
               val result= adapter.result
               // If nothing is checked, no request is sent.
               if (result.isEmpty()) return@setOnClickListener
               // Binding is sent to the MAC of the controlling side; the other side's ids go in "devices"
               when (dev.classID) {
                   // A thermostat binds onto the checked device: the request goes to the first
                   // checked device's MAC and carries the thermostat's own id.
                   Product.Thermostat.classId,Product.Thermostat_whrf.classId -> {
                       mac=result[0].mac
                       devices=dev.id
                   }
                   Product.HeatPumperThermostat.classId -> {
                       // A heat pump thermostat with controller number "00" that binds heat pump
                       // thermostats sends to its own MAC with all checked ids; otherwise it acts
                       // like a plain thermostat. Only result[0]'s class is tested here.
                       if (result[0].classID==Product.HeatPumperThermostat.classId&&dev.controllerNumber=="00"){
                           mac=dev.mac
                           devices=result.let {
                               // Each id is prefixed with a comma and the first comma is cut off.
                               // For example, ids a and b build ",a,b" and give "a,b".
                               val dStr = StringBuilder().apply {
                                   it.forEach {
                                       append(",")
                                       append(it.id)
                                   }
                               }
                               dStr.substring(1)
                           }
                       } else {
                           mac=result[0].mac
                           devices=dev.id
                       }
                   }
                   else -> {
                       // Any other class is the controlling side, so it sends to its own MAC and
                       // lists every checked id.
                       mac=dev.mac
                       devices=result.let {
                           val dStr = StringBuilder().apply {
                               it.forEach {
                                   append(",")
                                   append(it.id)
                               }
                           }
                           dStr.substring(1)
                       }
                   }
               }
                model.bind(mac,devices)
            }
    }

    /**
     * These are set by the sure click and read later by publisBind; they keep their values until
     * the next click.
     */
    private var mac =""
    private var devices:String = ""

    private fun finishPage(){
        finish()
    }

    private fun publisBind() {
        // An empty MAC means no bind was started from this page, so no event is published.
        if (mac.isEmpty()) return
        // The topic uses the same MAC as the bind request. The payload carries the owner's phone
        // number, the id string and the current time in milliseconds.
        MQTTHelper.instance?.publish(
            "rinnai/SR/01/SR/$mac/sys/", UnOrBindEvent(
                type = UnOrBindType.Bind.v,
                owner = KEY_REPOSITORY.PHONE_NUMBER,
                deviceid = devices,
                It = System.currentTimeMillis().toString()
            ).toJson()
        ) {

        }

    }
}
