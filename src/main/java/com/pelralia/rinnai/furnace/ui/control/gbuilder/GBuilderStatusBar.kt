/*
 * Shows a device's status strip: a water pressure reading with its unit icon, and three indicator
 * icons that each follow one bit of the device's operationMode. The caller passes a DeviceEntity
 * to refreshStatus whenever device data changes, and calls canNotControl to put every element back
 * to its unlit state. The view keeps no device state of its own between calls.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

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

class GBuilderStatusBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
): FrameLayout(context, attrs, defStyleAttr) {

    private val waterTemperature:TextView
    /**
     * Both formats use FLOOR rounding, set in init, so readings are cut off rather than rounded:
     * 1.239 shows as 1.2, never 1.3.
     */
    private val decimalFormat = DecimalFormat("0.0")
    private val decimalFormatP = DecimalFormat("0")

    init {
        // The layout is inflated without attaching and then added as a single child; it has to be
        // added before the findViewById calls below can find its views.
        addView(LayoutInflater.from(context).inflate(R.layout.gbulider_status_bar, this, false))
        waterTemperature = findViewById(R.id.water_temperature)
        decimalFormat.roundingMode = RoundingMode.FLOOR
        decimalFormatP.roundingMode = RoundingMode.FLOOR
    }

    fun refreshStatus(deviceEntity: DeviceEntity) {
        // When bit 17 is set, the reading and its unit icon are hidden. Otherwise, if
        // isOK(waterPressureUnit) is exactly false, the value is divided by 1000, shown with one
        // decimal and given the MPa icon; in every other case it is divided by 10 and shown as a
        // whole number. Example: "04D2" is 1234, giving "1.2" in the first case and "123" in the
        // second. A null pressure reads as 0.
        if (!checkBit(deviceEntity.operationMode, 17)) {
            // Water pressure is reported as a hex string
            findViewById<TextView>(R.id.water_temperature).text =
                (if (isOK(deviceEntity.waterPressureUnit) == false) decimalFormat else decimalFormatP).format((deviceEntity.waterPressure ?: "0").toInt(16) / (if (isOK(deviceEntity.waterPressureUnit) == false) 1000.0 else 10.0))
            findViewById<ImageView>(R.id.water_unit).setImageResource(if (isOK(deviceEntity.waterPressureUnit) == false) R.drawable.ic_mpa else R.drawable.ic_indicator_warter_status_p)
            findViewById<TextView>(R.id.water_temperature).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.water_unit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.water_temperature).visibility = View.GONE
            findViewById<ImageView>(R.id.water_unit).visibility = View.GONE
        }


        // Each indicator shows its lit drawable while its bit is set and its plain drawable
        // otherwise; bits 2, 3 and 9 drive the three icons in turn.
        if (checkBit(deviceEntity.operationMode, 2)) {
            findViewById<ImageView>(R.id.anti_freeze_light).setImageResource(R.drawable.ic_indicator_protect_light)
        } else {
            findViewById<ImageView>(R.id.anti_freeze_light).setImageResource(R.drawable.ic_indicator_protect)
        }

        if (checkBit(deviceEntity.operationMode, 3)) {
            findViewById<ImageView>(R.id.sensor_light).setImageResource(R.drawable.ic_indicator_sensor_light)
        } else {
            findViewById<ImageView>(R.id.sensor_light).setImageResource(R.drawable.ic_indicator_sensor)
        }


        if (checkBit(deviceEntity.operationMode, 9)) {
            findViewById<ImageView>(R.id.lock_light).setImageResource(R.drawable.ic_indicator_lock_light)
        } else {
            findViewById<ImageView>(R.id.lock_light).setImageResource(R.drawable.ic_indicator_lock)
        }
    }

    /**
     * Matches the unset branch of every check in refreshStatus: the pressure reading and unit are
     * gone and all three indicators are plain.
     */
    fun canNotControl() {
        findViewById<TextView>(R.id.water_temperature).visibility = View.GONE
        findViewById<ImageView>(R.id.water_unit).visibility = View.GONE
        findViewById<ImageView>(R.id.anti_freeze_light).setImageResource(R.drawable.ic_indicator_protect)
        findViewById<ImageView>(R.id.sensor_light).setImageResource(R.drawable.ic_indicator_sensor)
        findViewById<ImageView>(R.id.lock_light).setImageResource(R.drawable.ic_indicator_lock)
    }

}
