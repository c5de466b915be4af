/*
 * Hosts the thermostat screen for one device, picked by the MAC and mode passed in through
 * parseIntent. onCreate reads those extras, titles the toolbar from the mode and subscribes to the
 * model's device LiveData. onStart asks the model to look the device up, and each non-null result
 * goes through refresh to the dial layout and the bottom bar. The layout calls back through
 * CanBeChange to swap the active and inactive apply buttons. The active button sends the dial's
 * value for the last device seen.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundRectShadowTextView

class Q85BuilderThermostatActivity : GBuilderBaseActivity(), Q85BuilderThermostatLayout.CanBeChange {

    /**
     * Created lazily, so the first access in onCreate binds it to this activity.
     */
    private val model
            by lazy { ViewModelProviders.of(this)[GBuilderModel::class.java] }

    /**
     * Stays empty when the intent has no MAC_ADDRESS extra, and onStart then looks the device up
     * with the empty string.
     */
    private var mac = ""

    private var type: Type = Type.HEATING
    /**
     * Null until the first device arrives, so a tap on the apply button before then does nothing.
     */
    override var device: DeviceEntity? = null


    companion object {

        fun parseIntent(
            context: Context,
            mac: String,
            type: Type
        ): Intent {
            val intent = Intent(context, Q85BuilderThermostatActivity::class.java)
            // These keys must match the ones onCreate reads back.
            intent.putExtra("MAC_ADDRESS", mac)
            intent.putExtra("TYPE", type)

            return intent
        }
    }

    /**
     * Exactly one of the two apply buttons is shown, and only apply_btn has a click listener, set
     * in onCreate.
     */
    override fun onCanBeChange(canBeChange: Boolean) {
        if (canBeChange) {
            findViewById<RoundRectShadowTextView>(R.id.apply_btn_n).visibility = View.GONE
            findViewById<RoundRectShadowTextView>(R.id.apply_btn).visibility = View.VISIBLE
        } else {
            findViewById<RoundRectShadowTextView>(R.id.apply_btn_n).visibility = View.VISIBLE
            findViewById<RoundRectShadowTextView>(R.id.apply_btn).visibility = View.GONE
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mac = intent.getStringExtra("MAC_ADDRESS") ?: mac
        // A missing TYPE extra, or one that is not a Type, makes this cast throw.
        type = intent.getSerializableExtra("TYPE") as Type

        initToolbar(type)
        model.device.observe(this, refreshObserver())

        findViewById<RoundRectShadowTextView>(R.id.apply_btn).setOnClickListener {
            device?.let { device ->
                findViewById<Q85BuilderThermostatLayout>(R.id.thermostat).sendTemp2(type, device)
            }
        }

        findViewById<Q85BuilderThermostatLayout>(R.id.thermostat).onCanBeChange = this
    }

    private fun refreshObserver(): Observer<DeviceEntity> {
        return Observer {
            if (it != null) {
                refresh(it)
            }
        }
    }


    private fun refresh(it: DeviceEntity) {
        device = it
        pd.dismiss()
        findViewById<Q85BuilderThermostatLayout>(R.id.thermostat).refresh(type, it)
        findViewById<Q85BuilderThermostatBottomBar>(R.id.bottom_bar).refresh(type, it)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen re-reads the device; the result
        // arrives through the observer set in onCreate.
        model.findDeviceByMac(mac)
    }

    fun initToolbar(type: Type) {
        findViewById<RinnaiToolbar>(R.id.g_builder_thermostat_toolbar).apply {
            setTitleColor(ContextCompat.getColor(
                this@Q85BuilderThermostatActivity,
                2131100318
            )).setTitle(type.value)
                .setLeftImgBtn(2131231138)
                .setLeftImgBtnClickListener {
                    finish()
                }
        }
    }


    override fun getLayoutId(): Int {
        return 2131492939
    }


    /**
     * Enum values are Serializable, which lets parseIntent put them in the intent; value is used
     * as the toolbar title.
     */
    enum class Type(val value: String) {
        HEATING("采暖设置"),
        WATER("热水设置")
    }
}
