/*
 * Base fragment for device screens that share an activity-scoped view model of type T. It turns
 * the model's error stream into fault dialogs and can show a weather strip and a busy spinner.
 * onViewCreated must run first because it assigns deviceModel, which refreshWeather, handleError
 * and useDefault all read. Error pairs flow from deviceError into handleError, which checks them
 * against thisError and hands new codes to showError. showError and alertOnce share errDialog, and
 * each new dialog first dismisses the previous one.
 */
package com.pelralia.rinnai.v2

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.repository.weather.WeatherState
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.weather.weatherApi
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.util.showDeviceError
import com.pelralia.rinnai.v2.water.DeviceViewModelBase

abstract class DeviceFragment<T: DeviceViewModelBase> : Fragment() {

    /**
     * Built on first use. It is cancelable so the user can close it while an operation runs, and
     * it is shown and hidden only through useDefault.
     */
    val pd by lazy { Loading("操作中，请稍等...").apply { setCancelable(true) } }
    /**
     * Tags already alerted by alertOnce. The set lives as long as the fragment instance, so each
     * tag alerts at most once per instance.
     */
    private val alertOnceSet = HashSet<String>()

    internal lateinit var deviceModel: T
    /**
     * Last seen pair of code and type. It starts at the no-fault "00", so a first no-fault report
     * dismisses nothing.
     */
    private var thisError = arrayOf("00", "00")

    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to the activity, so fragments of the same activity that ask for
        // the same model class get one shared instance.
        deviceModel = createModel(ViewModelProvider(requireActivity()))
        deviceModel.deviceError.apply {
            // Observing with viewLifecycleOwner stops updates when the view is destroyed and
            // avoids stacking observers when the view is recreated.
            observe(viewLifecycleOwner) {
                handleError(it.first, it.second)
            }
        }
    }

    fun refreshWeather(deviceId: String) {
        // hasWeather is set after the first attempt, whether it succeeds or fails, so weather
        // loads at most once per fragment instance.
        if (!hasWeather) {
            // Virtual devices get fixed demo weather without a network call.
            if (deviceModel.isVirtual()) {
                requireView().findViewById<ImageView>(R.id.weather_icon)
                    .setImageResource(R.drawable.sunny)
                requireView().findViewById<TextView>(R.id.weather_label).text = "24℃ 晴"
                requireView().findViewById<TextView>(R.id.weather_label2).text = "上海市"
                requireView().findViewById<LinearLayout>(R.id.weather_layout)
                    .visibility = View.VISIBLE
            } else {
                weatherApi.lastDataString(deviceId).execute(
                    onNext = {
                        if (it.success && view != null) {
                            it.data?.let { data ->
                                val icon = when (WeatherState.from(data.weather)) {
                                    WeatherState.OVERCAST -> R.drawable.overcast
                                    WeatherState.CLOUDY -> R.drawable.cloudy
                                    WeatherState.RAIN -> R.drawable.rain
                                    WeatherState.SNOW -> R.drawable.snow
                                    WeatherState.SUNNY -> R.drawable.sunny
                                    WeatherState.FOG -> R.drawable.fog
                                    WeatherState.SANDSTORM -> R.drawable.sandstorm
                                    WeatherState.UNKNOWN -> R.drawable.error
                                }
                                requireView().findViewById<ImageView>(R.id.weather_icon)
                                    .setImageResource(icon)
                                requireView().findViewById<TextView>(R.id.weather_label).text =
                                    "${data.temperature}  ${data.weather}"
                                requireView().findViewById<TextView>(R.id.weather_label2).text =
                                    data.city_name
                                requireView().findViewById<LinearLayout>(R.id.weather_layout)
                                    .visibility = View.VISIBLE
                            }
                        }
                        hasWeather = true
                    },
                    onError = {
                        hasWeather = true
                    }
                )
            }
        }
    }

    private var errDialog: Dialog? = null
    private var hasWeather = false

    abstract fun createModel(provider: ViewModelProvider): T

    /**
     * "0" and "" count as "00", and "00" and "0000" mean no fault. A no-fault report closes the
     * dialog only when the stored code is not "00" and the stored type is not "01". A fault equal
     * to the stored code is ignored. For example, with type "02" the sequence "E1", "E1", "00",
     * "E1" shows a dialog, ignores the repeat, closes it, then shows it again.
     */
    open fun handleError(er: String, erType: String) {
        val code = if (er == "0" || er == "") "00" else er
        if (code == "00" || code == "0000") {
            if (thisError[0] != "00" && thisError[1] != "01")
            {
                errDialog?.dismiss()
                errDialog = null
            }
            // The raw er is stored, so an incoming "0" or "" is kept as given rather than as "00".
            thisError[0] = er
            thisError[1] = erType
            return
        }
        if (thisError[0] == code) {
            return
        }
        thisError[0] = code
        thisError[1] = erType
        // The lookup runs synchronously by code and the model's classId, and a null result is
        // still passed to showError.
        val g = FaultManager.instance.findByCodeGSync(code, deviceModel.classId)
        showError(g)
    }

    open fun showError(g: FaultCodeG?) {
        // Any open dialog is dismissed before the new one is shown; the close callback does
        // nothing.
        errDialog?.dismiss()
        errDialog = showDeviceError(requireActivity(), g) {

        }
    }

    fun alertOnce(tag: String, title: String, msg: String) {
        if (!alertOnceSet.contains(tag)) {
            alertOnceSet.add(tag)
            errDialog?.dismiss()
            errDialog = showDeviceError(requireActivity(), title, msg, null)
        }
    }

    /**
     * Call only after onViewCreated, since it reads deviceModel. pd is shown while busy is true,
     * but only when a fragment manager is available, and dismissed when busy is false.
     */
    fun useDefault() {
        deviceModel.busy.apply {
            observe(this@DeviceFragment) {
                if (it) {
                    this@DeviceFragment.fragmentManager?.let { fm ->
                        pd.show(fm)
                    }
                } else {
                    pd.dismiss()
                }
            }
        }
    }

}
