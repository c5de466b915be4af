/*
 * Shows the bath mode screen for a water heater, choosing a real or virtual device model from the
 * "mac" extra and loading it. A first-use guide is inflated until its close button records
 * dismissal in preferences, and the back action depends on the model's temperature mode.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class BathModeActivity : BaseActivityV2() {
    companion object {
        /**
         * Preference key, read with default true, so the guide shows until closed once.
         */
        private const val KEY_FIRST_USE = "bath_mode_activity_guide"
    }

    override val myToolbarTitle = "浴缸模式"

    private var deviceModel: HotWaterMachineModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bath_mode)
        window?.statusBarColor = Color.TRANSPARENT
        val mac = intent.getStringExtra("mac")
        // Without a mac address a virtual device is shown
        deviceModel = ViewModelProvider(this).get(if (mac == null) VirtualHotWaterMachineModelE65::class.java else HotWaterMachineModel::class.java)
        // With no mac, the virtual model is loaded with the id "0".
        deviceModel!!.loadDevice(mac ?: "0")

        val stubContainer = findViewById<ViewStub>(R.id.viewStub_container)
        if (Preference.prefs.getBoolean(KEY_FIRST_USE, true)) {
            val guideView = stubContainer?.inflate()
            guideView?.findViewById<View>(R.id.viewStub_root_imageView_ic_close)?.setOnClickListener {
                guideView.visibility = View.GONE
                // Hides the guide now and keeps it from inflating on later launches.
                Preference.prefs.edit().putBoolean(KEY_FIRST_USE, false).apply()
            }
        }
    }

    override fun onBackPressed() {
        // In mode 3, back reopens the control screen with activities above it cleared, instead of
        // the normal back step.
        if (deviceModel?.temperatureMode() == 3)
            startActivity(Intent(this, ControlMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        else
            super.onBackPressed()
    }
}
