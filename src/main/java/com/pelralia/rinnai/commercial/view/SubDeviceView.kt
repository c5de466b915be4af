/*
 * Shows one sub-device row: an image, a name, a state text and a tank temperature drawn through
 * the nested SingleDataView rightSdv.
 */
package com.pelralia.rinnai.commercial.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R

import kotlinx.android.synthetic.main.view_sub_device_single.view.*

class SubDeviceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sub_device_single,this,true)
    }

    private val resMap= mapOf(
        "00" to R.drawable.ic_ext_fur_whp510,
        "01" to R.drawable.ic_ext_fur_whp55
    )

    // imgRes must be a drawable resource id, since it is passed directly to setImageResource.
    fun putData(imgRes: Int, name: String, state: String, temp: String){
        deviceImg.setImageResource(imgRes)
        deviceNameTv.text = name

        statezTv.text = state

        // The temperature always uses mode 0, showing the value with unitTv under the fixed name
        // "水箱温度". Its colour is color_text_value only when temp is exactly "- -"; any other temp
        // uses the colour resource with the literal id.
        rightSdv.putData(temp,"水箱温度","",0,
            if (temp =="- -") ContextCompat.getColor(context,R.color.color_text_value)
            else ContextCompat.getColor(context,2131099715),0,false
        )

    }
}
