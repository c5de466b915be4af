/*
 * Shows the forecast for the city passed in the launching intent. onCreate reads the GeoWeather
 * extra, subscribes to the view model's weather-set and message streams, and then asks the model
 * to look the city up. Results arrive through the observer, which fills the header views and hands
 * the rows to WeatherAdapter. The extra must be read before findByCity and initToolbar, because
 * both of them use it.
 */
package com.pelralia.rinnai.furnace.ui.weather

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbarC
import com.pelralia.rinnai.furnace.util.weather.GeoWeather
import com.pelralia.xingxing.uikit.BaseActivity

class WeatherActivity : BaseActivity() {

    /**
     * The model is created on first use, which happens in onCreate after super, through the
     * model's own factory.
     */
    private val model: WeatherModel by lazy {
        ViewModelProviders.of(this, WeatherModel.FACTORY).get(WeatherModel::class.java)
    }
    private val weatherAdapter = WeatherAdapter()
    private var weather: GeoWeather? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is the key that parseIntent writes, and the value is null when it was not supplied.
        weather = intent.getParcelableExtra<GeoWeather>("c")

        // Null values are ignored, so the screen keeps whatever it last showed.
        model.viewWeatherSet.observe(this) {
            it?.let { viewWeatherSet(it) }
        }

        model.msg.observe(this) {
            makeToast(it)
        }

        model.findByCity(weather)

        initWeatherList()
        initToolbar()
    }

    private fun initToolbar() {
        findViewById<RinnaiToolbarC>(R.id.weather_toolbar)
            .setLeftImgBtn(2131231136)
            .setTitle(weather?.city_name ?: "")
            .setLeftImgBtnClickListener { onBackPressed() }
    }

    private fun initWeatherList() {
        findViewById<RecyclerView>(R.id.weather_list).adapter = weatherAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun viewWeatherSet(weatherSet: ViewWeatherSet) {
        findViewById<TextView>(R.id.temperature).text = weatherSet.temperature
        // At least one row is expected, and row 0 is today, which supplies the header's
        // temperature range.
        val todayWeather = weatherSet.weatherList[0]
        findViewById<ImageView>(R.id.weather_img).setImageResource(weatherSet.todayWeatherImage)
        findViewById<TextView>(R.id.temperature_range).text = todayWeather.tempRange
        findViewById<ImageView>(R.id.weather_icon).setImageResource(weatherSet.todayWeatherIcon)
        findViewById<TextView>(R.id.weather_name).text = weatherSet.name
        weatherAdapter.refresh(weatherSet.weatherList)
    }

    override fun getLayoutId(): Int {
        return 2131492963
    }

    companion object {
        /**
         * A null weather is accepted here, and it leads to an empty title and a null lookup.
         */
        fun parseIntent(context: Context, weather: GeoWeather?): Intent {
            val intent = Intent(context, WeatherActivity::class.java)
            intent.putExtra("c", weather)
            return intent
        }
    }
}
