/*
 * A Wi-Fi setup screen that shows the phone's current network name, warns about 5 GHz networks,
 * pre-fills a saved password and collects the password to use. All shared state lives in
 * WifiModelV2: the ssid pair (name, frequency), the ssidList of nearby networks, and the confirmed
 * values read later. The connect button runs the location and Wi-Fi checks first, then the
 * Bluetooth checks if the product uses BLE setup. Only when these pass does it swap
 * ConnectingFragmentV2 into the status container. The confirmed SSID and password are written to
 * the model before that swap.
 */
package com.pelralia.rinnai.v2.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.bindDisplayer
import com.pelralia.rinnai.furnace.util.GpsSettingUtil
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.SimpleListDialogAdapter
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.util.simpleListDialog
import com.pelralia.xingxing.uikit.util.singleClick

class WifiPasswordInputFragmentV2 : Fragment() {

    /**
     * Scoped to the activity, so every fragment of the same activity gets this instance. It is
     * lazy because requireActivity throws until the fragment is attached.
     */
    val vm: WifiModelV2 by lazy {
        ViewModelProviders.of(requireActivity())[WifiModelV2::class.java]
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_wifi_config_input, container, false)
        val wifiName = view.findViewById<TextView>(R.id.wifi_name_txt)
        val hider = view.findViewById<ImageView>(R.id.password_show_img)
        val pswInput = view.findViewById<EditText>(R.id.password_inputer)
        val hint = view.findViewById<TextView>(R.id.tv_channel_hint)

        //获取wifi名称显示，同步wifi信号
        vm.ssid.observe(viewLifecycleOwner, {
            // The pair holds the network name (nullable) and its frequency. The threshold 2500
            // separates 2.4 GHz frequencies such as 2437 from 5 GHz ones such as 5180, which show
            // the warning.
            var wifiStr = it.first
            if (TextUtils.isEmpty(wifiStr)) {
                hint.visibility = View.GONE
                wifiStr = getString(R.string.wifi_no_connect)
            } else {
                hint.visibility = View.GONE
                if (it.second > 2500) {
                    hint.visibility = View.VISIBLE
                    hint.text = "WIFI可能是5G频段，会影响配网成功率，建议选择2.4G频段WIFI进行联网"
                }
                // An empty name field, or the no-connection text, means no earlier network for this
                // view, so the saved password is filled in. Later values clear the password only
                // when the network name changed.
                val lastSsid = wifiName.text.toString()
                if (TextUtils.isEmpty(lastSsid) || lastSsid == getString(R.string.wifi_no_connect)) {
                    // If the database instance or the saved row is missing, setText(null) leaves
                    // the field empty.
                    val wifi = RinnaiDatabase.INSTANCE?.wifidao()?.findPsw(wifiStr ?: "")
                    pswInput.setText(wifi?.psw)
                } else {
                    if (wifiName.text.toString() != wifiStr) {
                        //wifi名称有变更
                        pswInput.setText("")
                    }
                }
            }
            wifiName.text = wifiStr
        })

