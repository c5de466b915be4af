/*
 * Gets a one-shot device location and turns "longitude,latitude" strings into addresses. Call init
 * first, because it sets the system location service and the geocoder; until then getLocation
 * requests nothing. getLocation queues each consumer in locationListeners and asks the best
 * enabled provider for a fix, plus the network and passive providers when they are present. The
 * first best-provider fix fills cachedGpsLocation, goes to every queued consumer and empties the
 * queue. The first network or passive fix fills cachedPassiveLocation and goes to the queue
 * without emptying it.
 */
package com.pelralia.rinnai.furnace.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import io.reactivex.functions.Consumer

object LocationManager {
    /**
     * Consumers waiting for the next fix. A consumer added while a request is running is served by
     * that same request, and the same instance added twice is kept once.
     */
    val locationListeners: HashSet<Consumer<Location>> = HashSet()
    /**
     * True from the start of a best-provider request until its first fix. While true, new calls
     * only join the queue.
     */
    var isLocating = false
    private var locationManager: android.location.LocationManager? = null
    /**
     * Once set, getLocation answers from it at once and never starts another request.
     */
    var cachedGpsLocation: Location? = null
    /**
     * Holds the first network or passive fix. Both listeners check for null, so a later coarse fix
     * never replaces it.
     */
    var cachedPassiveLocation: Location? = null
    @SuppressLint("StaticFieldLeak")
    private var geocoderSearch: GeocodeSearch? = null


    @SuppressLint("ServiceCast")
    fun init(context: Context) {
        // The guard keeps the first geocoder and service across repeated init calls. Using
        // applicationContext means the object holds the application, not the calling Activity.
        if (geocoderSearch == null) {
            geocoderSearch = GeocodeSearch(context.applicationContext)
            locationManager =
                context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        }
    }


    /**
     * A consumer may be called twice: once at once with the cached coarse fix, and again when the
     * fine fix arrives.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(c: Consumer<Location>) {
        // With a fine fix cached, the consumer is answered and not queued.
        cachedGpsLocation?.let {
            c.accept(it)
            return
        }

        // There is no return here, so the consumer is also queued and later gets the fine fix.
        cachedPassiveLocation?.let {
            c.accept(it)
        }

        locationListeners.add(c)
        if (isLocating) return

        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        // With enabledOnly set to true, only an enabled provider that meets fine accuracy is
        // chosen. If none is found, or init has not run, the GPS provider name is used.
        val bestProvider = locationManager?.getBestProvider(criteria, true)
            ?: android.location.LocationManager.GPS_PROVIDER
        // Lists all providers, enabled or not. Only this list decides whether the extra network
        // and passive requests are made.
        val providers = locationManager?.allProviders?.toSet() ?: hashSetOf()
        isLocating = true
        // A minimum time of 0 and distance of 0 ask for every update. The listener unregisters
        // itself on its first fix, which makes the request one-shot.
        locationManager?.requestLocationUpdates(bestProvider, 0L, 0f, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                locationManager?.removeUpdates(this)
                cachedGpsLocation = location
                // Each queued consumer gets the fix once before the set is cleared.
                synchronized(locationListeners) {
                    locationListeners.forEach { it.accept(location) }
                    locationListeners.clear()
                }
                isLocating = false
                locationManager?.removeUpdates(this)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

            override fun onProviderEnabled(provider: String) = Unit

            override fun onProviderDisabled(provider: String) = Unit

        })

        // The network request is skipped when network is already the best provider or the device
        // does not list it.
        if (bestProvider != android.location.LocationManager.NETWORK_PROVIDER &&
            android.location.LocationManager.NETWORK_PROVIDER in providers
        ) {
            locationManager?.requestLocationUpdates(
                android.location.LocationManager.NETWORK_PROVIDER,
                0L,
                0f,
                object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        // Only the first coarse fix from either listener is stored and delivered.
                        // Example: consumer A is queued, a network fix reaches A, then the GPS fix
                        // reaches A again and the queue is cleared.
                        if (cachedPassiveLocation == null) {
                            cachedPassiveLocation = location
                            synchronized(locationListeners) {
                                locationListeners.forEach {
                                    it.accept(location)
                                }
                            }
                        }
                        // Unregisters even when the fix was ignored because a coarse fix was
                        // already cached.
                        locationManager?.removeUpdates(this)
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit


                    override fun onProviderEnabled(provider: String) = Unit

                    override fun onProviderDisabled(provider: String) = Unit

                })
        }

        if (bestProvider != android.location.LocationManager.PASSIVE_PROVIDER &&
            android.location.LocationManager.PASSIVE_PROVIDER in providers
        ) {
            locationManager?.requestLocationUpdates(
                android.location.LocationManager.PASSIVE_PROVIDER,
                0L,
                0f,
                object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        // Same rule as the network listener: whichever of the two fires first
                        // supplies the coarse fix.
                        if (cachedPassiveLocation == null) {
                            cachedPassiveLocation = location
                            synchronized(locationListeners) {
                                locationListeners.forEach {
                                    it.accept(location)
                                }
                            }
                        }
                        locationManager?.removeUpdates(this)
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit


                    override fun onProviderEnabled(provider: String) = Unit

                    override fun onProviderDisabled(provider: String) = Unit

                })
        }
    }

    /**
     * Null input returns null. Input that does not split into exactly two parts, or that fails to
     * parse, comes back unchanged.
     */
    fun reGeoByGps(gps: String?): String? {
        if (gps == null) return null
        try {
            // Example: "121.47,31.23" splits into a longitude of 121.47 and a latitude of 31.23.
            // LatLonPoint takes latitude first, so the two parts are swapped.
            val twoStr = gps.split(",")
            if (twoStr.size == 2) {
                // Uses a 200 radius with GPS coordinates. With no geocoder, or no result, this
                // returns null rather than the input.
                val regeocodeAddress = geocoderSearch?.getFromLocation(
                    RegeocodeQuery(
                        LatLonPoint(twoStr[1].toDouble(), twoStr[0].toDouble()),
                        200f,
                        GeocodeSearch.GPS
                    )
                )
                return regeocodeAddress?.formatAddress
            }
        } catch (e: java.lang.Exception) {
            // A number-format or geocoder exception is logged, and the original string is
            // returned.
            e.printStackTrace()
        }
        return gps
    }
}
