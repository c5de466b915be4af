/*
 * Shows two status items for a device: a pressure reading with one decimal and an indicator image.
 * refreshStatus derives both from operationMode bits and the hex waterPressure field.
 * canNotControl hides the reading and sets the same image as the bit-clear case.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import java.math.RoundingMode
import java.text.DecimalFormat

class Q85StatusBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        addView(
            LayoutInflater.from(
                context
            ).inflate(2131493081, this, false)
        )
    }

    /**
     * Truncates to one decimal: 1234 thousandths shows as 1.2, never 1.3.
     */
    private val decimalFormat = DecimalFormat("0.0").also {
        it.roundingMode = RoundingMode.FLOOR
    }


    @SuppressLint("SetTextI18n")
    fun refreshStatus(deviceEntity: DeviceEntity) {
        // The reading shows only while checkBitQ85 bit 1 is clear. The hex value is divided by
        // 1000, so 0x5DC = 1500 shows 1.5, and a null waterPressure shows 0.0.
        if (!deviceEntity.operationMode.checkBitQ85(1)) {
            findViewById<TextView>(R.id.water_temperature).text =
                decimalFormat.format((deviceEntity.waterPressure ?: "0").toInt(16) / 1000.0)
            findViewById<TextView>(R.id.water_temperature).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.water_unit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.water_temperature).visibility = View.GONE
            findViewById<ImageView>(R.id.water_unit).visibility = View.GONE
        }
        // checkBitQ85 bit 18 chooses between two drawables for anti_freeze_light.
        if (deviceEntity.operationMode.checkBitQ85(18)) findViewById<ImageView>(R.id.anti_freeze_light).setImageResource(2131231076) else findViewById<ImageView>(R.id.anti_freeze_light).setImageResource(
            2131231075
        )
    }

    fun canNotControl() {
        findViewById<TextView>(R.id.water_temperature).visibility = View.GONE
        findViewById<ImageView>(R.id.water_unit).visibility = View.GONE
        // Same image that refreshStatus sets when bit 18 is clear.
        findViewById<ImageView>(R.id.anti_freeze_light).setImageResource(2131231075)
    }

}
