/*
 * Shows the user's devices as a pull-to-refresh list made of a water-dispenser statistics header
 * (SimpleItemAdapter) followed by paged device rows (Adapter), joined with a ConcatAdapter. Data
 * arrives from the activity-scoped ControlModel through four LiveData streams (statistics,
 * pageList, msg, succeed), which are observed on the view lifecycle. Each row is drawn by
 * BaseHolder.style(), which also subscribes the row's child devices from the Room DAO into a
 * nested SubThermostatAdapter. Power switches publish MQTT commands, and the overflow menu shares,
 * binds, manages rooms or deletes a device. EventBus bind/unbind and permission-revoked events
 * trigger a reload while the fragment is started.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.bean.UnOrBindEvent
import com.pelralia.rinnai.furnace.bean.WaterDispenserStatistics
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.DeviceEntityUtil
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.control.ControlModel
import com.pelralia.rinnai.furnace.ui.control.DeviceSharedListActivity
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.heating_furnace.room_manage.RoomManageActivity
import com.pelralia.rinnai.ripple.view.control.machine.DeviceMode
import com.pelralia.rinnai.ripple.view.control.machine.getDeviceMode
import com.pelralia.rinnai.ripple.view.control.machine.isHeatOff
import com.pelralia.rinnai.ripple.view.control.machine.isOffline
import com.pelralia.rinnai.ripple.view.control.machine.isPowerOff
import com.pelralia.rinnai.ripple.view.control.machine.isWaterOff
import com.pelralia.rinnai.ripple.view.control.machine.cookStatus
import com.pelralia.rinnai.ripple.view.control.machine.cookMode
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.rinnai.thermostat.ex.MqPusher
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity
import com.pelralia.rinnai.v2.util.showAddDeviceDialog
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.PRODUCT_HEATER
import com.pelralia.rinnai.v2.util.PRODUCT_ZJ
import com.pelralia.rinnai.v2.util.IMAGE_RES
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceViewModelBase
import com.pelralia.rinnai.v2.water.dispenser.WaterDispenserListActivity
import com.pelralia.rinnai.v2.widget.TestConfigActivity
import com.pelralia.rinnai.webview.c35heating.C35HeatingFuraceMachineModel
import com.pelralia.rinnai.webview.electrichotwater.ElectricHotWaterMachineModel
import com.pelralia.rinnai.webview.heating.HeatingFurnaceMachineModel
import com.pelralia.xingxing.uikit.util.singleClick
import com.pelralia.xingxing.uikit.util.toJson
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.pelralia.rinnai.furnace.ui.getTopic

/**
 * Fragment hosted by ControlMainActivity; several callbacks cast requireActivity() to that class,
 * so it must be hosted there.
 */
class ControlMainFragment : Fragment() {


    /**
     * Taken from ViewModelProvider(requireActivity()), so it is the same ControlModel instance the
     * host activity and its other fragments get. It stays null until onViewCreated, and until then
     * getDeviceList() does nothing.
     */
    private var model: ControlModel? = null
    /**
     * Assigned only inside the "删除设备" menu branch, for online owner devices of the G58/G68/G53,
     * C35 or E16/E17/E20/E23 classes. It is read only in the delete-dialog callback, and only
     * under the E16–E23 condition, where it holds the ElectricHotWaterMachineModel. Reading it
     * before any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceModel: DeviceViewModelBase
    /**
     * Paged device rows; created with the fragment, so the expand map and MQTT pusher inside it
     * outlive a destroyed view.
     */
    private val adapter = Adapter()
    /**
     * Statistics header, at most one item; placed first in the ConcatAdapter so it renders above
     * the device rows.
     */
    private val sAdapter = SimpleItemAdapter()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_control_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The model is fetched before getDeviceList() and observer(); both dereference it.
        model = ViewModelProvider(requireActivity()).get(ControlModel::class.java)
        getDeviceList()
        // The dialog is dismissed only by the pageList observer, so it stays up until the first
        // device list emission arrives.
        progressDialog.show()
        // initView() installs the adapters before observer() starts submitting lists into them.
        initView()
        observer(model!!, view)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop limits event delivery to the started
        // state; EventBus requires the class to declare @Subscribe methods, which unOrbindEvent
        // and deleteEvent provide.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Public entry point for reloads from events, dialogs and swipe-to-refresh; results come back
     * through the model's LiveData, not as a return value.
     */
    fun getDeviceList() {
        model?.getDeviceList()
    }

