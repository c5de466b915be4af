/*
 * Reacts to any activity result, whatever its request or result code, by launching the QR scan
 * screen and popping the back stack through the "tips" entry.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pelralia.rinnai.zxing.android.ScanActivity

class OpenScanCallbackFragment : Fragment() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = requireActivity()
        ScanActivity.startScan(activity, showMsg = "扫描机身侧面的二维码进行绑定")
        parentFragmentManager.popBackStack("tips", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
