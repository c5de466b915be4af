/*
 * Hosts the heating or hot-water temperature screen for the device named by a MAC address.
 * onCreate reads the MAC and the Type from the intent, sets the toolbar title and subscribes to
 * the view model's device LiveData. onStart asks the model to look the device up, and each
 * non-null result goes to the thermostat layout and the bottom bar. The layout reports back
 * through CanBeChange, which swaps the enabled and disabled apply buttons; the enabled one sends
 * the dial's value through the layout's sendTemp.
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

class GBuilderThermostatActivity: GBuilderBaseActivity(), GBuilderThermostatLayout.CanBeChange {

    /**
     * Exactly one of the two apply buttons is visible: apply_btn when changes can be applied,
     * apply_btn_n otherwise.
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

    companion object {
        /**
         * Builds the intent with the same extra keys that onCreate reads. If the activity is
         * started without both extras, the !! and the cast in onCreate throw.
         */
        fun parseIntent(context: Context, mac: String, type: Type): Intent = Intent(context, GBuilderThermostatActivity::class.java).apply {
            putExtra("MAC_ADDRESS", mac)
            putExtra("TYPE", type)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_g_builder_thermostat

    override var device: DeviceEntity? = null

    /**
     * Created lazily, the first time onCreate touches it, and scoped to this activity through
     * ViewModelProviders.
     */
    private val model: GBuilderModel by lazy {
        ViewModelProviders.of(this).get(GBuilderModel::class.java)
    }

    private var mac = ""
    private var type = Type.HEATING


    override fun onCreate(savedInstanceState: Bundle?) {
        // An exception from the superclass onCreate is printed and swallowed, so the rest of setup
        // still runs.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        mac = intent.getStringExtra("MAC_ADDRESS")!!
        type = intent.getSerializableExtra("TYPE") as Type

        initToolbar(type)

        model.device.observe(this, refreshObserver())


        findViewById<RoundRectShadowTextView>(R.id.apply_btn).setOnClickListener {
            findViewById<GBuilderThermostatLayout>(R.id.thermostat).sendTemp(type)
        }

        // Registering the activity lets the layout toggle the apply buttons; until it is set, the
        // layout's null-safe calls do nothing.
        findViewById<GBuilderThermostatLayout>(R.id.thermostat).onCanBeChange = this
    }

    /**
     * Null emissions are ignored, so the views keep the last device they were given.
     */
    private fun refreshObserver() = Observer<DeviceEntity> {
        if (it != null) {
            refresh(it)
        }
    }


    /**
     * The device is stored before the child views refresh, so device always matches what is on
     * screen.
     */
    private fun refresh(it: DeviceEntity) {
        device = it
        pd.dismiss()
        findViewById<GBuilderThermostatLayout>(R.id.thermostat).refresh(type, it)
        findViewById<GBuilderThermostatBottomBar>(R.id.bottom_bar).refresh(type, it)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen queries the device again and the
        // observer redraws the views.
        model.findDeviceByMac(mac)
    }

    fun initToolbar(type: Type) {
        findViewById<RinnaiToolbar>(R.id.g_builder_thermostat_toolbar).setTitleColor(ContextCompat.getColor(this, R.color.white))
            .setTitle(type.value)
            .setLeftImgBtn(R.drawable.ic_back)
            .setLeftImgBtnClickListener {
                finish()
            }
    }

    /**
     * value is used as the toolbar title for each mode.
     */
    enum class Type(val value: String) {
        HEATING("采暖设置"),
        WATER("热水设置");
    }
}
