/*
 * Lets the weather screen push a GeoWeather into the repository through findByCity and observe the
 * result as a ViewWeatherSet, along with the repository's message text.
 */
package com.pelralia.rinnai.furnace.ui.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.repository.weather.WeatherRepository
import com.pelralia.rinnai.furnace.util.weather.GeoWeather

/**
 * Wraps WeatherRepository, which turns the weather passed in (no network) into a WeatherSet, and
 * maps it to the screen's ViewWeatherSet.
 */
class WeatherModel(private val repository: WeatherRepository) : ViewModel() {

    /**
     * Recomputed on each new repository value; a null set maps to null rather than being dropped.
     */
    val viewWeatherSet: LiveData<ViewWeatherSet?> =
        Transformations.map(repository.weatherSet) { it?.transfer() }

    val msg: LiveData<String> = repository.msg

    fun findByCity(weather: GeoWeather?) {
        repository.postNewWeatherSet(weather)
    }

    companion object {
        /**
         * Ignores the requested class and always builds a WeatherModel with a new repository.
         */
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                WeatherModel(WeatherRepository()) as T
        }
    }
}