        //按钮是否可点击
        pswInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only while the field is non-empty. This also runs when the
                // password is pre-filled by setText.
                isBtnEnable()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        //wifi列表
        var ssidListDialog: AlertDialog? = null
        // setValue on the main thread notifies the ssid observer at once. That observer clears the
        // password because the name changed, so the saved password must be set after it, on the
        // next line.
        val ssidListAdapter = SimpleListDialogAdapter { ssid, frequency ->
            vm.ssid.value = Pair(ssid, frequency)
            val wifi = RinnaiDatabase.INSTANCE?.wifidao()?.findPsw(ssid)
            pswInput.setText(wifi?.psw)
            ssidListDialog?.dismiss()
        }
        ssidListDialog = simpleListDialog(
            requireActivity(), ssidListAdapter,
            "有时候直接连到家里的路由器配网时容易失败。此时可尝试将手机连接到2.4G的手机热点，然后在下面的列表中选择家里的WIFI，输入对应的密码进行配网。可以提高联网成功率！"
        )
        // The positive slot is labelled as cancel and only closes the dialog.
        ssidListDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "取消"
        ) { _, _ ->
            ssidListDialog.dismiss()
        }
        vm.ssidList.observe(viewLifecycleOwner, {
            // A closed dialog ignores list updates; the click handler below loads the current list
            // when it opens the dialog.
            if (ssidListDialog.isShowing) {
                ssidListAdapter.setData(it)
            }
        })
        wifiName.setOnClickListener {
            val list = vm.ssidList.value
            val ssid = vm.ssid.value
            // The list opens only for a known 2.4 GHz network with at least one nearby entry. On 5
            // GHz, with no value, or with an empty list, the click does nothing.
            if (ssid != null && ssid.second <= 2500 && list != null && list.isNotEmpty()) {
                if (!ssidListDialog.isShowing) {
                    ssidListDialog.show()
                }
                ssidListAdapter.setData(list)
            }
        }
        bindDisplayer(pswInput, hider)

        val btn = view.findViewById<TextView>(R.id.connect_btn)
        btn.setOnClickListener {
            singleClick {
                if (!checkGpsAndWifi()) return@singleClick
                // Safe to dereference only because checkGpsAndWifi already dereferenced the same
                // value and returned true.
                val p = vm.ssid.value!!
                if (TextUtils.isEmpty(p.first)) {
                    showDialog(requireActivity(), getString(R.string.ssid_unknown_alert)) { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        }
                    }
                    return@singleClick
                }
                // These are stored before the Bluetooth check, so they stay set even when that
                // check stops the flow.
                vm.confirmedSSID = p.first!!
                vm.confirmedPass = pswInput.text.toString()
                //如果开启了蓝牙配网，先检测蓝牙
                PRODUCT_ALL[vm.classId]?.let {
                    if (it.useBleConfig && !checkBlueTooth()) {
                        return@singleClick
                    }
                }
                // commit() is asynchronous, so the replacement happens after this handler returns.
                val fragmentManager = requireActivity().supportFragmentManager
                fragmentManager.beginTransaction()
                    .replace(R.id.vConnectStatusContainer, ConnectingFragmentV2()).commit()
            }
        }

        // This runs once when the view is built so the permission or settings dialogs appear
        // straight away; the result is ignored here.
        checkGpsAndWifi()
        //是否需要提示wifi信号差
        val wifiInfo = vm.ssid.value
        if (wifiInfo != null) {
            // The help hint needs a 2.4 GHz network, at least one recorded smart-link failure and
            // more than one listed network. For example, one failure and two networks show the
            // hint, while one network does not.
            if (wifiInfo.second <= 2500 && WifiModelV2.SMART_LINK_FAIL_CNT >= 1) {
                val ssidList = vm.ssidList.value
                if ((ssidList?.size ?: 0) > 1) {
                    hint.text = "点击WIFI名称获取联网帮助"
                    hint.visibility = View.VISIBLE
                }
            }
        }

        return view
    }

    /**
     * Views are looked up again on each call; it is only called from the text watcher while the
     * view exists.
     */
    private fun isBtnEnable() {
        val connectBtn = requireView().findViewById<TextView>(R.id.connect_btn)
        val passwordInput = requireView().findViewById<EditText>(R.id.password_inputer)
        val password = passwordInput.text
        connectBtn.isEnabled = password.isNotEmpty()
    }

    /**
     * The checks run in order: location permissions, location service, then the network name. The
     * method returns false at the first failure after showing a dialog, and true only when all
     * three pass. Declining either location dialog finishes the activity; declining the Wi-Fi
     * dialog does not.
     */
    fun checkGpsAndWifi(): Boolean {
        //定位权限检测
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            showDialog(requireActivity(), getString(R.string.permission_require_location)) { _, which->
                if (which == DialogInterface.BUTTON_POSITIVE){
                    // This uses the request code defined in SetTipFragmentV2 rather than a local
                    // one.
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), SetTipFragmentV2.requestLocationPermission
                    )
                } else{
                    activity?.finish()
                }
            }
            return false
        }

        //定位服务开启检测
        if (!GpsSettingUtil.gpsIsOpen(context)) {
            showDialog(requireActivity(), getString(R.string.permission_require_location)){
                    _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } else {
                    requireActivity().finish()
                }
            }
            return false
        }

        // Called only once both permission and location service checks have passed.
        vm.updateGps()
        //最终检测一下wifi
        val p = vm.ssid.value!!
        if (TextUtils.isEmpty(p.first)) {
            showDialog(requireActivity(), getString(R.string.ssid_unknown_alert)) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            }
            return false
        }

        return true
    }

    /**
     * The checks run in order: adapter present, permissions, adapter enabled. It returns false at
     * the first failure, after a toast or a dialog. Unlike the location checks, declining a dialog
     * here leaves the activity open.
     */
    fun checkBlueTooth(): Boolean {
        val bluetoothAdapter: BluetoothAdapter? =
            BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            Toast.makeText(requireActivity(), "未找到蓝牙模块", Toast.LENGTH_LONG).show()
            return false
        }
        var hasPermission =
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.BLUETOOTH_ADMIN
            ) == PackageManager.PERMISSION_GRANTED
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (API
        // 31). Below that, only BLUETOOTH and BLUETOOTH_ADMIN are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermission = hasPermission && ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!hasPermission) {
            showDialog(requireActivity(), getString(R.string.permission_require_bluetooth)) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The requested set matches the checked set for the running API level, with
                    // request code 10.
                    ActivityCompat.requestPermissions(
                        requireActivity(), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            arrayOf(
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )
                        } else {
                            arrayOf(
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.BLUETOOTH_ADMIN
                            )
                        },
                        10
                    )
                }
            }
            return false
        }
        // The enabled state is checked only after the permissions are granted. If the user
        // accepts, the system Bluetooth settings open instead of enabling the adapter here.
        if (!bluetoothAdapter.isEnabled) {
            showDialog(requireActivity(), getString(R.string.permission_require_bluetooth)) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }
            }
            return false
        }
        return true
    }
}
