/*
 * Dialog click handler: the positive button asks for the camera permission, and any other button
 * runs the optional callback instead.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.Manifest
import android.app.Activity
import android.content.DialogInterface

import androidx.core.app.ActivityCompat

class CameraPermissionListener(private val activity: Activity, private val callback: (() -> Unit)?): (DialogInterface, Int) -> Unit {

    override fun invoke(p1: DialogInterface, p2: Int) {
        if (p2 == DialogInterface.BUTTON_POSITIVE) {
            // The result comes back to the activity's onRequestPermissionsResult with request code
            // 10.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 10)
        } else {
            // With a null callback, a non-positive click does nothing else.
            callback?.invoke()
        }
    }
}
