/*
 * Hosts the Wi-Fi setup flow for one product type, passed in the `type` extra. An unknown or
 * missing type closes the screen. A known type is stored on the shared `WifiModelV2`, and the
 * first fragment is placed in `vConnectStatusContainer`. Each resume refreshes the current network
 * and location. Permission results are handled here, or passed on to the connecting fragment.
 */
package com.pelralia.rinnai.v2.wifi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConntectFailureFragment
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2

@SuppressLint("WifiManagerLeak")
class WifiSetActivityV2 : BaseActivityV2() , ConntectFailureFragment.OnRetryListener {

    companion object {
        /**
         * The title and type travel as extras; `onCreate` checks `type` against `PRODUCT_ALL`.
         */
        fun startActivity(a: Activity, type: String) {
            val intent = Intent(a, WifiSetActivityV2::class.java)
                .putExtra("toolbartitle", "联网配置")
                .putExtra("type", type)
            a.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity, so the model and its receiver live until the activity is finished,
     * not just recreated.
     */
    private val model: WifiModelV2 by lazy {
        ViewModelProviders.of(this).get(WifiModelV2::class.java)
    }

    /**
     * Retry from the failure screen always goes back to the tip fragment, even for ZJ, which
     * starts on the buy-time fragment.
     */
    override fun onRetry() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.vConnectStatusContainer, SetTipFragmentV2())
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi)

        val type = intent.getStringExtra("type")
        if(type==null|| PRODUCT_ALL[type]==null){
            showToast("未知的产品类型")
            finish()
            return
        }
        // Set before any fragment is added, because `classId` is `lateinit`.
        model.classId = type

        if(type== Product.ZJ.classId){
            supportFragmentManager.beginTransaction()
                .replace(R.id.vConnectStatusContainer, SetBuyTimeV2())
                .commit()
        }else{
            supportFragmentManager.beginTransaction()
                .replace(R.id.vConnectStatusContainer, SetTipFragmentV2())
                .commit()
        }

    }

    /**
     * Runs on each return to the screen, for example after the user changes Wi-Fi or location
     * settings, so the shown network and location stay current.
     */
    override fun onResume() {
        super.onResume()
        model.updateSSID()
        model.updateGps()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SetTipFragmentV2.requestLocationPermission) {
            // A single denied location result ends the whole flow. An empty result, as when the
            // request is cancelled, passes the loop and goes on to refresh the SSID.
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    finish()
                    return
                }
            }
            model.updateSSID()
        }

        if (requestCode == ConnectingFragmentV2.openScanRequestPermision ) {

            // Only the first fragment is checked, and the result is passed on only if that
            // fragment is the connecting one.
            val f = supportFragmentManager.fragments[0]
            if(f is ConnectingFragmentV2){
                f.onRequestPermissionsResult(requestCode,permissions,grantResults)
            }
        }
    }

}
