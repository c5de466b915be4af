/*
 * Checks whether the GPS provider is enabled and opens the system location settings screen so the
 * user can switch it on; the two receiver methods have empty bodies.
 */
package com.pelralia.rinnai.furnace.util

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.fragment.app.Fragment

object GpsSettingUtil {
    /**
     * 判断gps是否开启
     */
    fun gpsIsOpen(context: Context?): Boolean {

        // A null context counts as GPS off.
        if (context == null) return false

        val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 返回值:true 表示开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * 打开设置页面让用户自己设置
     */
    fun showGpsSetting(f: Fragment?) {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        // With a null fragment nothing is started.
        f?.startActivity(intent)
    }

    fun registerGPSReceiver() {}

    // The counterpart of the empty registerGPSReceiver (WifiSetActivity.onDestroy calls it).
    fun unregisterReceiver() {}
}
