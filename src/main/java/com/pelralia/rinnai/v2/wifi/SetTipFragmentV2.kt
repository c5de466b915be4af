/*
 * Shows device-specific setup tips and lets the flow go on only once location access is in place.
 * The image and the three tip lines are chosen by vm.classId, and Next runs checkGps before moving
 * on. When checkGps passes, a target fragment set by the caller receives RESULT_OK with its
 * request code. Otherwise the flow container is replaced by ConnectingFragmentV2 for the
 * WDispenser class or by WifiPasswordInputFragmentV2 for every other class. WifiModelV2 is shared
 * with the activity, so classId must be set before this view is created.
 */
package com.pelralia.rinnai.v2.wifi

import com.pelralia.rinnai.furnace.R

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.util.GpsSettingUtil
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.TIP_IMAGE
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.util.tipText

class SetTipFragmentV2 : Fragment() {
    companion object {
        /**
         * Request code passed with the location permission request. The result goes to the host
         * activity, because the request is made on it.
         */
        val requestLocationPermission = 10
    }
    val vm: WifiModelV2 by lazy {
        ViewModelProviders.of(requireActivity()).get(WifiModelV2::class.java)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.wifi_fragment_set_choose_tip_v2, container, false)

        root.findViewById<TextView>(R.id.wifi_tvNextStep).setOnClickListener {
            //跳转到下一个页面

            if (checkGps()) {
                // With a target set, this fragment does not navigate itself; the target decides
                // what follows.
                if (targetFragment != null) {
                    targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                } else {
                    if (vm.classId == Product.WDispenser.classId) {
                        val fragment = ConnectingFragmentV2()
                        requireActivity().supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.vConnectStatusContainer, fragment)
                            .commit()
                    } else {
                        //Tip is open,go WifiPasswordInput
                        val fragment = WifiPasswordInputFragmentV2()
                        requireActivity().supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.vConnectStatusContainer, fragment)
                            .commit()
                    }
                }
            }
        }

        // A class with no image entry gets resource 0, which leaves the ImageView empty.
        root.findViewById<ImageView>(R.id.wifi_imageView).setImageResource((TIP_IMAGE[vm.classId] ?: 0))
        // Requires a tipText entry for the class with at least three strings. A missing entry
        // throws at the !! and a shorter list throws on the index.
        root.findViewById<TextView>(R.id.wifi_tip3).text = tipText[vm.classId]!![2]
        root.findViewById<TextView>(R.id.wifi_tip2).text = tipText[vm.classId]!![1]
        root.findViewById<TextView>(R.id.wifi_tip1).text = tipText[vm.classId]!![0]
        return root
    }

    /**
     * Returns true only when both fine and coarse location are granted and GPS is on, after
     * refreshing the model with vm.updateGps. Every false path shows a dialog and returns at once,
     * so the user must tap Next again after granting permission or turning GPS on.
     */
    private fun checkGps(): Boolean {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
                if (GpsSettingUtil.gpsIsOpen(context)) {
                    vm.updateGps()
                    return true
                } else {
                    // Declining here finishes the whole activity, which ends the setup flow.
                    showDialog(requireActivity(), getString(R.string.permission_require_location)) { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            GpsSettingUtil.showGpsSetting(this)
                        } else {
                            requireActivity().finish()
                        }
                    }
                    return false
                }
        } else {
            showDialog(requireActivity(), getString(R.string.permission_require_location)) { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(
                        requireActivity(), arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                        ),
                        requestLocationPermission)
                } else {
                    requireActivity().finish()
                }
            }
            return false
        }
    }


}
