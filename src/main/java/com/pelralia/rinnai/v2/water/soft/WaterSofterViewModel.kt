/*
 * Sends commands to a water softener on top of DeviceViewModel. The device is loaded by MAC from
 * the dao as LiveData. forceRegen and reGenStartTime each wrap one field-value pair in an ENL list
 * and pass it to the inherited setValue.
 */
package com.pelralia.rinnai.v2.water.soft

import android.app.Application

import androidx.lifecycle.LiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.WaterSofter
import com.pelralia.rinnai.v2.water.DeviceViewModel

class WaterSofterViewModel(private val app: Application) : DeviceViewModel<WaterSofter>(app) {

    override fun isVirtual(): Boolean = false

    override fun loadDeviceInternal(mac: String): LiveData<WaterSofter> {
        return dao.findWaterSofterByMac(mac)
    }

    fun forceRegen() {
        setValue("forceRegen","01")
    }
    fun reGenStartTime(hour: Int, minute: Int) {
        // Hour and minute are sent as two-digit hex joined by a comma, so 13:05 becomes "0d,05".
        val hexH = hour.toString(16).padStart(2, '0')
        val hexM = minute.toString(16).padStart(2, '0')
        setValue("regenStartTime","$hexH,$hexM")
    }

    private fun setValue(field: String, value: String){
        setValue(mutableListOf<ENL>().also {
            it.add(ENL(field, value))
        })
    }

    companion object {
        val SOFT_MODE_WORK = "0"  //工作中
        val SOFT_MODE_REGEN = "1"  //再生中
        val SOFT_MODE_ERROR = "2"  //故障中/检修中
        val SOFT_MODE_OFF = "3"  //关机
    }

}
