/*
 * On Wi-Fi state or network state broadcasts, reads the current connection and the latest scan
 * results from WifiManager and passes them to two callbacks: onCurrentWifi first, then onScanList,
 * both on every matching broadcast. Other actions are ignored.
 */
package com.pelralia.rinnai.v2.wifi

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.text.TextUtils

class WifiStateReceiver(
    private val app: Application,
    private val onCurrentWifi: (Pair<String, Int>) -> Unit,
    private val onScanList: (ArrayList<Pair<String, Int>>) -> Unit
): BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val mWifiInfo = wifiManager.connectionInfo
        if (intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION || intent?.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
            // A network counts as connected only when an SSID exists and lacks the "unknown ssid"
            // text.
            val connected = (mWifiInfo != null && mWifiInfo?.ssid != null && !mWifiInfo.ssid.contains("unknown ssid"))

            if (connected) {
                // removeSurrounding strips quotes only when both ends have one, so "\"Home\""
                // becomes Home.
                val  ssid = mWifiInfo!!.ssid.removeSurrounding("\"")
                val frequency = mWifiInfo!!.getFrequency()
                onCurrentWifi(Pair(ssid, frequency))
            } else {
                // With no connection the callback still fires, with an empty name and frequency 0.
                onCurrentWifi(Pair("", 0))
            }

            //过滤2.4G网络
            val networks = java.util.ArrayList<Pair<String, Int>>()
            val seenSsids: HashSet<String> = HashSet<String>()
            for (res in wifiManager.scanResults) {
                // Frequencies are in MHz, so 2500 keeps 2412–2484 channels and drops 5 GHz ones;
                // the first result per SSID wins, so repeated names appear once.
                if (!TextUtils.isEmpty(res.SSID) && res.frequency <= 2500 && !seenSsids.contains(res.SSID)) {

                    val name = res.SSID
                    val frequency = res.frequency
                    networks.add(Pair(name, frequency))
                    seenSsids.add(res.SSID)
                }
            }
            onScanList(networks)
        }
    }

}
