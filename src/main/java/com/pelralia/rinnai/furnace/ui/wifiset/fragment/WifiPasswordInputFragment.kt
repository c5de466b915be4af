/*
 * Collects the password for one Wi-Fi network and hands name and password to an OnConnectListener
 * once the entry has at least eight characters and the name is not the "unknown ssid" marker. The
 * name travels in the fragment arguments, while the listener comes from the factory or, failing
 * that, from the parent fragment or host context at attach time. Each accepted pair is also stored
 * in the companion's ssid and psw, which outlive the fragment.
 */
package com.pelralia.rinnai.furnace.ui.wifiset.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.WiFiEntity
import com.pelralia.rinnai.furnace.ui.bindDisplayer

class WifiPasswordInputFragment : Fragment() {

    private var onConnect: OnConnectListener? = null
    private var wifiName: String? = null

    companion object {

        /**
         * Writable only inside this class; holds the last accepted name and stays empty until the
         * first accepted tap.
         */
        var ssid = ""
            private set

        var psw = ""
            private set

        private val WIFI_NAME = "wifiName"

        /** The password page for [wifiName], reporting to [listener]. */
        fun makeWifiPassFragment(listener: OnConnectListener, wifiName: String): WifiPasswordInputFragment =
            WifiPasswordInputFragment().apply {
                onConnect = listener
                arguments = Bundle().apply { putString(WIFI_NAME, wifiName) }
            }

    }

    private lateinit var passwordEditor: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        wifiName = arguments?.getString(WIFI_NAME)
        // A listener from the factory wins; otherwise the parent fragment is tried before the host
        // context, and if neither implements the interface the field stays null.
        if (onConnect == null) {
            onConnect = (parentFragment as? OnConnectListener) ?: (context as? OnConnectListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wifi_password_input, container, false)
        val btn = view.findViewById<TextView>(R.id.tv_connect)
        btn.setOnClickListener {
            // Same rule as the watcher below: a 7-character password, or the "unknown ssid" name
            // with any password, makes the tap do nothing.
            if (passwordEditor.text.toString().length >= 8 && wifiName != "unknown ssid") {
                ssid = wifiName ?: ""
                psw = passwordEditor.text.toString()
                onConnect?.onConnect(wifiName ?: "", passwordEditor.text.toString())
            }
        }
        // Starts in the light grey style; afterTextChanged switches it to plain green once the
        // rule is met.
        btn.setBackgroundResource(R.drawable.btn_setup_green_lightgrey_bg)
        passwordEditor = view.findViewById(R.id.password_inputer)
        passwordEditor.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.length >= 8 && wifiName != "unknown ssid") {
                        btn.setBackgroundResource(R.drawable.btn_setup_green_bg)
                    } else {
                        btn.setBackgroundResource(R.drawable.btn_setup_green_lightgrey_bg)
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        val imgDisplay = view.findViewById<ImageView>(R.id.password_hider)
        imgDisplay.let {
            passwordEditor.bindDisplayer(it)
        }

        val tvWifiName :TextView = view.findViewById(R.id.tv_wifi_name)
        tvWifiName.text = if (wifiName == "unknown ssid") "当前无网络" else wifiName
        val pswTV = view.findViewById<TextView>(R.id.password_inputer)
        var dbInstance = RinnaiDatabase.INSTANCE
        // The lookup key falls back to an empty string when no name was passed; because the
        // watcher is already attached, text placed in the field here also updates the button
        // style, so a stored 8-character password turns it green at once.
        var wifi : WiFiEntity? = dbInstance?.wifidao()?.findPsw(wifiName ?: "")
        pswTV.text = wifi?.psw

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnConnectListener {
        fun onConnect(wifiName: String, wifiPassword: String)
    }

}
