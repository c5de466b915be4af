/*
 * Shows a device's temperature and mode icon in a LinearLayout that holds one of two layouts, each
 * inflated once at construction. One is a horizontal temperature row; the other is a vertical
 * bathtub block that adds a volume reading. Assigning mode clears the children, adds whichever
 * layout fits, and repaints it through offPower, outLine, setTemperature or setBathtub. The same
 * inflated views are reused across assignments, so any text or colour a helper leaves untouched
 * keeps what the previous mode set.
 */
package com.pelralia.rinnai.ripple.view.control.machine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.ripple.R

/**
 *  注释:   机器状态下  温度+模式/浴缸模式 2x2
 **/
class MachineTemperatureView  @JvmOverloads constructor(context: Context,
                                                        attrs:AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : LinearLayout(context,attrs,defStyleAttr) {

    /**
     * Inflated with attachToRoot false, so nothing is added yet. The mode setter adds one of the
     * two layouts at a time.
     */
    private val mView = LayoutInflater.from(context).inflate(R.layout.v_machine_temperature,this,false)

    private val bathtubView = LayoutInflater.from(context).inflate(R.layout.v_bathtub_temperature,this,false)
    /**
     *  1.温度
     *  2.模式 图标
     *  3.℃符号
     * */
    private val mTemperature: TextView = mView.findViewById(R.id.vmt_temperature_txt)

    /**
     * The bathtub layout uses the same IDs as the temperature row, so each view is looked up in
     * its own inflated root.
     */
    private val bTemperature: TextView = bathtubView.findViewById(R.id.vmt_temperature_txt)

    private val bVolume : TextView = bathtubView.findViewById(R.id.vmt_volume_txt)

    private val mModeSymbol: ImageView = mView.findViewById(R.id.vmt_mode_img)

    private val bModeSymbol : ImageView = bathtubView.findViewById(R.id.vmt_mode_img)

    private val mTemperatureSymbol: TextView = mView.findViewById(R.id.vmt_temperature_symbol_txt)

    private val bTemperatureSymbol : TextView = bathtubView.findViewById(R.id.vmt_temperature_symbol_txt)

    private val bTip: TextView = bathtubView.findViewById(R.id.vmt_bathtub_txt)

    private val bL: TextView = bathtubView.findViewById(R.id.vmt_bathtub_L_img)


    /**
     * Setting mode picks a display in this order: offline first, whatever the value; then
     * OFF_POWER; then the three bathtub values; everything else uses the temperature row. field is
     * assigned first, so reads of mode below see the new value.
     */
    var mode: MachineMode = MachineMode(value = MachineModeValue.NORMAL_MODE)
        set(value) {
            field = value
            removeAllViews()
            when{
                !mode.isOnline -> { addMView();outLine() }

                mode.value == MachineModeValue.OFF_POWER -> { addMView();offPower() }

                mode.value in listOf(
                    MachineModeValue.BATHTUB_MODE,
                    MachineModeValue.BEAUT_BATHTUB,
                    MachineModeValue.ADD_PUSH_BATHTUB) -> { addBathtubView()   ;setBathtub(mode.temperatureValue,mode.volumeValue)
                    // The icon is set after setBathtub, so this mode-specific choice replaces the
                    // plain bathtub icon that setBathtub sets.
                    bModeSymbol.setImageResource(when(mode.value){
                        MachineModeValue.BATHTUB_MODE -> R.drawable.symbol_bathtub_q
                        MachineModeValue.ADD_PUSH_BATHTUB -> R.drawable.symbol_push_bathtub_q
                        MachineModeValue.BEAUT_BATHTUB -> R.drawable.symbol_beaut_bathtub_q
                        else -> R.drawable.symbol_normal_q
                    })
                }
                else -> { addMView();setTemperature(mode.temperatureValue)
                    // This likewise overrides the normal icon set by setTemperature. When the
                    // temperature is 0, that call returns early and only the icon changes.
                    mModeSymbol.setImageResource(when(mode.value){
                        MachineModeValue.BATHTUB_MODE -> R.drawable.symbol_bathtub_q
                        MachineModeValue.SHOWER_MODE -> R.drawable.symbol_shower_q
                        MachineModeValue.MASSAGE_MODE -> R.drawable.symbol_massage_q
                        MachineModeValue.LOW_MODE -> R.drawable.symbol_low_mode_q
                        MachineModeValue.KITCHEN_MODE -> R.drawable.symbol_kitchen_q
                        MachineModeValue.BEAUT -> R.drawable.symbol_beaut_q
                        MachineModeValue.ADD_PUSH -> R.drawable.symbol_add_push_q
                        MachineModeValue.ADD_PUSH_MASSAGE -> R.drawable.symbol_push_massage_q
                        MachineModeValue.ADD_PUSH_BATHTUB -> R.drawable.symbol_push_bathtub_q
                        MachineModeValue.BEAUT_BATHTUB -> R.drawable.symbol_beaut_bathtub_q
                        else -> R.drawable.symbol_normal_q
                    })
                }
            }
        }

    /**
     * removeAllViews in the setter must run before this, because adding a view that still has a
     * parent throws.
     */
    private fun addMView(){
        orientation = HORIZONTAL

        addView(mView)
    }

    private fun addBathtubView(){

        orientation = VERTICAL

        addView(bathtubView)
    }

    /**
     * Power-off greys the number and the degree symbol with colour f_17 and shows dashes instead
     * of a value.
     */
    private fun offPower(){
        val color = ContextCompat.getColor(context,R.color.f_17)
        mModeSymbol.setImageResource(R.drawable.symbol_power_off_q)
        mTemperatureSymbol.setTextColor(color)
        mTemperature.setTextColor(color)
        mTemperature.text = " - -"
    }

    /**
     * Offline shows a mode-specific outline icon for five values and the normal outline for the
     * rest, then dims the text with f_24.
     */
    private fun outLine(){
        val color = ContextCompat.getColor(context,R.color.f_24)


        mModeSymbol.setImageResource(
            when(mode.value){
                MachineModeValue.BATHTUB_MODE -> R.drawable.symbol_bathtub_out_line
                MachineModeValue.SHOWER_MODE -> R.drawable.symbol_shower_out_line
                MachineModeValue.MASSAGE_MODE -> R.drawable.symbol_massage_out_line
                MachineModeValue.LOW_MODE -> R.drawable.symbol_low_mode_out_line
                MachineModeValue.KITCHEN_MODE -> R.drawable.symbol_kitchen_out_line
                else -> R.drawable.symbol_normal_out_line
            })

        mTemperatureSymbol.setTextColor(color)
        mTemperature.setTextColor(color)
        mTemperature.text = " - -"
    }

    /**
     * Returns early on 0, leaving whatever the bathtub views showed before.
     */
    private fun setBathtub(temperature:Int,volume:Int){
        if (temperature == 0) return
        /**  离线  根据模式进行填充*/
        val color = ContextCompat.getColor(context,R.color.f_24)
        val colorV = ContextCompat.getColor(context,R.color.f_21)
        val colorVL = ContextCompat.getColor(context,R.color.f_10)
        if (mode.isOnline){
            bTemperature.text = temperature.toString()
            bModeSymbol.setImageResource(R.drawable.symbol_bathtub_q)

            // Below 50 uses the cold colour, and 50 or above uses the hot one. For example, 42 is
            // cold and 50 is hot.
            if (temperature < 50){
                bTemperature.setTextColor(
                    ContextCompat.getColor(context,R.color.cold_17)
                )
            }else{
                bTemperature.setTextColor(
                    ContextCompat.getColor(context,R.color.hot_17)
                )
            }

            // Volume is shown as given, with no zero check of its own.
            bVolume.text = volume.toString()
            bVolume.setTextColor(ContextCompat.getColor(context,R.color.f_6))

            bTemperatureSymbol.setTextColor(colorV)
            bTip.setTextColor(colorVL)
            bL.setTextColor(colorVL)
        }else{
            bVolume.text = volume.toString()
            bL.setTextColor(color)
            bVolume.setTextColor(color)
            bTip.setTextColor(color)
            bTemperatureSymbol.setTextColor(color)
            bTemperature.setTextColor(color)
            bTemperature.text = " - -"
            bModeSymbol.setImageResource(R.drawable.symbol_bathtub_w)
        }
    }

    /** @param temperature  温度, 低于 50 为 cold, 否则为 hot  */
    private fun setTemperature(temperature: Int){

        // A temperature of 0 leaves the text, colours and icon as they were, so the row keeps what
        // the previous mode drew.
        if (temperature == 0) return

        val colorV = ContextCompat.getColor(context,R.color.f_21)

        mModeSymbol.setImageResource(R.drawable.symbol_normal_q)

        if (temperature < 50){
            mTemperature.setTextColor(
                ContextCompat.getColor(context,R.color.cold_17)
            )
        }else{
            mTemperature.setTextColor(
                ContextCompat.getColor(context,R.color.hot_17)
            )
        }

        mTemperatureSymbol.setTextColor(colorV)
        mTemperature.text = temperature.toString()
    }

}
