/*
 * Simulated heat pump unit backed by one in-memory device instead of a remote one.
 * loadDeviceInternal takes the first entry of
 * VirtualHeaterPumperThermostatModel.virtualHeaterPumperList, which must already hold a device, or
 * the !! and [0] throw. setValue then edits that object field by field and posts it to model, so
 * the screen updates without any network traffic. Commands that arrive before loadDeviceInternal
 * has run change nothing.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import java.util.Locale

class VirtualHeatPumperMachineModel(app: Application) : HeaterPumperMachineModel(app) {

    private var device:HeatPumperMachine20? = null

    override fun isVirtual(): Boolean = true

    override fun loadDeviceInternal(mac: String): LiveData<HeatPumperMachine20> {
        val h =  VirtualHeaterPumperThermostatModel.virtualHeaterPumperList.value!![0]

        this.device = h
        return MutableLiveData(h)
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            device?.let { device ->
                when (it.id) {
                    "hpUnitPower" -> {
                        // 开关机
                        val power = device.hpUnitPower
                        // A null hpUnitPower ignores the command. Values above 1 in decimal, such
                        // as "80", keep that form, so "00" stores "80" and anything else stores
                        // "81"; smaller values take the data as is.
                        if (power != null) {
                            if (power.toInt() > 1) {
                                device.hpUnitPower = if (it.data == "00") "80" else "81"
                            } else {
                                device.hpUnitPower = it.data
                            }
                        }
                    }
                    "hpUnitOperationMode" -> {
                        // The current mode, "01" by default, is read as hex and padded to 8 bits,
                        // with index 0 as the top bit. "00" to "02" set the low four bits to 0001,
                        // 1000 or 1001, and "00" also clears index 2. "03" to "05" toggle index 0,
                        // 1 or 2; "04" also clears index 2, and "05" clears index 1.
                        if (hpHaiXin()) {
                            val info = (device.hpUnitOperationMode ?: "01")
                            val binaryString = Integer.toBinaryString(info.toInt(16))
                            println("二进制: $binaryString")
                            // 补零到8位
                            val eightBits = binaryString.padStart(8, '0')

                            println("8位二进制: $eightBits")
                            // 按模式修改各个二进制位
                            var lastFourBits = eightBits
                            if (it.data == "00") {
                                lastFourBits = lastFourBits.replaceRange(startIndex = 4, endIndex = 8, replacement = "0001")
                                lastFourBits = lastFourBits.replaceRange(startIndex = 2, endIndex = 3, replacement = "0")
                            }
                            if (it.data == "01") {
                                lastFourBits = lastFourBits.replaceRange(startIndex = 4, endIndex = 8, replacement = "1000")
                            }

                            if (it.data == "02") {
                                lastFourBits = lastFourBits.replaceRange(startIndex = 4, endIndex = 8, replacement = "1001")
                            }

                            if (it.data == "03") {
                                lastFourBits = flipBitAtPosition(lastFourBits, 0)

                            }
                            if (it.data == "04") {
                                lastFourBits = flipBitAtPosition(lastFourBits, 1)
                                lastFourBits = lastFourBits.replaceRange(startIndex = 2, endIndex = 3, replacement = "0")
                            }
                            if (it.data == "05") {
                                lastFourBits = flipBitAtPosition(lastFourBits, 2)
                                lastFourBits = lastFourBits.replaceRange(startIndex = 1, endIndex = 2, replacement = "0")
                            }

                            // The result is stored as uppercase hex with no padding: mode "08"
                            // with data "00" becomes 00000001 and is stored as "1", and "01" with
                            // data "03" becomes 10000001 and is stored as "81".
                            device.hpUnitOperationMode = lastFourBits.toInt(2).toString(16).uppercase(Locale.ROOT)
                            Log.i("hpUnitOperationMode:", device.hpUnitOperationMode + " ~ " + lastFourBits)
                        } else {
                            // Only "00" maps to "01"; every other value stores "08".
                            if (it.data == "00") {
                                device.hpUnitOperationMode = "01"
                            } else {
                                device.hpUnitOperationMode = "08"
                            }
                        }
                    }
                    "hpUnitHotTempSetting" -> {
                        // Both temperature settings read the data as hex and store four lowercase
                        // hex digits, so "1A" becomes "001a". Unparsable data falls back to 20 and
                        // is stored as "0014".
                        var temperatures = (it.data.toIntOrNull(16) ?: 20) * 1
                        device.hpUnitHotTempSetting = temperatures.toString(16).padStart(4, '0')
                    }

                    "hpUnitColdTempSetting" -> {
                        var temperatures = (it.data.toIntOrNull(16) ?: 20) * 1
                        device.hpUnitColdTempSetting = temperatures.toString(16).padStart(4, '0')
                    }
                }
                // The device is posted after every entry, including ids not handled above.
                model.postValue(device)
            }
        }
    }

    /**
     * Position counts from the left end of the string. It throws IllegalArgumentException when the
     * position is out of range or the character there is not 0 or 1. For example, flipping index 0
     * of "00001000" gives "10001000".
     */
    fun flipBitAtPosition(binary: String, position: Int): String {
        if (position < 0 || position >= binary.length) {
            throw IllegalArgumentException("位置 $position 超出范围 [0, ${binary.length - 1}]")
        }
        return binary.mapIndexed { index, bit ->
            when {
                index == position -> when (bit) {
                    '0' -> '1'
                    '1' -> '0'
                    else -> throw IllegalArgumentException("位置 $position 不是有效的二进制位")
                }
                else -> bit
            }
        }.joinToString("")
    }
}
