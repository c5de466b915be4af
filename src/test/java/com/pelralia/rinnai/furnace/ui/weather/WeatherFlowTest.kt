/*
 * Opens a boiler control screen from home and checks its weather strip: the city and the day's
 * range. Tapping the row around the city opens WeatherActivity from the intent that screen
 * started. That screen must show the same city with the current temperature, the condition, a
 * forecast range and a second condition.
 */
package com.pelralia.rinnai.furnace.ui.weather

import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.DeviceControlActivity
import com.pelralia.rinnai.host.freshStart
import com.pelralia.rinnai.host.nextStarted
import com.pelralia.rinnai.host.open
import com.pelralia.rinnai.host.openFromHome
import com.pelralia.rinnai.host.shows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The weather screen, opened from a boiler screen's weather strip with the weather that screen fetched. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class WeatherFlowTest {

    @Before
    fun standIns() = freshStart()

    @Test
    fun theWeatherStripOpensTheForecastOfTheBoilersCity() {
        // The boiler is the StandIns device found by its name 客厅壁挂炉, opened with the state
        // StandIns gives it.
        val boiler = openFromHome(DeviceControlActivity::class.java, "客厅壁挂炉")
        assertTrue(shows(boiler, "广州市", "18~25℃"))
        (boiler.findViewById<View>(R.id.city).parent as View).performClick()
        val weather = open(WeatherActivity::class.java, nextStarted { it.component?.className == WeatherActivity::class.java.name })
        assertTrue(shows(weather, "广州市", "22", "晴", "17~24℃", "小雨"))
    }
}
