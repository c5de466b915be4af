/*
 * Simulates an E21 electric water heater with no real device behind it. loadDeviceInternal seeds
 * one ElectricWaterHeaterMachine with fixed values and indexes its fields by name, and both
 * setValue overloads then edit that same object. Vararg calls go through a PublishSubject and a
 * 500 ms debounce, and the list overload applies the surviving batch on the main thread.
 * loadDeviceInternal must run first, since device is lateinit.
 */
package com.pelralia.rinnai.webview.electrichotwater

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.db.entity.ElectricWaterHeaterMachine
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.subjects.PublishSubject

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

class VirtualE21EletricHotWaterMachineModel(app: Application) : ElectricHotWaterMachineModel(app) {

    private val isVirtual = true
    override fun isVirtual(): Boolean {
        return isVirtual
    }

    //classID
    override val classId: String
        get() = Product.E20.classId

    /**
     * Filled by loadDeviceInternal with every declared field of ElectricWaterHeaterMachine, made
     * accessible, so setValue can write ids it has no branch for.
     */
    private val fieldMap = HashMap<String, Field>()
    private lateinit var device: ElectricWaterHeaterMachine
    override fun loadDeviceInternal(mac: String): LiveData<ElectricWaterHeaterMachine> {
        val classId = this.classId
        val product = PRODUCT_ALL[this.classId]
        val aliasName = product?.aliasName ?: "电热水器"
        device = ElectricWaterHeaterMachine(
            "",
            mac,
            false,
            "",
            classId,
            "1",
            aliasName,
            "00",
            "0",
            "",
            "01",
            "05",
            "00",
            "01",
            "283750",
            "23",
            "01",
            "0508050d1e" +"05" + "091e0f2d" +"00" +"080f0d1e" +"00" +"091e0f2d" +"00" +"080f0d1e",
            "0100",
            "01000000",
            "0",
            "1",
            "1"
        )

        ElectricWaterHeaterMachine::class.java.declaredFields.forEach {
            it.isAccessible = true
            fieldMap[it.name] = it
        }
        return MutableLiveData(device)
    }

    /**
     * Out-of-range indexes return str unchanged, so callers need no bounds check.
     */
    fun replaceCharAt(str: String, i: Int, c: Char): String {
        if (i < 0 || i >= str.length) return str
        return str.substring(0, i) + c + str.substring(i + 1);
    }

    /**
     * Gives one uppercase hex digit per four bits after left-padding to a multiple of four;
     * "00010101" gives "15" and "101" gives "5". An empty or non-binary string throws
     * IllegalArgumentException.
     */
    fun binaryToHex(binary: String): String {
        val byteBinary = binary.trim().uppercase()
        // 检查输入是否为有效的二进制字符串
        if (!byteBinary.matches(Regex("[01]+"))) {
            throw IllegalArgumentException("无效的二进制字符串")
        }

        // 确保二进制字符串的长度是4的倍数，不足的话补零
        val paddedBinary = byteBinary.padStart(byteBinary.length + (4 - byteBinary.length % 4) % 4, '0')

        // 反转后从低位开始分组
        val reversedBinary = paddedBinary.reversed()

        // 每4位二进制数转换为1位十六进制数
        val hexDigits = reversedBinary.chunked(4).map {
            val chunk = it.reversed()
            val decimalValue = chunk.toInt(2)
            "0123456789ABCDEF"[decimalValue]
        }.reversed()

        return hexDigits.joinToString("")
    }

    override fun setValue(enl: List<ENL>) {
        enl.forEach {
            when(it.id){
                "ecoMode"->{
                    // On, this sets bit value 4 of operationMode and clears 8 and 16; off clears
                    // only 4. operationMode is read as hex and padded to 8 binary digits, so
                    // length minus addr counts from the low end. From "01": "00000001" becomes
                    // "00000101", stored as "05".
                    val index = if (it.data == "00") '0' else '1'
                    val bytes = device.operationMode.toInt(16).toString(2).padStart(8, '0')
                    val addr = 3
                    var connStr = replaceCharAt(bytes,bytes.length - addr,index)
                    if(index == '1'){
                        connStr = replaceCharAt(connStr,bytes.length - addr - 1,'0')
                        connStr = replaceCharAt(connStr,bytes.length - addr - 2,'0')
                    }
                    connStr = binaryToHex(connStr)
                    device.operationMode = connStr
                }
                "tankUpgrade"->{
                    // On, this sets bit 8, clears 4 and 16 and forces singleDualTank to "0"; from
                    // "05" it gives "00001001", stored as "09".
                    val index = if (it.data == "00") '0' else '1'
                    val bytes = device.operationMode.toInt(16).toString(2).padStart(8, '0')
                    val addr = 4
                    var connStr = replaceCharAt(bytes,bytes.length - addr,index)
                    if(index == '1'){
                        connStr = replaceCharAt(connStr,bytes.length - addr + 1,'0')
                        connStr = replaceCharAt(connStr,bytes.length - addr - 1,'0')
                        device.singleDualTank = "0"
                    }
                    connStr = binaryToHex(connStr)
                    device.operationMode = connStr
                }
                "bacteriostatic"->{
                    // On, this sets bit 16, clears 2 and 4 but leaves 8, and forces singleDualTank
                    // to "0"; from "05" it gives "00010001", stored as "11".
                    val index = if (it.data == "00") '0' else '1'
                    val bytes = device.operationMode.toInt(16).toString(2).padStart(8, '0')
                    val addr = 5
                    var connStr = replaceCharAt(bytes,bytes.length - addr,index)
                    if(index == '1'){
                        connStr = replaceCharAt(connStr,bytes.length - addr + 2,'0')
                        connStr = replaceCharAt(connStr,bytes.length - addr + 1,'0')
                        device.singleDualTank = "0"
                    }
                    connStr = binaryToHex(connStr)
                    device.operationMode = connStr
                }
                "fofMark" -> {
                    // Stores the inverse: "00" becomes "01" and anything else "00", as fofMarkPush
                    // does for fofPushStatus.
                    if (it.data == "00") {
                        device.fofMark = "01"
                    } else {
                        device.fofMark = "00"
                    }
                }
                "hotWaterTempSetting" -> {
                    // A fixed suffix is appended, so "28" is stored as "283750", the seeded form.
                    device.hotWaterTempSetting = it.data + "3750"
                }
                "fofMarkPush" -> {
                    if (it.data == "00") {
                        device.fofPushStatus = "01"
                    } else {
                        device.fofPushStatus = "00"
                    }
                }
                "singleDualTank" -> {
                    device.singleDualTank = it.data
                }
                //工作模式
                "operationMode" -> {
                    device.operationMode = it.data
                }
                else -> {
                    // Ids with no matching field, or whose field is not a String, are ignored.
                    fieldMap[it.id]?.takeIf { f -> f.type == String::class.java }?.set(device, it.data)
                }
            }
        }
        // Posts once after the whole batch, from the main thread.
        model.postValue(device)
    }


    /**
     * A burst of calls yields only its last batch, once 500 ms pass with no newer one; earlier
     * batches are dropped, not merged.
     */
    @SuppressLint("CheckResult")
    private val pub = PublishSubject.create<List<ENL>>()
    override fun setValue(vararg enl: ENL) {
        pub.onNext(enl.toList())
    }

    /**
     * Runs after pub exists because initializers run in textual order. debounce delivers on an
     * RxJava background scheduler, so the batch moves to the main Looper first.
     */
    init {
        pub.debounce(500, TimeUnit.MILLISECONDS).subscribe {
            Handler(Looper.getMainLooper()).post { setValue(it) }
        }
    }
}
