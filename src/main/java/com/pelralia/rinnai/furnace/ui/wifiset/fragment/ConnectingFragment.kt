package com.pelralia.rinnai.furnace.ui.wifiset.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.WIFIBean
import com.pelralia.rinnai.furnace.ui.control.ConnectingSeekbar
import com.pelralia.rinnai.furnace.util.DeviceManager

/**
 * The "connecting" step of the old add-device flow (WifiSetActivity, DeviceManager, v2
 * ConnectingFragmentV2 and TestConfigActivity implement its listener). It shows the progress bar
 * (ConnectingSeekbar, which nothing else uses) and waits for the device's Wi-Fi success report,
 * which DeviceManager passes to the listener (onwifiSetSuccess); when the bar runs out first, the
 * listener gets onFailure. It sends nothing to the device itself: this step only waits.
 */
class ConnectingFragment : Fragment() {

    interface OnConnectStateListener {
        fun onSuccess(bean: WIFIBean)
        fun onFailure() {}
    }

    private var listener: OnConnectStateListener? = null
    private var ssid = ""
    private var password = ""
    private var seekbar: ConnectingSeekbar? = null
    private var succeeded = false

    fun setData(ssid: String, password: String) {
        this.ssid = ssid
        this.password = password
    }

    fun setListener(listener: OnConnectStateListener?) {
        this.listener = listener
    }

    /** Leaving the step: stop listening for the success report. */
    fun onBack() {
        if (DeviceManager.onwifiSetSuccess === relay) DeviceManager.onwifiSetSuccess = null
        seekbar?.onFinishedListener = null
    }

    private val relay = object : OnConnectStateListener {
        override fun onSuccess(bean: WIFIBean) {
            succeeded = true
            seekbar?.connected = true
            listener?.onSuccess(bean)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_connecting, container, false)
        view.findViewById<TextView>(R.id.tv_wifi_name).text = ssid
        seekbar = view.findViewById(R.id.connecting_seekbar)
        return view
    }

    override fun onResume() {
        super.onResume()
        succeeded = false
        DeviceManager.onwifiSetSuccess = relay
        seekbar?.onFinishedListener = object : ConnectingSeekbar.OnFinishedListener {
            override fun onFinished() {
                if (!succeeded) listener?.onFailure()
            }
        }
        seekbar?.start()
    }

    override fun onDestroyView() {
        onBack()
        seekbar = null
        super.onDestroyView()
    }

    companion object {
        fun makeConnectingFragment(listener: OnConnectStateListener): ConnectingFragment =
            ConnectingFragment().apply { this.listener = listener }
    }
}
