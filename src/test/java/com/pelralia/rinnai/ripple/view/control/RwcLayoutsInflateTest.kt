package com.pelralia.rinnai.ripple.view.control

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pelralia.rinnai.furnace.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every layout of the ripple / webview / commercial / repeater screens inflates with the app theme (custom views included). */
@RunWith(RobolectricTestRunner::class)
class RwcLayoutsInflateTest {

    @Test
    fun layoutsInflate() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val parent = FrameLayout(context)
        val layouts = listOf(
            R.layout.acti_hot_water_machine, R.layout.activity_hot_water_machine, R.layout.hot_water_machine_activity_e76,
            R.layout.activity_timer_setting, R.layout.activity_water, R.layout.activity_temperature_setter, R.layout.activity_web,
            R.layout.activity_wifipairtype, R.layout.activity_wifi_type_pick, R.layout.item_category, R.layout.item_product,
            R.layout.dialog_error, R.layout.dialog_loading, R.layout.dialog_show_msg, R.layout.dialog_bathtub_setter_inv,
            R.layout.dialog_bathtub_control, R.layout.layout_info_alert_dialog, R.layout.el_74pro_bathtub_setter, R.layout.el_bath_tip,
            R.layout.home_reservation, R.layout.layout_mode_selector, R.layout.layout_mode_selector_e32, R.layout.layout_recycle_mode,
            R.layout.v_machine_temperature, R.layout.v_bathtub_temperature,
            R.layout.device_water_heater_v2_webview, R.layout.fragment_cooker_webview, R.layout.fragment_c35_heating_webview,
            R.layout.fragment_electric_hot_water_webview, R.layout.cook_activity_service, R.layout.activity_pdf,
            R.layout.sheet_call_phone_picker, R.layout.sheet_time_interval,
            R.layout.activity_tft_main, R.layout.activity_tft_main2, R.layout.rinnai_activity_tft_sub_device,
            R.layout.layout_fragment_tft_sub_device, R.layout.fragment_tft2_ctrl_panel, R.layout.fragment_guangyan_show_panel,
            R.layout.item_commercial_tft2_hotwater_devlist, R.layout.view_single_data, R.layout.view_sub_device_single,
            R.layout.temperature_control_tft, R.layout.activity_camera_device, R.layout.item_camera, R.layout.activity_qr_scan,
            R.layout.scan_console, R.layout.fragment_client_list, R.layout.fragment_client_item, R.layout.fragment_client_editor,
            R.layout.view_search_layout, R.layout.fragment_repeater_run_state, R.layout.fragment_repeater_debug,
            R.layout.fragment_repeater_fault_history, R.layout.fragment_repeater_parameter
        )
        val failed = layouts.mapNotNull { id ->
            try {
                LayoutInflater.from(context).inflate(id, parent, false); null
            } catch (e: Exception) {
                context.resources.getResourceEntryName(id) + ": " + (e.cause ?: e)
            }
        }
        assertEquals(emptyList<String>(), failed)
    }
}