    /**
     * Any bind or unbind event, whatever its content, reloads the whole device list.
     */
    @Subscribe
    fun unOrbindEvent(e: UnOrBindEvent) {
        getDeviceList()
    }


    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        // The name lookup by MAC runs on the thread that delivered the event; when the database
        // instance or the row is missing, name is null and the message falls back to "采暖炉".
        val name = RinnaiDatabase.INSTANCE?.deviceDao()?.findNameByMac(e.mac)
        // Hops to the UI thread before building the dialog, since EventBus's default mode delivers
        // on the posting thread.
        requireActivity().runOnUiThread {
            showV2AlertDialog(
                requireActivity(),
                null,
                null,
                "很抱歉，您的 ${if (name == null) "采暖炉" else name} 设备权限被取消了"
            ) {
                // Reload happens only after the user closes the alert, so the revoked device stays
                // visible until then.
                getDeviceList()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * All four observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
     * and are registered afresh on the next onViewCreated.
     */
    private fun observer(model: ControlModel, view: View) {
        model.statistics.observe(viewLifecycleOwner, Observer {
            // Captured before submitList because SimpleItemAdapter.submitList only swaps data and
            // never notifies; the notify call below is chosen by comparing this old count with the
            // new one.
            val oldSize = sAdapter.itemCount
            // A positive total shows exactly one header row and hides the empty view. Example: old
            // count 0, new 1 gives notifyDataSetChanged(); old 1, new 1 gives
            // notifyItemChanged(0).
            if (it.total > 0) {
                sAdapter.submitList(listOf(it))
                requireView().findViewById<TextView>(R.id.list_empty_text).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.list_empty_img).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.list_empty_btn).visibility = View.GONE
                // Detaching the click listener keeps the hidden empty button from launching Wi-Fi
                // setup.
                requireView().findViewById<TextView>(R.id.list_empty_btn).setOnClickListener(null)
                val size = sAdapter.itemCount
                if (oldSize != size) {
                    sAdapter.notifyDataSetChanged()
                } else if (size > 0) {
                    sAdapter.notifyItemChanged(0)
                }
                return@Observer
            }
            // A total of zero or less removes the header; a notify is only needed if a row was
            // there before.
            sAdapter.submitList(emptyList())
            if (oldSize != 0) {
                sAdapter.notifyDataSetChanged()
            }

            // The empty view needs both sources empty: no header here and a loaded device list of
            // size 0. A pageList that has not emitted yet gives null, which is not 0, so no empty
            // view appears before the first load.
            if (model.pageList.value?.size == 0) {// 加载出的设备列表为0，显示空视图
                requireView().findViewById<TextView>(R.id.list_empty_text).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.list_empty_img).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.list_empty_btn).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.list_empty_btn).setOnClickListener {
                    onWiFiSet(
                        requireView().findViewById(R.id.list_empty_btn)
                    )
                }
            }
        })
        model.pageList.observe(viewLifecycleOwner, Observer {
            // itemCount still holds the old list size here. The list scrolls to the top only when
            // a non-empty list grows, so the first load from 0 does not scroll; e.g. 3 to 4
            // devices scrolls, 0 to 4 does not.
            if (adapter.itemCount != 0 && adapter.itemCount < it.size) {// 添加了设备，滑动到顶部
                requireView().findViewById<RecyclerView>(R.id.content_panel_list).scrollToPosition(0)
            }
            adapter.submitList(it)

            // Mirror of the statistics observer: any device hides the empty view, and an empty
            // list shows it only when the statistics total is exactly 0 (a null statistics value
            // shows nothing).
            if (it.size > 0) {
                requireView().findViewById<TextView>(R.id.list_empty_text).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.list_empty_img).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.list_empty_btn).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.list_empty_btn).setOnClickListener(null)
            } else if (model.statistics.value?.total == 0) {
                requireView().findViewById<TextView>(R.id.list_empty_text).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.list_empty_img).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.list_empty_btn).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.list_empty_btn).setOnClickListener {
                    onWiFiSet(
                        requireView().findViewById(R.id.list_empty_btn)
                    )
                }
            }
            // Every pageList emission dismisses the loading dialog, including later refreshes when
            // it is no longer showing.
            progressDialog.dismiss()
        })

        // Local variables captured by the msg observer keep the last toast time and text across
        // emissions; they reset only when observer() runs again for a new view.
        var lastToast = 0L
        var lastToastMsg = ""
        model.msg.observe(viewLifecycleOwner, Observer { value ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.content_panel).isRefreshing =
                false
            value?.run {
                // 这两个条件满足任意一个的时候显示Toast
                // 1.消息内容和上次提示消息的内容不相同，就显示
                // 2.消息内容和上次提示消息的内容相同，但是和上次显示消息的时间至少已经过了3秒钟
                if (lastToastMsg == this && System.currentTimeMillis() - lastToast < 3000) {
                    return@Observer
                }
                lastToast = System.currentTimeMillis()
                lastToastMsg = this
                (requireActivity() as ControlMainActivity).makeToast(this)
            }
        })
        // A succeed emission only stops the spinner; list content comes solely from pageList.
        model.succeed.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.content_panel).isRefreshing =
                false
        })
    }

    private fun initView() {
        // ConcatAdapter order fixes the statistics header above the device rows.
        requireView().findViewById<RecyclerView>(R.id.content_panel_list).adapter =
            ConcatAdapter(sAdapter, adapter)
        // Removing the item animator makes rebinds update rows in place without change animations.
        requireView().findViewById<RecyclerView>(R.id.content_panel_list).itemAnimator = null
        requireView().findViewById<SwipeRefreshLayout>(R.id.content_panel)
            .run {
                // Pull-to-refresh only requests a reload; the spinner is cleared later by a msg or
                // succeed emission.
                setOnRefreshListener {
                    getDeviceList()
                }
            }
    }


    /**
     * Asks the server which devices can be bound to entity.id. An empty or null list opens the
     * add-device dialog; a non-empty list opens CanBindDeviceActivity only for the three
     * thermostat classes and does nothing for other classes; a failed response toasts the server
     * message.
     */
    private fun thermostatClickBind(entity: DeviceEntity) {
        deviceService.getCanBindDeviceList(entity.id).netWorkMode(Consumer {
            if (it.success) {
                if (it.data.isNullOrEmpty()) {
                    showAddDeviceDialog(requireContext())
                } else {
                    if (entity.classID == Product.Thermostat.classId || entity.classID == Product.Thermostat_whrf.classId || entity.classID == Product.HeatPumperThermostat.classId
                    ) {
                        CanBindDeviceActivity.show(
                            requireActivity(), it.data, entity.id
                        )
                    }
                }
            } else {
                (requireActivity() as ControlMainActivity).makeToast(it.message)
            }
        })
    }

    /**
     * Created lazily on first access in onViewCreated, using the context then attached; it belongs
     * to the fragment instance, not to its view.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            setMessage("正在加载,请稍后...")
        }
    }

    /**
     * Launches the Wi-Fi type picker; it is used by the empty-state button.
     */
    fun onWiFiSet(view: View) {
        startActivity(
            Intent(
                requireActivity(), WiFiTypePickActivity::class.java
            )
        )

    }

    /**
     * Opens the share list for the device, passing its id and MAC.
     */
    fun shareDevice(device: DeviceEntity) {
        startActivity(
            DeviceSharedListActivity.parseIntent(
                requireActivity(), device.id, device.mac
            )
        )
    }

    /**
     * The third argument is true when sharePerson is exactly "", i.e. the row is not a device
     * shared by someone else.
     */
    fun deleteDevice(device: DeviceEntity) {
        model?.deleteDevice(
            device.id, device.mac, device.sharePerson == ""
        )
    }


    private fun initToolbar() {
    }


    /**
     * Binds DeviceEntity pages with diffCallback (same id = same item, equals = same content). It
     * owns the expand-state map and one MqPusher shared by all rows. The text fields are set in
     * onBindViewHolder, and BaseHolder.style() then fixes visibility, colors and icons and records
     * the bound device.
     */
    inner class Adapter : PagedListAdapter<DeviceEntity, Adapter.BaseHolder>(diffCallback) {

        override fun onBindViewHolder(mHolder: BaseHolder, i: Int) {
            // Null items are paging placeholders; the row is left as previously bound.
            val item = getItem(i) ?: return
            // Only names containing "RB-2RLH1L" have every backslash removed; e.g. "A\RB-2RLH1L"
            // becomes "ARB-2RLH1L". Other names show unchanged.
            val deviceName =
                if (item.name.contains("RB-2RLH1L")) item.name.replace("\\", "") else item.name
            mHolder.deviceName.text = deviceName
            // The !! means a classID missing from IMAGE_RES throws a NullPointerException during
            // binding.
            mHolder.deviceCover.setImageResource(IMAGE_RES[item.classID]!!)
            // This value can still be replaced by "- -" or another reading inside style().
            mHolder.temperature.text = DeviceEntityUtil.getWaterTemperature(item).toString()
            // Fraction text is filled for these eight classes, but its visibility is decided later
            // in style(), which shows it only when the device is online and powered on.
            if (Product.E65.classId == item.classID ||
                Product.E66G.classId == item.classID ||
                Product.E75.classId == item.classID ||
                Product.E89.classId == item.classID ||
                Product.R66G.classId == item.classID ||
                Product.GS87r.classId == item.classID ||
                Product.GC67r.classId == item.classID ||
                Product.GD77r.classId == item.classID

            ) {
                mHolder.temperatureFraction.text =
                    "." + DeviceEntityUtil.getWaterTemperatureFraction(item)
            }
            mHolder.heatTemperature.text = getHeaterTemperature(item).toString()
            val devType = item.getDeviceMode()

            // Rows whose product shadowClassId is one of these eight use the icon strip instead of
            // the mode text. Every icon child is hidden first so icons left by a recycled row
            // disappear, and style() then reveals the ones this device needs.
            if (PRODUCT_ALL[item.classID]?.shadowClassId == Product.E51.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.E65.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.E75.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.E89.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.G56.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.R66G.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.GC67r.classId ||
                PRODUCT_ALL[item.classID]?.shadowClassId == Product.HeatPumperThermostat.classId
            ) {
                mHolder.deviceMode.visibility = View.GONE
                mHolder.iconLayout.visibility = View.VISIBLE
                val len = mHolder.iconLayout.childCount

                for (index in 0 until len) {
                    mHolder.iconLayout.getChildAt(index).visibility = View.GONE
                }

            } else {
                mHolder.deviceMode.visibility = View.VISIBLE
                mHolder.iconLayout.visibility = View.GONE
                // Each mode becomes " name", and substring(1) drops the leading space; e.g. modes
                // {A, B} give " A B" and then "A B". The isEmpty check is needed because
                // substring(1) on an empty string would throw.
                mHolder.deviceMode.text = if (devType.isEmpty()) "" else
                    devType.withIndex().joinToString(
                        separator = "",
                        postfix = "",
                        prefix = ""
                    ) { " ${it.value.modelName}" }.substring(1)
            }
            // style() assigns bindDevice, so it runs first: a listener fired by the change sees this
            // row's device.
            mHolder.style(item, devType)
            mHolder.powerSwitch.isChecked = !item.isPowerOff()

        }

        /**
         * Listeners are attached once per holder and read bindDevice at event time, so a recycled
         * holder always acts on the device it currently shows.
         */
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseHolder {
            val mHolder = BaseHolder(
                layoutInflater.inflate(R.layout.a_item_dev_list, parent, false)
            )
            mHolder.powerSwitch.setOnCheckedChangeListener { _, isChecked ->
                val bindDevice = mHolder.bindDevice ?: return@setOnCheckedChangeListener
                // A power command goes out only when the new switch state isChecked equals
                // device.isPowerOff(): turning on a device that is off, or off a device that is on.
                // A checked state that already matches the device's power state returns here, so a
                // programmatic isChecked change that agrees with the device sends nothing.
                if (!(bindDevice.isPowerOff() == isChecked)) {
                    return@setOnCheckedChangeListener
                }
                when {
                    // Plain thermostats go through the adapter's single MqPusher; setDevice() must
                    // come before offOn() because the same pusher serves every row.
                    bindDevice.classID == Product.Thermostat.classId || bindDevice.classID == Product.Thermostat_whrf.classId -> {//温控器开关
                        thermostatPusher.run {
                            setDevice(bindDevice)
                            offOn(isChecked)
                        }
                    }

                    // Heat-pump thermostats get a "J00" message with an empty authCode and a
                    // single "power" ENL of "01" or "00", published to the MAC's "set" topic.
                    // Nothing is sent if MQTTHelper.instance is null, and classes not matched by
                    // this when send nothing at all.
                    bindDevice.classID == Product.HeatPumperThermostat.classId -> {
                        //温控器开关
                        MQTTHelper.instance?.run {
                            MQTTBean(
                                "J00",
                                "",
                                Product.HeatPumperThermostat.classId,
                                "1",
                                listOf<ENL>(
                                    ENL(
                                        "power", if (isChecked) {
                                            "01"
                                        } else {
                                            "00"
                                        }
                                    )
                                ),
                                null,
                                null
                            ).let {
                                publish(bindDevice.mac.getTopic("set"), it.toJson()) {}
                            }
                        }

                    }
                }
            }
            // Each row owns its nested adapter, which bindSubList() later feeds; removing the
            // animator keeps those rows from animating on each update.
            mHolder.subList.run {
                adapter = SubThermostatAdapter(requireActivity(), LayoutInflater.from(requireContext()))
                itemAnimator = null
            }
            // Clicks before the first bind do nothing because bindDevice is still null; otherwise
            // the Intent from goToControlActivity, if not null, is started.
            mHolder.itemView.setOnClickListener {
                mHolder.bindDevice?.let { device ->
                    singleClick {
                        goToControlActivity(requireActivity(), device)?.run {
                            startActivity(this)
                        }
                    }
                }
            }
            // Flips the expand flag for this MAC. A missing entry returns without change, but
            // style() always inserts one on bind. notifyDataSetChanged() rebinds every row so the
            // arrow icon and the sub-list visibility follow the new flag.
            mHolder.roomListLayout.setOnClickListener {
                mHolder.bindDevice?.let {
                    val hide = map[it.mac] ?: return@let
                    map[it.mac] = !hide
                    notifyDataSetChanged()
                }
            }
            // One popup per holder, anchored on the action button. The offset moves it left by its
            // own width, then right by the arrow margin plus half the arrow height; e.g. width
            // 300, margin 20, height 16 gives -300 + 20 + 8 = -272 px.
            val window = ListPopupWindow(requireContext()).apply {
                width = resources.getDimensionPixelOffset(R.dimen.device_item_more_menu_width)
                anchorView = mHolder.actionBtn
                horizontalOffset = -width + resources.getDimensionPixelOffset(R.dimen.menu_arrow_margin) +
                        resources.getDimensionPixelOffset(R.dimen.menu_arrow_height) / 2
            }
            // Menu labels shared by the popup adapter and the item listener; they are rebuilt each
            // time the action button is pressed.
            val fData = ArrayList<String>()
            val menuAdapter = object : BaseAdapter() {
                override fun getCount(): Int = fData.size

                override fun getItem(position: Int): Any = fData[position]

                override fun getItemId(position: Int): Long = position.toLong()

                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    // Reuses convertView when given; simple_list_item_1's root is a TextView,
                    // which is why the cast holds.
                    val itemView = convertView ?: layoutInflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false
                    )
                    (itemView as TextView).text = fData[position]
                    return itemView
                }
            }
            window.setAdapter(menuAdapter)
            window.setOnItemClickListener { _, _, position, _ ->
                val dev = mHolder.bindDevice
                if (dev == null) {
                    return@setOnItemClickListener
                }
                // Actions are chosen by label text, so these strings must match the labels added
                // in the action-button listener exactly.
                when (fData[position]) {
                    "房间管理" -> {
                        // Room management is keyed by the device MAC.
                        RoomManageActivity.show(requireActivity(), dev.mac)
                    }
                    "配网测试" -> {
                        startActivity(
                            Intent(
                                requireContext(), TestConfigActivity::class.java
                            ).putExtra("mac", dev.mac)
                        )
                    }
                    "绑定设备" -> {
                        // Bind requests go through thermostatClickBind, which checks the server
                        // before opening any screen.
                        thermostatClickBind(dev)
                    }
                    "删除设备" -> {
                        // Offline when online is not an integer or equals 0; e.g. "1" gives false,
                        // while "0", "" or "x" give true.
                        val remind =  //未联网
                            (dev.online.toIntOrNull() ?: 0) == 0


                        // True for an unshared device; for a shared device, true only when
                        // sharePerson is empty, i.e. the owner's copy.
                        val needCloseReservationSwitch =
                            if (dev.share)
                                dev.sharePerson.isEmpty()
                            else
                                true
                        var message: String? =
                            null



                        // For owner G58/G68/G53 devices, an offline device gets a warning text in
                        // the dialog, while an online one gets HeatingFurnaceMachineModel loaded
                        // for its MAC. ViewModelProvider(this) scopes the model to the fragment,
                        // so repeated deletes reuse the instance of that class.
                        if ((dev.classID == Product.G58.classId || dev.classID == Product.G68.classId || dev.classID == Product.G53.classId) && needCloseReservationSwitch) {
                            if (remind) {
                                message = "注意：删除此设备，同时需在该设备面板上解绑此设备，详情请参照说明书！"

                            } else {
                                deviceModel =
                                    ViewModelProvider(this@ControlMainFragment).get(
                                        HeatingFurnaceMachineModel::class.java
                                    )
                                deviceModel.loadDevice(dev.mac)
                            }

                        }
                        // Same rule for C35, using C35HeatingFuraceMachineModel for the online
                        // case.
                        if (dev.classID == Product.C35.classId && needCloseReservationSwitch) {
                            if (remind) {
                                message = "注意：删除此设备，同时需在该设备面板上解绑此设备，详情请参照说明书！"

                            } else {
                                deviceModel =
                                    ViewModelProvider(this@ControlMainFragment).get(
                                        C35HeatingFuraceMachineModel::class.java
                                    )
                                deviceModel.loadDevice(dev.mac)
                            }

                        }
                        // E16/E17/E20/E23 owner devices never get a warning text; when online,
                        // ElectricHotWaterMachineModel is loaded so the dialog callback can use
                        // it.
                        if ((dev.classID == Product.E16.classId || dev.classID == Product.E17.classId || dev.classID == Product.E20.classId || dev.classID == Product.E23.classId) && needCloseReservationSwitch) {
                            if (!remind) {
                                deviceModel =
                                    ViewModelProvider(this@ControlMainFragment).get(
                                        ElectricHotWaterMachineModel::class.java
                                    )
                                deviceModel.loadDevice(dev.mac)
                            }
                        }
                        // message stays null unless one of the offline warnings above was set.
                        showV2AlertDialog(
                            requireContext(),
                            "确定删除此设备吗？",
                            "删除",
                            "取消",
                            message
                        ) { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // This condition repeats the E16–E23 owner test with online
                                // (remind == false). It is the only case in which deviceModel was
                                // just set to ElectricHotWaterMachineModel, so the cast holds.
                                // That path calls hotWaterReservationTime2 with the fixed argument
                                // before deleting; all other cases delete directly.
                                if (!((dev.classID == Product.E16.classId || dev.classID == Product.E17.classId || dev.classID == Product.E20.classId || dev.classID == Product.E23.classId) && needCloseReservationSwitch && remind == false)) {
                                    deleteDevice(dev)


                                } else {
                                    (deviceModel as ElectricHotWaterMachineModel).hotWaterReservationTime2(
                                        "00000000000000000000000000000000000000000000000000"
                                    )
                                    deleteDevice(dev)
                                }
                            }
                            // The dialog is dismissed for either button; only the positive button
                            // deletes.
                            dialog.dismiss()
                        }

                    }
                    "分享设备" -> {
                        shareDevice(dev)
                    }
                    else -> {
                    }
                }
                // The popup closes after any item, including unknown labels handled by the empty
                // else.
                window.dismiss()
            }
            // The menu is rebuilt from the row's current device on every press; rows not yet bound
            // ignore the press.
            mHolder.actionBtn.setOnClickListener {
                val dev = mHolder.bindDevice
                if (dev == null) {
                    return@setOnClickListener
                }
                mHolder.actionBtn.showContextMenu()
                registerForContextMenu(mHolder.actionBtn)
                // Clearing first prevents labels from a previous press or another device from
                // piling up.
                fData.clear()
                // Sharing is offered only for devices the user owns (sharePerson null or empty).
                if (dev.sharePerson.isNullOrEmpty()) {
                    fData.add("分享设备")
                }

                // Furnace-class owner devices other than OT get one extra entry. Plain thermostats
                // get "绑定设备". Heat-pump thermostats get "房间管理" when controllerNumber is "0" or
                // "00" and "绑定设备" otherwise (e.g. "01"). All remaining furnace classes get "房间管理".
                if (PRODUCT_FURNACE.containsKey(dev.classID) && !(dev.classID == Product.OT.classId) && dev.sharePerson == "") {
                    if (dev.classID == Product.Thermostat.classId || dev.classID == Product.Thermostat_whrf.classId) {
                        fData.add(
                            "绑定设备"
                        )
                    } else if (dev.classID == Product.HeatPumperThermostat.classId) {
                        if (dev.controllerNumber == "0" || dev.controllerNumber == "00") {
                            fData.add("房间管理")
                        } else {
                            fData.add("绑定设备")
                        }
                    } else {
                        fData.add("房间管理")
                    }

                }
                // Delete is offered for every device except offline E17/E16/E20/E23 units.
                if (!((dev.classID == Product.E17.classId || dev.classID == Product.E16.classId || dev.classID == Product.E20.classId || dev.classID == Product.E23.classId) && dev.isOffline())
                ) {
                    fData.add("删除设备")
                }
                // The adapter is notified before show() so the popup measures the fresh labels.
                menuAdapter.notifyDataSetChanged()
                window.show()
            }
            return mHolder
        }


        /**
         * 得到炉头温度
         */
        private fun getHeaterTemperature(entity: DeviceEntity): Int {
            // Picks the raw hex setting string by class. G55/G56/G56_ZR start from
            // heatingTempSettingNM. A G55 whose heatingBurningControl is not "30" switches to
            // roomTempSettingHES when ECHO mode is active, or roomTempSettingNM otherwise.
            // Thermostats use roomTempSetting, G58/G53/G68/C35 use heatTempSetting, and every
            // other class uses heatingTempSetting.
            val hexHeaterTemperature =
                if (entity.classID == Product.G55.classId || entity.classID == Product.G56.classId || entity.classID == Product.G56_ZR.classId) {//触摸屏底板为G55时或机型为G56，得到让温和设置温度
                    var temp = entity.heatingTempSettingNM
                    if (entity.heatingBurningControl != "30" && entity.classID == Product.G55.classId) {//数字面板底板取正常设置温度
                        if (entity.getDeviceMode().contains(DeviceMode.ECHO)) { // 启用 echo 后取 echo 设置温度
                            temp = entity.roomTempSettingHES
                        } else {
                            temp = entity.roomTempSettingNM
                        }
                    }
                    temp
                } else if (entity.classID == Product.Thermostat.classId || entity.classID == Product.Thermostat_whrf.classId) {//温控器取室温设置
                    entity.roomTempSetting
                } else if (entity.classID == Product.G58.classId) {//G58取出水温度
                    entity.heatTempSetting
                } else if (entity.classID == Product.G53.classId) {
                    entity.heatTempSetting
                } else if (entity.classID == Product.G68.classId) {
                    entity.heatTempSetting
                } else if (entity.classID == Product.C35.classId) {
                    entity.heatTempSetting
                } else {
                    entity.heatingTempSetting
                }

            // A null or empty setting displays as 0.
            if (hexHeaterTemperature.isNullOrEmpty()) {
                return 0
            }
            // Values longer than two characters are zero-padded to four and the first two are
            // kept. E.g. "2D" gives 45, "2D05" gives "2D" and then 45, and "D05" becomes "0D05",
            // so "0D" gives 13. A non-hex value makes toInt(16) throw NumberFormatException.
            val currentHexTemp = if (hexHeaterTemperature.length > 2) {
                hexHeaterTemperature.padStart(4, '0').substring(0, 2)
            } else {
                hexHeaterTemperature
            }
            return currentHexTemp.toInt(16)

        }

        /**
         * Holds every view of a device row plus layout defaults captured at inflation. bindDevice
         * tells the listeners which device the row shows, and cObservable tracks the row's
         * child-device subscription.
         */
        inner class BaseHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Written only at the end of style(), after all views are set; the setter is private
             * so listeners can read but not replace it.
             */
            var bindDevice: DeviceEntity? = null
                private set
            /**
             * Pairs the childMac string with the LiveData built for it, so the Room query is
             * rebuilt only when the child list text changes.
             */
            private var cObservable: Pair<String, LiveData<PagedList<DeviceEntity>>>? = null
            val subList: RecyclerView = itemView.findViewById(R.id.sub_recycle)

            private val subDeviceLayout: View = itemView.findViewById(R.id.sub_device)//子设备面板
            val roomListLayout: TextView = itemView.findViewById(R.id.room_list)//房间列表布局
            private val deviceShare: View = itemView.findViewById(R.id.device_share)
            val actionBtn: View = itemView.findViewById(R.id.action)
            val deviceName: TextView = itemView.findViewById(R.id.device_name)
            val deviceCover: ImageView = itemView.findViewById(R.id.device_cover)
            val temperature: TextView = itemView.findViewById(R.id.temperature)
            val temperatureFraction: TextView = itemView.findViewById(R.id.temperature_fraction)
            private val heatTemperatureFraction: TextView =
                itemView.findViewById<TextView>(R.id.heat_temperature_fraction)
            private val deviceState: TextView = itemView.findViewById(R.id.device_state)
            private val deviceStateIndicator: View = itemView.findViewById(R.id.state_indicator)
            val deviceMode: TextView = itemView.findViewById(R.id.device_mode)
            val iconLayout: LinearLayout = itemView.findViewById(R.id.icon_layout)
            private val temperatureIcon: ImageView = itemView.findViewById(R.id.temperature_icon)
            private val temperatureIconLayout: View = itemView.findViewById(R.id.temperature_icon_layout)
            private val temperatureUnit: TextView = itemView.findViewById(R.id.temperature_unit)
            val powerSwitch: SwitchCompat = itemView.findViewById(R.id.power)
            val heatTemperature: TextView = itemView.findViewById(R.id.heat_temperature)
            private val heatTemperatureIcon: ImageView =
                itemView.findViewById(R.id.heat_temperature_icon)
            private val heatTemperatureIconLayout: View = itemView.findViewById(R.id.heat_temperature_icon_layout)
            private val heatTemperatureUnit: TextView = itemView.findViewById(R.id.heat_temperature_unit)

            private val stateLayout: FrameLayout = itemView.findViewById(R.id.device_state_layout)
            /**
             * Captured at construction so style() can undo the ZJ branch's hidden state layout and
             * changed cover margin when the holder is recycled for another class.
             */
            private val defaultStateVisibility = stateLayout.visibility
            private val defaultCoverTopMargin =
                (deviceCover.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            // 烤箱界面布局
            private val lCookTitle: TextView = itemView.findViewById(R.id.l_cook_title)
            private val lCookStateLayout: FrameLayout =
                itemView.findViewById(R.id.l_cook_state_layout)

            private val rCookTitle: TextView = itemView.findViewById(R.id.r_cook_title)
            private val rCookStateLayout: FrameLayout =
                itemView.findViewById(R.id.r_cook_state_layout)

            // 字体值
            private val textSize12 = itemView.context.resources.getDimension(R.dimen.unit_12)
            private val textSize18 = itemView.context.resources.getDimension(R.dimen.unit_18)
            private val textSize16 = itemView.context.resources.getDimension(R.dimen.unit_16)
            private val textSize24 = itemView.context.resources.getDimension(R.dimen.unit_24)
            private val textSize36 = itemView.context.resources.getDimension(R.dimen.unit_36)
            private val textSize60 = itemView.context.resources.getDimension(R.dimen.unit_60)
            private val labelNormal = ContextCompat.getColor(itemView.context, R.color.Tint_Main)
            private val labelError = ContextCompat.getColor(itemView.context, R.color.Red_Error)
            private val labelMain = ContextCompat.getColor(itemView.context, R.color.Blue_Main)
            private val labelDisable = ContextCompat.getColor(itemView.context, R.color.Gray_Unuse)

            /**
             * Holders are recycled, so this first resets share, oven, temperature and switch views
             * to defaults, then applies product-specific layout, then online, power and fault
             * state, then icons. Finally it records bindDevice and binds the child-device list.
             * Later steps deliberately overwrite earlier ones.
             */
            fun style(deviceEntity: DeviceEntity, modes: Set<DeviceMode>) {
                // Rows start expanded: a MAC seen for the first time is stored as true.
                if (map[deviceEntity.mac] == null) {// 缺失就赋值
                    map[deviceEntity.mac] = true
                }
                // The arrow drawable follows the expand flag on every bind, so toggling it and
                // calling notifyDataSetChanged() redraws it.
                if (map[deviceEntity.mac] == true) {
                    roomListLayout.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_room_list_arrow_bottom,
                        0
                    )

                } else {
                    roomListLayout.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_room_list_arrow,
                        0
                    )
                }
                // Oven panels and the cover margin are reset here because only the ZJ branch
                // changes them.
                lCookTitle.visibility = View.GONE
                lCookStateLayout.visibility = View.GONE
                rCookTitle.visibility = View.GONE
                rCookStateLayout.visibility = View.GONE
                stateLayout.visibility = defaultStateVisibility
                val coverLp = deviceCover.layoutParams as ViewGroup.MarginLayoutParams
                coverLp.topMargin = defaultCoverTopMargin
                deviceCover.layoutParams = coverLp
                // INVISIBLE keeps the icon's space. An owned, shared device shows an enabled icon,
                // a device shared to the user shows a disabled one, and an owned, unshared device
                // keeps it invisible.
                deviceShare.visibility = View.INVISIBLE
                if (deviceEntity.sharePerson.isNullOrEmpty()) {
                    if (deviceEntity.share) {
                        deviceShare.visibility = View.VISIBLE
                        deviceShare.isEnabled = true

                    }
                } else {//分享的设备不可以点击
                    deviceShare.visibility = View.VISIBLE
                    deviceShare.isEnabled = false
                }


                //显示控制
                temperature.visibility = View.VISIBLE
                temperatureIconLayout.visibility = View.GONE
                temperatureUnit.visibility = View.VISIBLE
                temperatureFraction.visibility = View.GONE
                heatTemperature.visibility = View.GONE
                heatTemperatureFraction.visibility = View.GONE
                heatTemperatureIconLayout.visibility = View.GONE
                heatTemperatureUnit.visibility = View.GONE

                temperatureIcon.setImageResource(R.drawable.ic_temp_water_set)
                heatTemperatureIcon.setImageResource(R.drawable.ic_temp_heat_set)

                // The switch starts hidden and disabled; only the productType 4 furnace branch
                // makes it visible, and the status branches below decide whether it is enabled.
                powerSwitch.visibility = View.GONE
                powerSwitch.isEnabled = false
                // Only the value "31" selects ℉; any other value, including null, shows ℃.
                if (deviceEntity.temperatureUnit == "31") {
                    temperatureUnit.text = "℉"
                    heatTemperatureUnit.text = "℉"
                } else {
                    temperatureUnit.text = "℃"
                    heatTemperatureUnit.text = "℃"
                }
                // TFT and WSoft rows show no temperature readings at all.
                if (deviceEntity.classID == Product.TFT.classId || deviceEntity.classID == Product.WSoft.classId) {
                    temperature.visibility = View.GONE
                    temperatureUnit.visibility = View.GONE
                    temperatureIconLayout.visibility = View.GONE
                    heatTemperature.visibility = View.GONE
                    heatTemperatureUnit.visibility = View.GONE
                } else if (PRODUCT_FURNACE.containsKey(deviceEntity.classID) || deviceEntity.classID == Product.HeatPumperThermostat.classId) {
                    temperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize36)
                    temperatureFraction.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16)
                    temperatureUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize12)

                    if (PRODUCT_ALL[deviceEntity.classID]?.productType == 4) {
                        temperatureIcon.setImageResource(R.drawable.ic_ts_temp_water)
                        heatTemperatureIcon.setImageResource(R.drawable.ic_ts_temp_heat)
                        powerSwitch.visibility = View.VISIBLE
                        powerSwitch.isEnabled = true
                    }


                    temperatureIconLayout.visibility = View.VISIBLE
                    heatTemperature.visibility = View.VISIBLE
                    heatTemperatureIconLayout.visibility = View.VISIBLE
                    heatTemperatureUnit.visibility = View.VISIBLE
                } else if (PRODUCT_HEATER.containsKey(deviceEntity.classID)) {
                    temperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize60)
                    temperatureFraction.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize24)
                    temperatureUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize18)
                } else if (PRODUCT_ZJ.containsKey(deviceEntity.classID) || (deviceEntity.classID == Product.ZJ.classId))
                {//不显示混水阀温度   显示烤箱面板
                    temperature.visibility = View.GONE
                    temperatureIconLayout.visibility = View.GONE
                    temperatureUnit.visibility = View.GONE
                    temperatureFraction.visibility = View.GONE
                    stateLayout.visibility = View.GONE

                    val lp =
                        deviceCover.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = 150
                    deviceCover.layoutParams = lp
                    // 烤箱界面布局
                    lCookTitle.visibility = View.VISIBLE
                    lCookStateLayout.visibility = View.VISIBLE
                    rCookTitle.visibility = View.VISIBLE
                    rCookStateLayout.visibility = View.VISIBLE
                    heatTemperature.visibility = View.GONE
                    heatTemperatureFraction.visibility = View.GONE
                    heatTemperatureIconLayout.visibility = View.GONE
                    heatTemperatureUnit.visibility = View.GONE
                    powerSwitch.visibility = View.GONE
                    powerSwitch.isEnabled = false

                    val leftNowCookStatus = itemView.findViewById<TextView>(R.id.l_cook_state)
                    val leftBottomStatus =
                        itemView.findViewById<TextView>(R.id.l_cook_operation)
                    val rightNowCookStatus =
                        itemView.findViewById<TextView>(R.id.r_cook_state)
                    val rightBottomStatus =
                        itemView.findViewById<TextView>(R.id.r_cook_operation)

                    // cookStatus and cookMode take true for the left burner and false for the
                    // right one.
                    leftNowCookStatus.text = deviceEntity.cookStatus(true)
                    leftBottomStatus.text = deviceEntity.cookMode(true)
                    rightNowCookStatus.text = deviceEntity.cookStatus(false)
                    rightBottomStatus.text = deviceEntity.cookMode(false)


                    // 拿到各个指示灯
                    val lCookIndicator =
                        itemView.findViewById<View>(R.id.l_cook_state_indicator)
                    val rCookIndicator =
                        itemView.findViewById<View>(R.id.r_cook_state_indicator)
                    val mainColor =
                        ContextCompat.getColor(itemView.context, R.color.device_light_main)
                    val subMainColor =
                        ContextCompat.getColor(itemView.context, R.color.Blue_Sub)
                    val disableState =
                        ContextCompat.getColor(itemView.context, R.color.Gray_Unuse)
                    val errorState =
                        ContextCompat.getColor(itemView.context, R.color.Red_Error)
                    val textMain =
                        ContextCompat.getColor(itemView.context, R.color.Black_Text)
                    // 设置文字色
                    leftNowCookStatus.setTextColor(textMain)
                    rightNowCookStatus.setTextColor(textMain)
                    rightBottomStatus.setTextColor(textMain)
                    leftBottomStatus.setTextColor(textMain)
                    // 默认焰色
                    lCookIndicator.setBackgroundColor(mainColor)
                    rCookIndicator.setBackgroundColor(mainColor)
                    // Any value other than 1, including null, greys the flame indicator; toInt()
                    // throws on a non-numeric value.
                    if (deviceEntity.lBurningState?.toInt() != 1) {
                        // 点火状态不为1，焰色置灰
                        lCookIndicator.setBackgroundColor(disableState)
                    }
                    if (deviceEntity.rBurningState?.toInt() != 1) {
                        rCookIndicator.setBackgroundColor(disableState)
                    }
                    // A hex timer of 0 recolors that side's texts and indicator; null leaves the
                    // colors as set.
                    if (deviceEntity.lTimerInfo?.toInt(16) == 0) {
                        // 剩余时间为0
                        leftNowCookStatus.setTextColor(subMainColor)
                        leftBottomStatus.setTextColor(subMainColor)
                        lCookIndicator.setBackgroundColor(subMainColor)
                    }

                    if (deviceEntity.rTimerInfo?.toInt(16) == 0) {
                        // 剩余时间为0
                        rightNowCookStatus.setTextColor(subMainColor)
                        rightBottomStatus.setTextColor(subMainColor)
                        rCookIndicator.setBackgroundColor(subMainColor)
                    }
                    // When online, an error code that is not "AA" (case-insensitive, null
                    // included) marks that side red and replaces its operation text with "--".
                    if (!deviceEntity.isOffline()) {
                        if (deviceEntity.lerrorCode?.uppercase() != "AA") {
                            leftNowCookStatus.setTextColor(errorState)
                            lCookIndicator.setBackgroundColor(errorState)
                            leftBottomStatus.setTextColor(disableState)
                            leftBottomStatus.text = "--"
                        }
                        if (deviceEntity.rerrorCode?.uppercase() != "AA") {
                            rightNowCookStatus.setTextColor(errorState)
                            rightBottomStatus.setTextColor(disableState)
                            rCookIndicator.setBackgroundColor(errorState)
                            rightBottomStatus.text = "--"
                        }
                    }
                    // Both indicators keep their earlier colors only when the device is online and
                    // both codes are "AA". Any other case greys both; e.g. left "AA" with right
                    // "E1" greys both, and so does being offline.
                    if (!deviceEntity.isOffline()) {
                        if ((deviceEntity.lerrorCode?.uppercase() == "AA")) {
                            if (deviceEntity.rerrorCode?.uppercase() != "AA") {
                                lCookIndicator.setBackgroundColor(disableState)
                                rCookIndicator.setBackgroundColor(disableState)
                            }
                        } else {
                            lCookIndicator.setBackgroundColor(disableState)
                            rCookIndicator.setBackgroundColor(disableState)
                        }
                    } else {
                        lCookIndicator.setBackgroundColor(disableState)
                        rCookIndicator.setBackgroundColor(disableState)
                    }

                    // Offline oven rows fall back to the ordinary state layout and hide both cook
                    // panels.
                    if (deviceEntity.isOffline()) {
                        stateLayout.visibility = View.VISIBLE
                        lCookTitle.visibility = View.GONE
                        lCookStateLayout.visibility = View.GONE
                        rCookTitle.visibility = View.GONE
                        rCookStateLayout.visibility = View.GONE
                    }
                }
                //温度显示
                val heatOff = deviceEntity.isHeatOff()//采暖关，
                val waterOff = deviceEntity.isWaterOff()//热水关

                var style = true//状态
                // Online state is read from the online field here, unlike the isOffline()
                // extension used for the oven and sub-device rows. The elvis binds tighter than
                // ==, so a non-numeric value counts as 0, i.e. offline.
                val offline = deviceEntity.online.toIntOrNull() ?: 0 == 0// 未连网


                // Defaults before the status branches; style = true means the readings are drawn
                // in active colors.
                deviceState.setTextColor(this.labelNormal)
                this.deviceStateIndicator.setBackgroundColor(this.labelMain)
                this.powerSwitch.isEnabled = false


                // Offline rows show "离线", blank both readings, grey everything and leave the
                // switch disabled.
                if (offline) {//未连网
                    deviceStateIndicator.setBackgroundColor(this.labelDisable)
                    deviceState.text = "离线"
                    temperature.text = "- -"
                    heatTemperature.text = "- -"
                    style = false

                } else if (deviceEntity.isPowerOff()) {

                    if (DeviceEntityUtil.hasError(deviceEntity)) {
                        deviceStateIndicator.setBackgroundColor(this.labelError)
                        deviceState.setTextColor(this.labelError)
                        deviceState.text = DeviceEntityUtil.errorName(deviceEntity)
                        if (Product.Thermostat.classId == deviceEntity.classID || Product.Thermostat_whrf.classId == deviceEntity.classID) {
                            val error: FaultCodeG? = FaultManager.instance.error(
                                deviceEntity.errorCode,
                                deviceEntity.errorType,
                                deviceEntity.classID
                            )
                            powerSwitch.isEnabled = !(error != null && !error.isControl)

                        } else {
                            powerSwitch.isEnabled = true
                        }
                    } else {
                        // Powered off without a fault shows "关机", or "待机" for E16/E17/E20/E23, and
                        // the readings are blanked and greyed.
                        deviceState.text = "关机"
                        deviceStateIndicator.setBackgroundColor(this.labelDisable)
                        powerSwitch.isEnabled = true
                        if (deviceEntity.classID == Product.E16.classId
                            || deviceEntity.classID == Product.E17.classId
                            || deviceEntity.classID == Product.E20.classId
                            || deviceEntity.classID == Product.E23.classId
                        ) {
                            deviceState.text = "待机"
                        }
                    }

                    style = false
                    temperature.text = "- -"
                    heatTemperature.text = "- -"
                } else {// 联网，设备开机
                    // Heating off blanks the heat reading. Otherwise, an outdoor-temperature
                    // device shows "Lo" without a unit, and a G55 not in control mode "30"
                    // switches the heat icon.
                    if (heatOff) {//采暖关
                        heatTemperature.text = "- -"
                    } else if (DeviceEntityUtil.hasOutDoor(deviceEntity)) { //有室外温度,设置为 LO
                        heatTemperature.text = "Lo"
                        heatTemperatureUnit.visibility = View.GONE
                    } else if (deviceEntity.classID == Product.G55.classId && deviceEntity.heatingBurningControl != "30") {//采暖炉G55子类且让温模式
                        heatTemperatureIcon.setImageResource(R.drawable.ic_rangchen_mode)
                    }

                    if (waterOff) {
                        temperature.text = "- -"
                    }
                    // These eight classes show the fraction text that onBindViewHolder filled, but
                    // only in this online, powered-on branch.
                    if (deviceEntity.classID == Product.E65.classId
                        || deviceEntity.classID == Product.E66G.classId
                        || deviceEntity.classID == Product.E75.classId
                        || deviceEntity.classID == Product.E89.classId
                        || deviceEntity.classID == Product.R66G.classId
                        || deviceEntity.classID == Product.GS87r.classId
                        || deviceEntity.classID == Product.GC67r.classId
                        || deviceEntity.classID == Product.GD77r.classId
                    ) {
                        temperatureFraction.visibility = View.VISIBLE
                    }

                    // Heat-pump rooms use two hex bytes for whole and fraction; e.g. "1905" gives
                    // "25" and ".5". Shorter strings keep "- -", and the fraction is cleared first
                    // so an unparsable byte shows nothing rather than a stale value.
                    if (deviceEntity.classID == Product.HeatPumperThermostat.classId) {
                        val roomTemperature = deviceEntity.roomTemperature

                        temperature.text = "- -"
                        if (!roomTemperature.isNullOrEmpty() && roomTemperature.length >= 4) {
                            temperature.text = roomTemperature.substring(0, 2).toIntOrNull(
                                16
                            )?.run { "$this" } ?: "- -"
                            temperatureFraction.visibility = View.VISIBLE
                            temperatureFraction.text = ""
                            roomTemperature.substring(2, 4).toIntOrNull(16)?.let {
                                temperatureFraction.text = ".$it"
                            }
                        }

                        // The heat-setting fraction comes from characters 2–4 of the value
                        // zero-padded to four; e.g. "1A05" gives ".5", and null or non-hex gives
                        // "".
                        heatTemperatureFraction.visibility = View.VISIBLE
                        deviceEntity.heatingTempSetting?.padStart(4, '0')
                            ?.substring(2, 4)
                            ?.toIntOrNull(16)?.let {
                                heatTemperatureFraction.text = ".$it"
                            } ?: kotlin.run {
                            heatTemperatureFraction.text = ""
                        }

                    }

                    // Thermostats show roomTemperature parsed as hex, or "- -" when null; a
                    // non-hex value makes parseInt throw NumberFormatException.
                    if (deviceEntity.classID == Product.Thermostat.classId || deviceEntity.classID == Product.Thermostat_whrf.classId) {
                        temperature.text =
                            deviceEntity.roomTemperature?.let { Integer.parseInt(it, 16) }?.run {
                                "$this"
                            } ?: "- -"
                    }

                    // WRO rows show the hex csTds value in place of temperature and relabel the
                    // unit "tds"; a null or non-hex value shows "- -".
                    if (deviceEntity.classID == Product.WRO.classId) {
                        temperatureIconLayout.visibility = View.GONE
                        temperature.text = deviceEntity.csTds?.toIntOrNull(16)?.run {
                            "$this"
                        } ?: "- -"
                        temperatureUnit.text = "tds"
                    }

                    // A fault while running keeps the readings in active colors unless
                    // FaultManager returns a fault whose isControl is false, which greys them; the
                    // switch rule matches the powered-off branch.
                    if (DeviceEntityUtil.hasError(deviceEntity)) { //故障
                        deviceState.text = DeviceEntityUtil.errorName(deviceEntity)
                        deviceState.setTextColor(this.labelError)
                        deviceStateIndicator.setBackgroundColor(this.labelError)

                        val error: FaultCodeG? = FaultManager.instance.error(
                            deviceEntity.errorCode,
                            deviceEntity.errorType,
                            deviceEntity.classID
                        )
                        if (deviceEntity.classID == Product.Thermostat.classId || deviceEntity.classID == Product.Thermostat_whrf.classId) {
                            powerSwitch.isEnabled = !(error != null && !error.isControl)

                        } else {
                            powerSwitch.isEnabled = true
                        }
                        style = !(error != null && !error.isControl)

                    } else {
                        deviceState.text = "开机"
                        powerSwitch.isEnabled = true
                    }

                }
                // G56 and G56_ZR with any fault while online are greyed and blanked, overriding
                // the isControl-based result above.
                if (deviceEntity.classID == Product.G56.classId || deviceEntity.classID == Product.G56_ZR.classId) { // 采暖炉机型为G56或G56_ZR
                    if (DeviceEntityUtil.hasError(deviceEntity) && !offline) {//联网并有故障
                        deviceStateIndicator.setBackgroundColor(this.labelError)
                        style = false
                        temperature.text = "- -"
                        heatTemperature.text = "- -"
                    }
                }

                //灰去色处理
                temperature.isSelected = !style
                temperatureFraction.isSelected = !style
                temperatureIcon.isSelected = !style
                temperatureUnit.isSelected = !style
                heatTemperature.isSelected = !style
                heatTemperatureFraction.isSelected = !style
                heatTemperatureIcon.isSelected = !style
                heatTemperatureUnit.isSelected = !style

                // Only rows that onBindViewHolder gave a visible mode text are touched; a greyed
                // row turns it INVISIBLE, which keeps its space.
                if (this.deviceMode.visibility == View.VISIBLE) {// 当前模式可视
                    if (style) {
                        this.deviceMode.setTextColor(this.labelMain)
                        this.deviceMode.visibility = View.VISIBLE
                    } else {
                        this.deviceMode.setTextColor(this.labelDisable)
                        this.deviceMode.visibility = View.INVISIBLE
                    }
                }
                //改变 icon 图标, 同时处理底板指定是 E51 的机型
                if (PRODUCT_ALL[deviceEntity.classID]?.shadowClassId == Product.E51.classId ||
                    PRODUCT_ALL[deviceEntity.classID]?.shadowClassId == Product.E65.classId ||
                    PRODUCT_ALL[deviceEntity.classID]?.shadowClassId == Product.E75.classId ||
                    PRODUCT_ALL[deviceEntity.classID]?.shadowClassId == Product.R66G.classId ||
                    PRODUCT_ALL[deviceEntity.classID]?.shadowClassId == Product.E89.classId ||
                    PRODUCT_ALL[deviceEntity.classID]?.shadowClassId == Product.GC67r.classId
                ) {
                    // Only E51_CRQ2 counts as indoor and gets the indoor drawables.
                    val isIndoor = deviceEntity.classID == Product.E51_CRQ2.classId // 是否是采暖热水机
                    val fireIcon = iconLayout.findViewById<ImageView>(R.id.icon_dev_state)
                    fireIcon.visibility = View.VISIBLE
                    // Burning counts only for "1" or "01"; e.g. "1" on an active row lights the
                    // flame, while any other value or a greyed row shows it off.
                    val burningState =
                        if ("1" == deviceEntity.burningState || "01" == deviceEntity.burningState) 1 else 0
                    fireIcon.setImageResource(if (style && burningState == 1) R.drawable.ic_machine_fire_on else R.drawable.ic_machine_fire_off)

                    val modeIcon = iconLayout.findViewById<ImageView>(R.id.icon_dev_type)
                    modeIcon.visibility = View.VISIBLE
                    if (isIndoor) {
                        modeIcon.setImageResource(R.drawable.ic_machine_mode_indoor)
                    } else {
                        modeIcon.setImageResource(R.drawable.ic_machine_mode_outdoor)
                    }
                    // Every water mode writes the same iconmode view, so when several are present
                    // the one iterated last wins. ECHO replaces the type icon only while the row
                    // is active.
                    modes.forEach { type ->
                        when (type) {
                            DeviceMode.NORMAL_MODE -> {
                                val imageMode = iconLayout.findViewById<ImageView>(R.id.iconmode)
                                imageMode.visibility = View.VISIBLE
                                imageMode.setImageResource(R.drawable.ic_water_tap)
                                // The two ARGB literals are the active and greyed tints, chosen by
                                // style.
                                imageMode.setColorFilter(if (style) 0xFF18B5A6.toInt() else 0xFFD5DAE1.toInt())
                            }
                            DeviceMode.KITCHEN_MODE -> {
                                val imageMode = iconLayout.findViewById<ImageView>(R.id.iconmode)
                                imageMode.visibility = View.VISIBLE
                                imageMode.setImageResource(R.drawable.ic_water_hatch_on)
                                imageMode.setColorFilter(if (style) 0xFF18B5A6.toInt() else 0xFFD5DAE1.toInt())
                            }
                            DeviceMode.SHOWER_MODE -> {
                                val imageMode = iconLayout.findViewById<ImageView>(R.id.iconmode)
                                imageMode.visibility = View.VISIBLE
                                imageMode.setImageResource(R.drawable.ic_downspout)
                                imageMode.setColorFilter(if (style) 0xFF18B5A6.toInt() else 0xFFD5DAE1.toInt())
                            }
                            DeviceMode.BATH_MODE -> {
                                val imageMode = iconLayout.findViewById<ImageView>(R.id.iconmode)
                                imageMode.visibility = View.VISIBLE
                                imageMode.setImageResource(R.drawable.ic_go_out)
                                imageMode.setColorFilter(if (style) 0xFF18B5A6.toInt() else 0xFFD5DAE1.toInt())
                            }
                            DeviceMode.WATER_MASSAGE_E73 -> {
                                val imageMode = iconLayout.findViewById<ImageView>(R.id.iconmode)
                                imageMode.visibility = View.VISIBLE
                                imageMode.setImageResource(R.drawable.ic_little_swim)
                                imageMode.setColorFilter(if (style) 0xFF18B5A6.toInt() else 0xFFD5DAE1.toInt())
                            }
                            DeviceMode.ECHO -> {
                                val modeImg = iconLayout.findViewById<ImageView>(R.id.icon_dev_type)
                                modeImg.visibility = View.VISIBLE
                                if (style) {
                                    if (isIndoor) {
                                        modeImg.setImageResource(R.drawable.ic_echo_on_indoor)
                                    } else {
                                        modeImg.setImageResource(R.drawable.ic_echo_on)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                } else if (Product.HeatPumperThermostat.classId == deviceEntity.classID) {

                    //SH 定时图标
                    val shState = iconLayout.findViewById<ImageView>(R.id.iconDefrostState)
                    shState.visibility = View.VISIBLE
                    if ((!deviceEntity.isOffline() && "01" == deviceEntity.heatingReservationSetting) && (deviceEntity.errorType != "02")) {
                        shState.setImageResource(R.drawable.ic_bottom_heat_on)
                    } else {
                        shState.setImageResource(R.drawable.ic_bottom_heat)
                    }


                    // When online, powered on and errorType is not "02", the "_on" drawables are
                    // used. operationMode is accepted in one- or two-digit form ("1" and "01" give
                    // the same icon); any other value leaves the image as it was.
                    if ((!deviceEntity.isOffline() && !deviceEntity.isPowerOff()) && (deviceEntity.errorType != "02")) {
                        val modeImg = iconLayout.findViewById<ImageView>(R.id.icon_dev_state)
                        modeImg.visibility = View.VISIBLE
                        when (deviceEntity.operationMode) {
                            "0" -> R.drawable.auto_on
                            "1" -> R.drawable.heat_on
                            "2" -> R.drawable.fan_on
                            "3" -> R.drawable.swimming_big_on
                            "4" -> R.drawable.swimming_small_on
                            "00" -> R.drawable.auto_on
                            "01" -> R.drawable.heat_on
                            "02" -> R.drawable.fan_on
                            "03" -> R.drawable.swimming_big_on
                            "04" -> R.drawable.swimming_small_on
                            else -> null
                        }?.run {
                            modeImg.setImageResource(this)
                        }

                        val fan = iconLayout.findViewById<ImageView>(R.id.icon_dev_type)
                        fan.visibility = View.VISIBLE
                        // Bit 4 (0x10) of the hex fan state decides the fan icon; e.g. "10" gives
                        // 16, fan on with the active tint, while "00" or null gives off with the
                        // grey tint.
                        val fanState = deviceEntity.fanState?.toIntOrNull(16) ?: 0
                        if ((fanState and (0x01 shl 4)) == 0) {
                            fan.setImageResource(R.drawable.ic_menu_fan_off)
                            fan.setColorFilter(0xFFD5DAE1.toInt())
                        } else {
                            fan.setImageResource(R.drawable.ic_menu_fan_on)
                            fan.setColorFilter(0xFF18B5A6.toInt())
                        }
                    } else {
                        // Inactive rows get the "_off" mode drawables and always show the fan-on
                        // drawable.
                        val modeImg = iconLayout.findViewById<ImageView>(R.id.icon_dev_state)
                        modeImg.visibility = View.VISIBLE
                        when (deviceEntity.operationMode) {
                            "0" -> R.drawable.auto_off
                            "1" -> R.drawable.heat_off
                            "2" -> R.drawable.fan_off
                            "3" -> R.drawable.swimming_big_off
                            "4" -> R.drawable.swimming_small_off
                            "00" -> R.drawable.auto_off
                            "01" -> R.drawable.heat_off
                            "02" -> R.drawable.fan_off
                            "03" -> R.drawable.swimming_big_off
                            "04" -> R.drawable.swimming_small_off
                            else -> null
                        }?.run {
                            modeImg.setImageResource(this)
                        }

                        val fan = iconLayout.findViewById<ImageView>(R.id.icon_dev_type)
                        fan.visibility = View.VISIBLE
                        fan.setImageResource(R.drawable.ic_menu_fan_on)
                    }

                }
                // Set after all views are styled and before the sub-list binds, so listeners and
                // bindSubList see this row's device.
                bindDevice = deviceEntity
                // childMac is a comma-separated MAC list. When it changes, the old LiveData's
                // observers for viewLifecycleOwner are removed and a Room paged query over the new
                // MACs (page size 36) is observed, with each page fed to bindSubList. An empty
                // list drops the subscription.
                val childMacs = deviceEntity.childMac ?: ""
                if (childMacs.isNotEmpty()) {
                    if (cObservable?.first != childMacs) {
                        cObservable?.second?.removeObservers(viewLifecycleOwner) //老的子机数据订阅清除
                        cObservable = null
                        val macList = childMacs.split(",")
                        RinnaiDatabase.INSTANCE?.deviceDao()?.let {
                            if (macList.isEmpty()) return@let
                            LivePagedListBuilder(it.findAllSubDevice(macList), 36).build().apply {
                                observe(viewLifecycleOwner, Observer {
                                    bindSubList(it)
                                })
                            }.run {
                                cObservable = Pair(childMacs, this)
                            }
                        }

                    }
                } else {
                    cObservable?.second?.removeObservers(viewLifecycleOwner)
                    cObservable = null
                }
                // Binds whatever the LiveData already holds right away; before Room's first
                // emission that is null, which hides the sub-device panel.
                bindSubList(cObservable?.second?.value)
            }

            /**
             * null hides the room toggle and the sub panel. Otherwise both show, but rows are
             * submitted only when the expand flag for the first item's parentMac is true; an empty
             * list or a missing flag submits null. requestLayout runs when the row count changes.
             */
            fun bindSubList(list: PagedList<DeviceEntity>?) {
                Log.d("ControlMainFragment", "${subList.hashCode()} bindSubList")
                // The cast holds because onCreateViewHolder installs a SubThermostatAdapter on
                // every subList.
                val adapter = subList.adapter as SubThermostatAdapter
                val oldSize = adapter.itemCount
                if (list == null) { // 子机面板不显示
                    roomListLayout.visibility = View.GONE
                    subDeviceLayout.visibility = View.GONE
                    adapter.submitList(null)
                } else {
                    roomListLayout.visibility = View.VISIBLE
                    subDeviceLayout.visibility = View.VISIBLE
                    val show = if (list.size > 0) {
                        this@Adapter.map[list.first().parentMac] ?: false
                    } else {
                        false
                    }
                    if (show) {
                        adapter.submitList(list)
                    } else {
                        adapter.submitList(null)
                    }
                    if (oldSize != list.size) {
                        subList.requestLayout()
                    }
                }
            }


        }

        /**
         * One pusher for every row; the switch listener sets its device before each command.
         */
        private val thermostatPusher = MqPusher()


        /**
         * Expand flag per MAC: filled with true on first bind, toggled by the room-list click,
         * never cleared while the adapter lives.
         */
        val map = HashMap<String, Boolean>()


    }

    /**
     * Nested, not inner, so it receives the activity and inflater explicitly; it also uses the
     * companion's diffCallback. The activity is cast to ControlMainActivity for toasts.
     */
    class SubThermostatAdapter(
        private val sourceActivity: Activity, private val layoutInflater: LayoutInflater
    ) : PagedListAdapter<DeviceEntity, SubThermostatAdapter.BindVH>(diffCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): BindVH {
            val v = layoutInflater.inflate(R.layout.a_i_dev_sub_thermostat, parent, false)
            val mHolder = BindVH(v)
            // Offline sub-devices only toast; others open the Intent from goToControlActivity if
            // it returns one.
            mHolder.itemView.setOnClickListener {
                val bindDevice = mHolder.bindDevice ?: return@setOnClickListener
                if (bindDevice.isOffline()) {
                    (sourceActivity as ControlMainActivity).makeToast(sourceActivity.getString(R.string.util_net_loss_hit))
                    return@setOnClickListener
                }
                goToControlActivity(
                    sourceActivity, bindDevice
                )?.run {
                    sourceActivity.startActivity(this)
                }
            }
            // Offline sub-devices only get a toast. Otherwise, when the switch state differs from
            // the reported power state, power "01" or "00" is published with the sub-device's
            // authCode to its "set" topic.
            mHolder.onOffSwitch.setOnCheckedChangeListener { _, isChecked ->
                val bindDevice = mHolder.bindDevice ?: return@setOnCheckedChangeListener
                if (bindDevice.isOffline()) {
                    (sourceActivity as ControlMainActivity).makeToast(sourceActivity.getString(R.string.util_net_loss_hit))
                } else {
                    if (bindDevice.isPowerOff() != isChecked) {
                        return@setOnCheckedChangeListener
                    }
                    MQTTHelper.instance?.run {
                        val topic = bindDevice.mac.getTopic("set")
                        val msg = MQTTBean(
                            "J00",
                            bindDevice.authCode,
                            bindDevice.classID,
                            "1",
                            listOf<ENL>(
                                ENL(
                                    "power", if (isChecked) {
                                        "01"
                                    } else {
                                        "00"
                                    }
                                )
                            ),
                            null,
                            null
                        ).toJson()
                        publish(
                            topic,
                            msg
                        ) {}
                    }
                }
            }

            return mHolder
        }

        /**
         * Delegates unchanged to PagedListAdapter.submitList.
         */
        override fun submitList(list: PagedList<DeviceEntity>?) {

            super.submitList(list)
        }


        /**
         * Placeholder positions (null items) are not rebound.
         */
        override fun onBindViewHolder(holder: BindVH, i: Int) {
            getItem(i)?.run {
                holder.onBind(this)
            }
        }


        /**
         * Sub-device row; bindDevice is set first in onBind so the click and switch listeners
         * target the shown device.
         */
        inner class BindVH(private val v: View) : RecyclerView.ViewHolder(v) {
            private val productImg = itemView.findViewById<ImageView>(R.id.product_img)
            private val deviceShare = itemView.findViewById<ImageView>(R.id.sub_share)
            private val deviceName = itemView.findViewById<TextView>(R.id.device_name)
            val onOffSwitch = itemView.findViewById<SwitchCompat>(R.id.on_off_switch)
            private val nowTempTv = itemView.findViewById<TextView>(R.id.now_temp_tv)
            private val nowTempTvfraction =
                itemView.findViewById<TextView>(R.id.now_temp_tv_fraction)
            private val nowFontTmg = itemView.findViewById<ImageView>(R.id.now_font_img)
            private val deviceStateText = itemView.findViewById<TextView>(R.id.device_state)
            private val topTempUnitTv = itemView.findViewById<TextView>(R.id.top_temp_unit_tv)
            private val subState = itemView.findViewById<View>(R.id.sub_state)
            private val labelNormal = ContextCompat.getColor(itemView.context, R.color.Tint_Main)
            private val labelError = ContextCompat.getColor(itemView.context, R.color.Red_Error)
            private val labelMain = ContextCompat.getColor(itemView.context, R.color.Blue_Main)
            private val labelDisable = ContextCompat.getColor(itemView.context, R.color.Gray_Unuse)
            var bindDevice: DeviceEntity? = null
                private set
            /**
             * Shows the name, share icon, online/power/fault state, switch, room temperature and
             * room image for one child device.
             */
            fun onBind(deviceEntity: DeviceEntity) {
                bindDevice = deviceEntity
                deviceName.text = deviceEntity.name
                //分享
                deviceShare.visibility = View.GONE
                if (deviceEntity.sharePerson.isNullOrEmpty()) {
                    if (deviceEntity.share) {
                        deviceShare.visibility = View.VISIBLE
                        deviceShare.isEnabled = true
                    }
                } else {//分享的设备不可以点击
                    deviceShare.visibility = View.VISIBLE
                    deviceShare.isEnabled = false
                }

                /**颜色设定 */

                deviceStateText.setTextColor(this.labelNormal)
                subState.setBackgroundColor(this.labelMain)

                // Uses the isOffline() extension, not the online-field parse used by the parent
                // rows.
                val offline = deviceEntity.isOffline()
                var style = false//状态
                // Offline disables the switch but leaves its checked state as it was.
                if (offline) {//未连网
                    nowFontTmg.isSelected = true
                    deviceStateText.text = "离线"
                    subState.setBackgroundColor(this.labelDisable)
                    nowTempTv.text = "- -"
                    onOffSwitch.isEnabled = false
                } else {
                    if (deviceEntity.isPowerOff()) {
                        style = false

                        // Powered-off faults follow the parent-row rule: thermostats disable the
                        // switch only for a known fault whose isControl is false.
                        if (DeviceEntityUtil.hasError(deviceEntity)) {
                            subState.setBackgroundColor(this.labelError)
                            deviceStateText.setTextColor(this.labelError)
                            deviceStateText.text = DeviceEntityUtil.errorName(deviceEntity)
                            if (Product.Thermostat.classId == deviceEntity.classID || Product.Thermostat_whrf.classId == deviceEntity.classID) {
                                val error: FaultCodeG? =
                                    FaultManager.instance.error(
                                        deviceEntity.errorCode,
                                        deviceEntity.errorType,
                                        deviceEntity.classID
                                    )
                                onOffSwitch.isEnabled = !(error != null && !error.isControl)

                            } else {
                                onOffSwitch.isEnabled = true
                            }

                        } else {
                            subState.setBackgroundColor(this.labelDisable)
                            deviceStateText.text = "关机"
                            onOffSwitch.isEnabled = true
                        }
                        // isChecked becomes false here, which equals the device's on state, so the
                        // switch listener returns without publishing.
                        onOffSwitch.isChecked = !deviceEntity.isPowerOff()

                        nowFontTmg.isSelected = true

                        /** powerState 温度显示 */
                        nowTempTvfraction.visibility = View.GONE
                        nowTempTv.text =
                            "- -"
                    } else {
                        if (DeviceEntityUtil.hasError(deviceEntity)) {
                            val error: FaultCodeG? =
                                FaultManager.instance.error(
                                    deviceEntity.errorCode,
                                    deviceEntity.errorType,
                                    deviceEntity.classID
                                )
                            if (Product.Thermostat.classId == deviceEntity.classID || Product.Thermostat_whrf.classId == deviceEntity.classID) {
                                onOffSwitch.isEnabled = !(error != null && !error.isControl)

                            } else {
                                onOffSwitch.isEnabled = true
                            }
                            when {
                                error == null -> {
                                    nowFontTmg.isSelected = false
                                    style = true
                                }
                                !error.isControl -> {
                                    nowFontTmg.isSelected = true
                                    style = false
                                }
                                else -> {
                                    nowFontTmg.isSelected = false
                                    style = true
                                }
                            }
                            deviceStateText.text = DeviceEntityUtil.errorName(deviceEntity)
                            deviceStateText.setTextColor(this.labelError)
                            subState.setBackgroundColor(this.labelError)
                        } else {
                            onOffSwitch.isEnabled = true
                            nowFontTmg.isSelected = false
                            style = true
                            deviceStateText.text = "开机"
                        }
                        // Running devices are checked; since isChecked then differs from
                        // isPowerOff(), the listener sends nothing.
                        onOffSwitch.isChecked = true
                        /** powerState 温度显示 */
                        nowTempTv.text = "- -"
                        nowTempTvfraction.visibility = View.GONE

                        // roomTemperature is zero-padded to four, then split into two hex bytes;
                        // e.g. "1905" gives "25" and ".5". If either byte fails to parse, or the
                        // value is null, "- -" is shown.
                        if (Product.HeatPumperThermostat.classId == deviceEntity.classID) {
                            nowTempTvfraction.visibility = View.VISIBLE
                            val roomTemperature = deviceEntity.roomTemperature
                                ?.run {
                                    this.padStart(4, '0')
                                }


                            val wholeDegrees = roomTemperature?.substring(0, 2)?.toIntOrNull(16)

                            val fractionDigits = roomTemperature?.substring(2, 4)?.toIntOrNull(16)
                            if (wholeDegrees == null || fractionDigits == null) {
                                nowTempTv.text = "- -"
                            } else {
                                nowTempTv.text = "$wholeDegrees"
                                nowTempTvfraction.text = ".$fractionDigits"
                            }


                        } else if (Product.Thermostat.classId == deviceEntity.classID || Product.Thermostat_whrf.classId == deviceEntity.classID) {
                            nowTempTv.text = deviceEntity.roomTemperature?.let {
                                Integer.parseInt(it, 16)
                            }?.run {
                                "$this"
                            } ?: "- -"
                        }
                    }
                }
                // As in the parent row, isSelected marks the greyed state on the temperature
                // views.
                nowTempTv.isSelected = !style
                nowTempTvfraction.isSelected = !style
                topTempUnitTv.isSelected = !style

                // Uses the roomType of the just-assigned bindDevice.
                setRoomImg(style, bindDevice?.roomType)
            }

            /**
             * Icon arrays in SetSuccessThermostatActivity.icons are keyed by roomType: index 1 for
             * the active look, index 2 for the greyed one. An unknown roomType leaves the image
             * unchanged.
             */
            private fun setRoomImg(style: Boolean, roomType: String?) {
                if (style) {
                    SetSuccessThermostatActivity.icons[roomType]?.run {
                        productImg.setImageResource(this[1])
                    }
                } else {
                    SetSuccessThermostatActivity.icons[roomType]?.run {
                        productImg.setImageResource(this[2])
                    }
                }

            }
        }

    }

    /**
     * Bare holder; all binding happens in SimpleItemAdapter.onBindViewHolder.
     */
    private inner class SimpleItemHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds dispenser statistics in a plain list. submitList only replaces the data and does not
     * notify, so the statistics observer issues the notify calls.
     */
    inner class SimpleItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val data = ArrayList<WaterDispenserStatistics>(3)
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return SimpleItemHolder(
                layoutInflater.inflate(
                    R.layout.g_builder_dispenser_simple_item, parent, false
                )
            ).apply {
                // Tapping the header opens the dispenser list for the current user.
                itemView.setOnClickListener {
                    // 跳转到列表界面
                    WaterDispenserListActivity.startActivityForUser(requireActivity())
                }

            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // Guards against a position that no longer exists after submitList shrank the data
            // before a notify ran.
            if (i >= data.size) return
            val item = data[i]
            holder.itemView.findViewById<TextView>(R.id.w_device_name)
                .setText(R.string.device_type_water_dispenser)
            holder.itemView.findViewById<ImageView>(R.id.w_device_cover)
                .setImageResource(R.drawable.ic_meter_device)
            // Each count is formatted through the same template_format_count string resource.
            holder.itemView.findViewById<TextView>(R.id.total_cnt_value)
                .text = getString(R.string.template_format_count, item.total)
            holder.itemView.findViewById<TextView>(R.id.err_cnt_value)
                .text = getString(R.string.template_format_count, item.errorCount)
            holder.itemView.findViewById<TextView>(R.id.rent_cnt_value)
                .text = getString(R.string.template_format_count, item.serviceEndTimeCount)
            holder.itemView.findViewById<TextView>(R.id.filterless_cnt_value)
                .text = getString(R.string.template_format_count, item.filterCount)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun submitList(items: List<WaterDispenserStatistics>) {
            data.clear()
            data.addAll(items)
        }
    }

    companion object {
        @JvmStatic
        private val diffCallback = object : DiffUtil.ItemCallback<DeviceEntity>() {
            override fun areItemsTheSame(oldItem: DeviceEntity, newItem: DeviceEntity): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: DeviceEntity, newItem: DeviceEntity): Boolean {
                return oldItem == newItem
            }

        }

        /**
         * Builds a plain Intent that opens ControlMainActivity from the given activity.
         */
        fun parseIntent(a: Activity): Intent {
            return Intent(
                a, ControlMainActivity::class.java
            )
        }
    }
}
