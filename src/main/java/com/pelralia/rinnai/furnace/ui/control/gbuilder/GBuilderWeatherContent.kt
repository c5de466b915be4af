/*
 * Shows a weather summary (icon, temperature range and city) filled in by a WeatherGetter. A
 * caller starts the lookup with queryWeahterByCityName, and the getter reports back through
 * response, which writes the three views. Tapping the view opens WeatherActivity with the getter's
 * cached data.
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
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.ripple.view.common.WeatherGetter

class GBuilderWeatherContent @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0
): FrameLayout(context, attrs, defStyleAttr), WeatherGetter.OnWeatherResponse, View.OnClickListener{


    override fun onClick(v: View?) {
        context.startActivity(WeatherActivity.parseIntent(context, weatherGetter.cacheData))
    }

    /**
     * Property initializers run in declaration order, so the getter exists before init registers
     * the click listener; it receives this while construction is still in progress.
     */
    private val weatherGetter = WeatherGetter(this)

    private val weatherIcon:ImageView
    private val rangeOfTemp:TextView
    private val cityName:TextView


    init {
        addView(LayoutInflater.from(context).inflate(R.layout.gbuilder_weather_content, this, false))
        weatherIcon = findViewById(R.id.wicon)
        rangeOfTemp = findViewById(R.id.temp)
        cityName = findViewById(R.id.city)
        setOnClickListener(this)
    }


    /**
     * The parameter cityName shadows the TextView field, so the field is reached through this.
     */
    override fun response(cityName: String, temperatureRange: String, iconRes: Int) {
        this.cityName.text = cityName
        rangeOfTemp.text = temperatureRange
        weatherIcon.setImageResource(iconRes)
    }


    /**
     * A null entity is passed straight on to queryByCityName.
     */
    fun queryWeahterByCityName(entity: DeviceEntity?){
        weatherGetter.queryByCityName(entity)
    }

}
