/*
 * Shows a cooker's purchase date and lifespan end date, first from the launching intent's extras
 * and then from dates picked through CookBuyTimeViewModel. For a virtual device a picked date is
 * applied only on screen, with the lifespan year set eight years later. For a real device the date
 * is sent to deviceService, and both labels take the server's values. Tapping the contact row
 * opens PhoneCallPickerDialog. Tapping the manual row opens InstructionPDFActivity with the device
 * mac, or shows a toast for virtual devices.
 */
package com.pelralia.rinnai.webview.cook

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.v2.wifi.CookBuyTimeViewModel
import com.pelralia.xingxing.uikit.util.singleClick

import io.reactivex.functions.Consumer

import kotlin.properties.Delegates

class CookServiceActivity : BaseActivityV2() {
    lateinit var mac:String
    private lateinit var timeViewModel: CookBuyTimeViewModel
    /**
     * Delegates.notNull throws if this is read before it is assigned, so it is set in onCreate
     * before the observer and click handlers are registered.
     */
    var isVirtual by Delegates.notNull<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timeViewModel = ViewModelProvider(this).get(CookBuyTimeViewModel::class.java)
        setContentView(R.layout.cook_activity_service)
        val buyTime = intent.getStringExtra("buyTime")
        val lifespanTime = intent.getStringExtra("lifespanTime")
        // A missing extra yields null, and toString() turns that into the text "null" instead of
        // throwing.
        mac=intent.getStringExtra("mac").toString()
        isVirtual=intent.getBooleanExtra("isVirtual",false)
        findViewById<TextView>(R.id.device_buytime).text = buyTime
        findViewById<TextView>(R.id.lifespan_time).text = lifespanTime

        timeViewModel.selectedData.observe(this) { newValue ->
            Log.d("selectedData", "新值：${newValue}")

            // Virtual devices have no server record, so the picked date is shown directly and the
            // lifespan is derived here.
            if (isVirtual) {
                findViewById<TextView>(R.id.device_buytime).text = newValue
                // The value must start with four digits: for "2020-05-01" the year 2020 becomes
                // 2028 and the rest is kept, giving "2028-05-01". A shorter or non-numeric prefix
                // makes substring or parseInt throw.
                val str=newValue.substring(0,4)
                val cStr=(Integer.parseInt(str)+8).toString()
                val ecStr=newValue.substring(4)
                val returnStr=cStr+ecStr
                findViewById<TextView>(R.id.lifespan_time).text = returnStr
            }else{
                // The labels are not updated here; they change only when the server answers in
                // modifyBuyTime.
                modifyBuyTime(newValue)
            }
        }

        findViewById<LinearLayout>(R.id.service_contact).setOnClickListener {
            singleClick {
                callPhone()
            }
        }

        findViewById<LinearLayout>(R.id.introduction_select).setOnClickListener {
            singleClick {
                //判断是不是虚拟设备，不能查看说明书
                if(isVirtual){
                    Toast.makeText(baseContext,"虚拟设备不能查询说明书！",Toast.LENGTH_SHORT).show()
                }else{
                    val intent = Intent(this, InstructionPDFActivity::class.java)
                    intent.putExtra("toolbartitle", "说明书查询")
                    intent.putExtra("mac", mac)
                    startActivity(intent)
                }
            }
        }

        findViewById<LinearLayout>(R.id.device_buytime_tab).setOnClickListener {
            singleClick {
            }
        }
    }

    private fun modifyBuyTime(newTime:String){
        val map = mapOf(
            "mac" to mac,
            "buyTime" to newTime
        )
        // On a successful reply, both labels show the server's buyTime and lifespanTime, or an
        // empty string when data or a key is absent. On an unsuccessful reply, the previous text
        // stays.
        deviceService.setUserSelectedType(map).execute(Consumer { bean->
            if (bean.success) {
                findViewById<TextView>(R.id.device_buytime).text = bean.data?.get("buyTime") ?: ""
                findViewById<TextView>(R.id.lifespan_time).text = bean.data?.get("lifespanTime") ?: ""
            }
        })
    }

    internal fun callPhone() {
        val dialog = PhoneCallPickerDialog()
        dialog.show(supportFragmentManager, dialog.tag)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
