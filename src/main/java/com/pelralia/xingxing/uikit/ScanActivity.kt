/*
 * Launches ZXing scanning in this CaptureActivity subclass and reads the result back. startScan
 * starts the scan from a caller activity, and that activity must then pass its onActivityResult
 * arguments to parseActivityResult.
 */
package com.pelralia.xingxing.uikit

import android.app.Activity
import android.content.Intent
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.journeyapps.barcodescanner.CaptureActivity

class ScanActivity: CaptureActivity() {

    companion object {

        //启动扫描
        fun startScan(activity: Activity) {
            val integrator = IntentIntegrator(activity)
            integrator.setPrompt("请扫描")
            integrator.setCameraId(0) // Use a specific camera of the device
            integrator.setBeepEnabled(true)
            integrator.setCaptureActivity(ScanActivity::class.java)
            integrator.initiateScan()
        }

        //处理扫描结果回调
        fun parseActivityResult(requestCode: Int, resultCode: Int, data: Intent?): IntentResult? {
            // Gives null when requestCode is not the integrator's own request code, so callers
            // should check for null first.
            return IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        }
    }
}
