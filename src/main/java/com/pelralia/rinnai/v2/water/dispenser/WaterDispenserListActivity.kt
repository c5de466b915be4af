/*
 * Shows a paged list of water dispensers that can be filtered as all, error, rent or filter core,
 * and lets the user act on one row by long press or on checked rows with bulk buttons. requestData
 * fetches pages through ControlRepo and appends them to the datas LiveData; its observer copies
 * the list into adapterData and redraws the RecyclerView. DataMonitor (updateManager) keeps one
 * DataCache per filter, a mac-to-project map, and the set of macs to watch, which comes from the
 * rows that are bound and visible. Device commands are published over MQTT to each device's "set"
 * topic while a shared Loading dialog shows, and that dialog hides itself after ten seconds. The
 * role read from the start intent decides which menu items, bulk buttons and project labels
 * appear.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.bean.WaterDispenserProject
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.furnace.service.clientManager
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.service.user as userService // alias: in an Activity, `user` is Context.getUser() (android-all 15)
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.control.ControlRepo
import com.pelralia.rinnai.furnace.ui.control.DeviceSharedListActivity
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.wifiset.SetSuccessActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.CompoundItem
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.SearchAction
import com.pelralia.rinnai.v2.util.ViewUtil
import com.pelralia.rinnai.v2.util.showDayTimePickerDialog
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.v2.wifi.SetTipFragmentV2
import com.pelralia.rinnai.v2.wifi.WifiModelV2
import com.pelralia.rinnai.zxing.android.ScanActivity
import com.pelralia.xingxing.uikit.util.toJson
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.Collections
import java.util.Date
import kotlinx.android.synthetic.main.activity_water_dispenser_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The role comes from the USERTYPE extra, and the optional project comes from the PROJECT extra.
 * When a project is present, its id scopes the list and statistics requests; without one, an empty
 * id is sent.
 */
class WaterDispenserListActivity: BaseActivityV2() {

    companion object {

        private const val PROJECT = "project"
        private const val USERTYPE = "type"
        private const val REQUEST_CODE_SCAN = 50

        /**
         * Request code for the scan that attaches a bar code to an unbound device;
         * onActivityResult matches it to call bindBarCode.
         */
        val REQUEST_CODE_BIND = 51

        /**
         * Key under which the device id is stored in the Bundle handed to ScanActivity and read
         * back from result.arg after the bind scan.
         */
        private const val ARG_DEV_ID = "deviceid"

        /**
         * Opens the list for a plain user: the role is fixed to USER_TYPE_USER and no project is
         * attached, so requests carry an empty project id.
         */
        fun startActivityForUser(act: Activity) {
            val intent = Intent(act, WaterDispenserListActivity::class.java)
                    .putExtra("toolbartitle", act.getString(R.string.water_dispenser))
                    .putExtra(USERTYPE, RinnaiApplication.USER_TYPE_USER)
            act.startActivity(intent)
        }

        /**
         * Opens the list for one project: the project travels as a parcelable extra, its name
         * becomes the toolbar title, and the role is the application's current role.
         */
        fun startActivityForClient(act: Activity, project: WaterDispenserProject) {
            val intent = Intent(act, WaterDispenserListActivity::class.java)
                    .putExtra("toolbartitle", project.name)
                    .putExtra(PROJECT, project)
                    .putExtra(USERTYPE, RinnaiApplication.thisRole)
            act.startActivity(intent)
        }

        /**
         * Opens the list for the current role without a project, with the given sales name as the
         * toolbar title.
         */
        fun startActivityForClientAll(act: Activity, salesName: String) {
            val intent = Intent(act, WaterDispenserListActivity::class.java)
                    .putExtra("toolbartitle", salesName)
                    .putExtra(USERTYPE, RinnaiApplication.thisRole)
            act.startActivity(intent)
        }
    }

    lateinit var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    lateinit var dao: DeviceDao
    private var disposable: Disposable? = null
    /**
     * The list request currently in flight. requestData disposes it before starting another, and
     * select disposes it when the filter changes.
     */
    private var preRequest: Disposable? = null
    /**
     * Created in onCreate before the adapter exists, because getItem calls observeData on it. It
     * also holds the four filter caches and the project names shown per mac.
     */
    private lateinit var updateManager: DataMonitor
    /**
     * These four counters are filled only by the statistics reply that is fetched whenever page 1
     * is requested, and updateCnt writes them to the header.
     */
    private var warn = 0
    private var rent = 0
    private var core = 0
    private var total = 0
    private var searchAction: SearchAction? = null
    /**
     * Null when the activity was started for a user or for all clients; in that case the request
     * id is empty and the tips menu is not inflated.
     */
    private val project by lazy { intent.getParcelableExtra(PROJECT) as WaterDispenserProject? }
    /**
     * A missing role extra falls back to the plain user role.
     */
    private val userType by lazy { intent.getStringExtra(USERTYPE) ?: RinnaiApplication.USER_TYPE_USER }
    /**
     * Set by onNewIntent when a "refresh" extra is true, or after a successful bind. onResume
     * consumes it once and then clears it.
     */
    private var watingRefresh = false

    //分页需要的数据
    private val DEFAULT_PAGE_CNT = 20
    /**
     * Sentinel stored in paging when no request is running. requestData ignores a call whose page
     * equals paging, so a repeated prefetch for the page already loading is dropped, and
     * endRequest restores this value.
     */
    private val PAGE_PAGING = -111
    private val PAGE_START = 1
    /**
     * Last page that returned rows. getItem asks for page + 1, and a filter switch restores page
     * from the cache.
     */
    private var page = PAGE_START
    private var paging = PAGE_PAGING
    /**
     * Cleared when a page comes back empty, shorter than DEFAULT_PAGE_CNT, or fails; while it is
     * false, getItem stops prefetching.
     */
    private var hasMore = true
    /**
     * Accumulates every loaded page for the current filter or search. requestData appends to its
     * current value, and the observer in onCreate mirrors it into adapterData.
     */
    private var datas: MutableLiveData<List<WaterDispenser>> = MutableLiveData()
    var adapterData: List<WaterDispenser> = ArrayList()
    /**
     * Ids of the checked rows. addCheckItem adds only online devices, so offline rows never count
     * toward the bulk buttons.
     */
    val checkedItem = HashSet<String>(12)

    /**
     * Synchronized because it can be touched from callbacks off the main thread; the ten-second
     * fallback clears it together with hiding the loader.
     */
    val progressItems = Collections.synchronizedSet(HashSet<String>())
    private val controlRepo = ControlRepo(RinnaiDatabase.get(this))
    /**
     * Headless fragment that is added in onCreate and later set as the target of the tips fragment
     * opened from the menu.
     */
    private val callBackFragment = OpenScanCallbackFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_dispenser_list)

        // Added without a container, so it has no view and only serves as a fragment the tips
        // screen can report back to.
        supportFragmentManager
                .beginTransaction()
                .add(callBackFragment, "callback")
                .commit()

        model.classId = Product.WDispenser.classId

        toolbar?.elevation = 0F

        // Hides the core counter block for every non-user role unless the project is a rent
        // project. For example, a manager with a purchase project, or with no project at all,
        // loses it, while a plain user always keeps it.
        if (userType != RinnaiApplication.USER_TYPE_USER && (project == null || project?.isRentType == false)) {
            findViewById<View>(R.id.coreLayout).visibility = View.GONE
        }

        dao = RinnaiDatabase.get(application).deviceDao()
        // Must exist before the adapter binds rows, because getItem calls observeData for every
        // bound device.
        updateManager = DataMonitor(this)
        val inflater = layoutInflater

        // Loads the next page when close to the end and starts observing the device.
        fun getItem(position: Int): WaterDispenser {
            // With 20 rows loaded, binding position 18 or 19 requests page + 1 with the current
            // search word and filter. requestData drops the call if that page is already in
            // flight.
            if (hasMore && position >= adapterData.size - 2) {
                requestData(page + 1, searchAction?.searchWord?.invoke().orEmpty(), deviceError.isSelected, deviceRent.isSelected, deviceFilterCore.isSelected)
            }
            val data = adapterData[position]
            updateManager.observeData(data.mac)
            return data
        }

        // A null value is ignored. Otherwise the loader is hidden, the counters are refreshed, and
        // the list is copied before the empty view is decided, because itemCount reads
        // adapterData.
        datas.observe(this) { list: List<WaterDispenser>? ->
            if (null == list) return@observe
            pd.dismiss()
            updateCnt()
            adapterData = list.toMutableList()
            findViewById<TextView>(R.id.emptyview).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        adapter = object : RecyclerView.Adapter<WaterDispenserHolder>() {

            override fun getItemCount(): Int {
                return adapterData.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterDispenserHolder {
                val view = inflater.inflate(R.layout.water_dispenser_item, parent, false)
                // The holder reports checkbox changes with a position. That position is
                // bounds-checked because it can be stale after the list is replaced. A check goes
                // through addCheckItem, so offline rows stay out, and the bulk button state is
                // recomputed after every change.
                val holder = WaterDispenserHolder(view, false) { checked, position ->
                    if (position >= 0 && position < adapterData.size) {
                        val item = adapterData[position]
                        if (checked) {
                            addCheckItem(item)
                        } else {
                            checkedItem.remove(item.id)
                        }
                        updateActionBtnState()
                    }
                    // The lambda must return the row's CompoundButton, so it hands back the
                    // checkbox view.
                    view.findViewById(R.id.checkbox)
                }
                // A tap on an offline device only shows a toast. An online device opens
                // DeviceBaseActivity with its mac, the dispenser class id, the role and its
                // project name from projectMap.
                view.setOnClickListener {
                    // adapterPosition is negative while the holder is not bound to a row, so such
                    // taps are ignored.
                    val position = holder.adapterPosition
                    if (position >= 0) {
                        val device = getItem(position)
                        if (device.isOffline()) {
                            showToast(getString(R.string.device_offline))
                        } else {
                            startActivity(Intent(this@WaterDispenserListActivity, DeviceBaseActivity::class.java)
                                    .putExtra("mac", device.mac)
                                    .putExtra("dt", Product.WDispenser.classId)
                                    .putExtra("dur", userType)
                                    .putExtra("wdpn", updateManager.projectMap[device.mac])
                                    .putExtra("toolbartitle", getString(R.string.water_dispenser)))
                        }
                    }
                }
                // Posted so the checkbox has been laid out before its hit rect is read. The rect
                // is then widened by 100 px to the right and downward, and installed on the
                // content view so touches near the checkbox toggle it.
                view.post {
                    val hitRect = Rect()
                    view.findViewById<View>(R.id.checkbox).getHitRect(hitRect)
                    hitRect.right += 100
                    hitRect.bottom += 100
                    view.findViewById<View>(R.id.content).touchDelegate = TouchDelegate(hitRect, view.findViewById(R.id.checkbox))
                }
                // Builds a menu titled with the bar code, whose items depend on role, rent type
                // and whether the device is a master. Returning true consumes the long press, so
                // the normal click does not also fire.
                view.setOnLongClickListener {
                    val position = holder.adapterPosition
                    if (position >= 0 && position < adapterData.size) {
                        val device = getItem(position)
                        // The three mode checks are exact string matches. drainIng ("03") picks
                        // unlock over lock and is passed on to the lock listener; isDrainning
                        // ("04") and isClosed ("00") pick the user's first item and its
                        // confirmation text.
                        val drainIng: Boolean = "03" == device.operationMode
                        val isDrainning = "04" == device.operationMode
                        val isClosed = "00" == device.operationMode
                        // Only master devices get the share item, which shifts the delete item
                        // down by one index.
                        val allowDrainTime = device.isMaster()
                        val builder = AlertDialog.Builder(this@WaterDispenserListActivity)
                                .setTitle(device.barCode)
                        // Worker with a rent device: a master gets [lock or unlock, share, delete]
                        // and a non-master gets [lock or unlock, delete]. A worker with a purchase
                        // device falls through to the last branch.
                        val items: Array<String> = if (userType == RinnaiApplication.USER_TYPE_WORKER && device.isRentType()) {
                            Array(if (allowDrainTime) 3 else 2) { index ->
                                when (index) {
                                    0 -> {
                                        if (drainIng) getString(R.string.one_key_unlock)
                                        else getString(R.string.one_key_lock)
                                    }
                                    1 -> {
                                        if (allowDrainTime) getString(R.string.share_device) else getString(R.string.del)
                                    }
                                    2 -> getString(R.string.del)
                                    else -> ""
                                }
                            }
                        } else if (userType == RinnaiApplication.USER_TYPE_MANAGER && device.isRentType()) {
                            // Manager with a rent device: a master gets four items, with the
                            // rent-time item at index 1. A non-master gets [lock or unlock, add
                            // rent time, delete].
                            Array(if (allowDrainTime) 4 else 3) { index ->
                                when (index) {
                                    0 -> {
                                        if (drainIng) getString(R.string.one_key_unlock)
                                        else getString(R.string.one_key_lock)
                                    }
                                    1 -> getString(R.string.add_rent_time)
                                    2 -> {
                                        if (allowDrainTime) getString(R.string.share_device) else getString(R.string.del)
                                    }
                                    3 -> getString(R.string.del)
                                    else -> ""
                                }
                            }
                        } else if (userType == RinnaiApplication.USER_TYPE_USER) {
                            // The plain user's list does not depend on rent type. Its first item
                            // reads stop drain, open device or drain, depending on the current
                            // mode.
                            Array(if (allowDrainTime) 3 else 2) { index ->
                                when (index) {
                                    0 -> {
                                        if (isDrainning) {
                                            getString(R.string.stop_drain)
                                        } else {
                                            if (isClosed) getString(R.string.open_device) else getString(R.string.one_key_drain)
                                        }
                                    }
                                    1 -> {
                                        if (allowDrainTime) getString(R.string.share_device) else getString(R.string.del)
                                    }
                                    2 -> getString(R.string.del)
                                    else -> ""
                                }
                            }
                        } else {
                            // Every other combination gets [share, delete] for a master and
                            // [delete] alone for other devices.
                            Array(if (allowDrainTime) 2 else 1) { index ->
                                when (index) {
                                    0 -> {
                                        if (allowDrainTime) getString(R.string.share_device) else getString(R.string.del)
                                    }
                                    else -> getString(R.string.del)
                                }
                            }
                        }
                        // The index from the dialog is mapped back to an action by the same role,
                        // rent and master rules that built the list. For example, a manager with a
                        // non-master rent device sees [lock, add time, delete]; tapping index 2
                        // fails the master test and ends at 1, delete.
                        builder.setItems(items) { _, which ->
                            // action of the chosen item: 0 drain, 1 delete, 2 lock/unlock, 3 rent end date, 4 shared users
                            val kind = when (userType) {
                                RinnaiApplication.USER_TYPE_WORKER -> when {
                                    !device.isRentType() -> {
                                        if (which == 0 && allowDrainTime) 4 else 1
                                    }
                                    which == 0 -> 2
                                    which == 1 && allowDrainTime -> 4
                                    else -> 1
                                }
                                RinnaiApplication.USER_TYPE_MANAGER -> when {
                                    !device.isRentType() -> {
                                        if (which == 0 && allowDrainTime) 4 else 1
                                    }
                                    which == 0 -> 2
                                    which == 1 -> 3
                                    which == 2 && allowDrainTime -> 4
                                    else -> 1
                                }
                                else -> when {
                                    // This branch also receives roles other than user, so those
                                    // get the same share/delete mapping as the last item-building
                                    // branch.
                                    userType != RinnaiApplication.USER_TYPE_USER -> if (which == 0 && allowDrainTime) 4 else 1
                                    which == 0 -> 0
                                    which == 1 && allowDrainTime -> 4
                                    else -> 1
                                }
                            }
                            when (kind) {
                                // The drain flow refuses offline devices. Mode "01" opens a
                                // date-time picker, and the two drain modes ask for confirmation
                                // with different texts. Any other mode only shows an alert.
                                0 -> {
                                    if (device.isOffline()) {
                                        showToast(getString(R.string.device_offline))
                                        return@setItems
                                    }
                                    if ("01" == device.operationMode) {
                                        showDayTimePickerDialog(R.layout.dialog_time_picker, this@WaterDispenserListActivity, DrainOnPickedDateListener(this@WaterDispenserListActivity, device))
                                    } else if (isDrainning) {
                                        showDialog(this@WaterDispenserListActivity, getString(R.string.one_key_drain_alert1), DrainConfirmListener(this@WaterDispenserListActivity, device))
                                    } else if (isClosed) {
                                        showDialog(this@WaterDispenserListActivity, getString(R.string.one_key_drain_alert2), DrainConfirmSecondListener(this@WaterDispenserListActivity, device))
                                    } else {
                                        showAlert(getString(R.string.one_key_drain_alert))
                                    }
                                }
                                1 -> {
                                    // Delete has no offline check; the listener receives the
                                    // device and this activity.
                                    showDialog(this@WaterDispenserListActivity, getString(R.string.delete_device_alert), DeleteConfirmListener(device, this@WaterDispenserListActivity))
                                }
                                // The lock dialog text and the listener's direction both follow
                                // drainIng, so the same entry locks or unlocks.
                                2 -> {
                                    if (device.isOffline()) {
                                        showToast(getString(R.string.device_offline))
                                        return@setItems
                                    }
                                    showDialog(this@WaterDispenserListActivity, getString(if (drainIng) R.string.one_key_unlock_alert1 else R.string.one_key_lock_alert1), DisableSwitchConfirmListener(this@WaterDispenserListActivity, device, drainIng))
                                }
                                // Changing the rent end date needs an online device, and it uses
                                // the second picker layout.
                                3 -> {
                                    if (device.isOffline()) {
                                        showToast(getString(R.string.device_offline))
                                        return@setItems
                                    }
                                    showDayTimePickerDialog(R.layout.dialog_time_picker2, this@WaterDispenserListActivity, AddRentTimeListener(this@WaterDispenserListActivity, device))
                                }
                                // Opening the shared-user list works even for offline devices,
                                // because it only needs the device id and mac.
                                4 -> {
                                    startActivity(DeviceSharedListActivity.parseIntent(this@WaterDispenserListActivity,
                                            device.id, device.mac))
                                }
                            }
                        }.show()
                    }
                    true
                }
                return holder
            }

            private fun textColor(textView: TextView, @ColorRes color: Int) {
                textView.setTextColor(ContextCompat.getColor(textView.context, color))
            }

            override fun onBindViewHolder(holder: WaterDispenserHolder, position: Int) {
                // Goes through getItem, so binding can also trigger the next-page prefetch and
                // starts observing the device.
                val device = getItem(position)
                // Offline rows show unchecked and disabled, but their id is not removed from
                // checkedItem here; the bulk actions filter offline devices out again.
                if (device.isOffline()) {
                    holder.comp.isChecked = false
                    holder.comp.isEnabled = false
                } else {
                    holder.comp.isChecked = checkedItem.contains(device.id)
                    holder.comp.isEnabled = true
                }
                holder.name.text = device.getModel()
                if (device.isRentType()) {
                    holder.ctype.text = getString(R.string.rent)
                    // Rent rows turn the end time red when fewer than 7 days remain. For example,
                    // 6 days shows red and 7 days shows the normal gray.
                    val day = device.remainingDay()
                    holder.endTime.text = getString(R.string.end_time, day)
                    if (day < 7) {
                        textColor(holder.endTime, R.color.color_FE6A4D)
                    } else {
                        textColor(holder.endTime, R.color.color_333333)
                    }
                } else {
                    holder.ctype.text = getString(R.string.purchase)
                    holder.endTime.text = getString(R.string.purchaseParent)
                    textColor(holder.endTime, R.color.color_333333)
                }
                // A bar code that parses as the number 0, such as "0" or "0000", counts as
                // unbound: it turns into a link that scans with the device id attached.
                // Non-numeric codes parse to null and are shown as they are.
                if (device.barCode.toLongOrNull() == 0L) {
                    holder.barCode.text = getString(R.string.unbound_bar_code)
                    textColor(holder.barCode, R.color.color_28b4ad)
                    holder.barCode.setOnClickListener {
                        ScanActivity.startScan(this@WaterDispenserListActivity, REQUEST_CODE_BIND, getString(R.string.scan_bar_code), Bundle().also { it.putString(ARG_DEV_ID, device.id) })
                    }
                    holder.barCode.isClickable = true
                } else {
                    holder.barCode.text = device.barCode
                    textColor(holder.barCode, R.color.color_333333)
                    // The listener and clickable flag are reset explicitly because recycled
                    // holders may still carry the unbound-row listener.
                    holder.barCode.setOnClickListener(null)
                    holder.barCode.isClickable = false
                }
                // A null or empty remark is shown as "N/A".
                holder.memo.text = if (TextUtils.isEmpty(device.remark)) "N/A" else device.remark
                val viewContext = holder.state.context!!
                // State priority is offline, then mode "03", then hasError, then the mode itself
                // used as an index into world_status2. For example, mode "01" shows entry 1 in the
                // highlight color, while "02" shows entry 2 in gray.
                if (device.isOffline()) {
                    holder.state.text = getString(R.string.offline_status)
                    holder.state.setTextColor(ContextCompat.getColor(viewContext, R.color.color_333333))
                } else if ("03" == device.operationMode) {
                    textColor(holder.state, R.color.color_FE6A4D)
                    holder.state.text = resources.getStringArray(R.array.world_status2)[3]
                } else if (device.hasError) {
                    holder.state.text = viewContext.resources.getStringArray(R.array.world_status2)[5]
                    textColor(holder.state, R.color.color_FE6A4D)
                } else {
                    if ("01" == device.operationMode) {
                        textColor(holder.state, R.color.color_28b4ad)
                    } else {
                        textColor(holder.state, R.color.color_333333)
                    }
                    holder.state.text = resources.getStringArray(R.array.world_status2)[device.operationMode.toInt()]
                }
                // needCoreAlert alone decides between the two fixed core labels, red when set and
                // gray otherwise.
                if (device.needCoreAlert) {
                    holder.coreState.text = "到期"
                    textColor(holder.coreState, R.color.color_FE6A4D)
                } else {
                    holder.coreState.text = "正常"
                    textColor(holder.coreState, R.color.color_333333)
                }

                // Plain users never see the project label. Other roles read it from projectMap,
                // which markProject fills as pages arrive, so it can be empty for rows loaded
                // before that.
                if (userType == RinnaiApplication.USER_TYPE_USER) {
                    holder.project.visibility = View.GONE
                } else {
                    holder.project.visibility = View.VISIBLE
                    holder.project.text = updateManager.projectMap[device.mac]
                }
            }
        }

        refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_28b4ad))
        // The swipe spinner is switched off at once; requestData turns it back on while the reload
        // runs.
        refresh.setOnRefreshListener {
            refresh.isRefreshing = false
            doRefresh()
        }

        // The run block returns the LinearLayoutManager so that the update callback registered
        // below can map positions to visible rows.
        val manager = findViewById<RecyclerView>(R.id.recycle).run {
            adapter = this@WaterDispenserListActivity.adapter
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            val manager = (layoutManager as LinearLayoutManager)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only when scrolling stops, the visible range is clamped to the list and its
                    // macs are handed to activeTask. For example, with first -1 the range starts
                    // at 0, and with an empty list the range 0..-1 adds nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val firstVisibleItem = manager.findFirstVisibleItemPosition()
                        val lastVisibleItem = manager.findLastVisibleItemPosition()
                        val set = HashSet<String>()
                        for (pos in Math.max(0, firstVisibleItem)..Math.min(adapterData.size - 1, lastVisibleItem)) {
                            set.add(adapterData[pos].mac)
                        }
                        updateManager.activeTask(set)
                    }
                }
            })
            manager
        }
        updateManager.setCallBack(DispenserUpdateListener(manager, this))

        // A new search always starts from page 1 with whichever filter tab is selected.
        searchAction = ViewUtil.useSearchLayout(search_layout, { _, word ->
            requestData(PAGE_START, word, deviceError.isSelected, deviceRent.isSelected, deviceFilterCore.isSelected)
        }, getString(R.string.search_machine_no))

        val drainBtn = findViewById<Button>(R.id.drainBtn)
        val lockBtn = findViewById<Button>(R.id.lockBtn)
        val unLockBtn = findViewById<Button>(R.id.unLockBtn)
        val addTimeBtn = findViewById<Button>(R.id.addTimeBtn)
        // Turns a function that builds a dialog from the selected devices into a click listener.
        // Only checked online devices are passed; with none, a toast is shown and no dialog opens.
        // Dismissing the dialog clears every selection and redraws the list.
        fun ((List<WaterDispenser>) -> Dialog).wrap(): View.OnClickListener {
            return View.OnClickListener {
                val list = adapterData.filter { checkedItem.contains(it.id) && !it.isOffline() }
                if (list.isEmpty()) {
                    showToast(getString(R.string.no_online))
                    return@OnClickListener
                }
                this(list)
                        .setOnDismissListener {
                            adapter.notifyDataSetChanged()
                            checkedItem.clear()
                            updateActionBtnState()
                            allCheck.isChecked = false
                        }
            }
        }
        // Bulk drain asks for a date and time, then schedules a drain on every selected device.
        drainBtn.setOnClickListener({ list: List<WaterDispenser> ->
            showDayTimePickerDialog(R.layout.dialog_time_picker, this, ScheduleSelectedDrainListener(list, this))
        }.wrap())
        lockBtn.setOnClickListener({ list: List<WaterDispenser> ->
            showDialog(this, getString(R.string.one_key_lock_alert1), DisableAllConfirmListener(list, this))!!
        }.wrap())
        unLockBtn.setOnClickListener({ list: List<WaterDispenser> ->
            showDialog(this, getString(R.string.one_key_unlock_alert1), DisableAllWithProgressListener(list, this))!!
        }.wrap())
        // The month index maps 0 to 3, 1 to 6 and 2 to 12, and any other index to 0. Choosing
        // index 1 publishes each device's serviceEndTime plus six months, then shows the loader
        // once.
        addTimeBtn.setOnClickListener({ list: List<WaterDispenser> ->
            AlertDialog.Builder(this)
                    .setTitle("增加租期")
                    .setItems(resources.getStringArray(R.array.rent_month)) { _, month ->
                        val monthNumber = when (month) {
                            0 -> 3
                            1 -> 6
                            2 -> 12
                            else -> 0
                        }
                        list.forEach {
                            addRentTime(it, monthNumber)
                        }
                        showProgress()
                    }
                    .show()
        }.wrap())
        // Starts on the All tab: cached rows are shown if there are any, otherwise page 1 is
        // requested.
        select(true, false, false, false)

        // Bulk buttons per role: users only drain, workers lock and unlock, and managers also add
        // rent time. Any other role keeps the layout's defaults.
        if (userType == RinnaiApplication.USER_TYPE_USER) {
            drainBtn.visibility = View.VISIBLE
            lockBtn.visibility = View.GONE
            unLockBtn.visibility = View.GONE
            addTimeBtn.visibility = View.GONE
        } else if (userType == RinnaiApplication.USER_TYPE_WORKER) {
            drainBtn.visibility = View.GONE
            lockBtn.visibility = View.VISIBLE
            unLockBtn.visibility = View.VISIBLE
            addTimeBtn.visibility = View.GONE
        } else if (userType == RinnaiApplication.USER_TYPE_MANAGER) {
            drainBtn.visibility = View.GONE
            lockBtn.visibility = View.VISIBLE
            unLockBtn.visibility = View.VISIBLE
            addTimeBtn.visibility = View.VISIBLE
        }

        deviceAll.setOnClickListener {
            select(true, false, false, false)
        }
        deviceError.setOnClickListener {
            select(false, true, false, false)
        }
        deviceRent.setOnClickListener {
            select(false, false, true, false)
        }
        deviceFilterCore.setOnClickListener {
            select(false, false, false, true)
        }
        // Checking selects every loaded online row, and unchecking clears the whole selection,
        // including rows that were checked one by one.
        allCheck.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                adapterData.forEach {
                    addCheckItem(it)
                }
            } else {
                checkedItem.clear()
            }
            updateActionBtnState()
            adapter.notifyDataSetChanged()
        }

        // With camera permission the scanner opens for a search; without it, permission is
        // requested with code 1 and no scan starts.
        searchScan.setOnClickListener {
            if (checkPermission(Manifest.permission.CAMERA)) {
                ScanActivity.startScan(this@WaterDispenserListActivity, REQUEST_CODE_SCAN, "扫描机身侧面的二维码进行查询")
            } else {
                ActivityCompat.requestPermissions(this@WaterDispenserListActivity, arrayOf(Manifest.permission.CAMERA), 1)
            }
        }
    }

    /**
     * A bulk button is enabled only when every checked row qualifies. Drain needs the user role
     * and mode "01". Lock needs the worker or manager role, a rent device and a mode other than
     * "03". Unlock needs the worker or manager role, a rent device and mode "03". With nothing
     * checked the flags stay
     * true, so isNotEmpty is the guard.
     */
    fun updateActionBtnState() {
        val list = adapterData.filter { checkedItem.contains(it.id) }
        var test = true
        var test2 = true
        var test3 = true
        list.forEach {
            test = test && "01" == it.operationMode && userType == RinnaiApplication.USER_TYPE_USER
            test2 = test2 && "03" != it.operationMode && (userType == RinnaiApplication.USER_TYPE_WORKER || userType == RinnaiApplication.USER_TYPE_MANAGER) && it.isRentType()
            test3 = test3 && "03" == it.operationMode && (userType == RinnaiApplication.USER_TYPE_WORKER || userType == RinnaiApplication.USER_TYPE_MANAGER) && it.isRentType()
        }
        drainBtn.isEnabled = test && checkedItem.isNotEmpty()
        lockBtn.isEnabled = test2 && checkedItem.isNotEmpty()
        unLockBtn.isEnabled = test3 && checkedItem.isNotEmpty()
        // Adding rent time has no role or mode rule beyond having at least one row checked.
        addTimeBtn.isEnabled = checkedItem.isNotEmpty()
    }

    private fun checkPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onResume() {
        super.onResume()
        // Reloads at most once per pending flag, and the flag is cleared whether or not a reload
        // happened.
        if (watingRefresh) {
            doRefresh()
        }
        watingRefresh = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only raises the flag; the reload runs in the onResume that follows, once the activity is
        // visible again.
        if (intent?.getBooleanExtra("refresh", false) == true) {
            watingRefresh = true
        }
    }

    private fun doRefresh() {
        // Clears the search word first, so the reload uses an empty keyword and its result is
        // cached for the current filter.
        searchAction?.clearAction?.invoke(true)
        requestData(PAGE_START, "", deviceError.isSelected, deviceRent.isSelected, deviceFilterCore.isSelected)
    }

    fun addCheckItem(it: WaterDispenser) {
        if (!it.isOffline()) {
            checkedItem.add(it.id)
        }
    }

    val pd: Loading by lazy { Loading() }

    private val model: WifiModelV2 by lazy {
        ViewModelProviders.of(this).get(WifiModelV2::class.java)
    }

    /**
     * Fallback for commands whose publish callback does nothing: ten seconds after the loader
     * appears, it hides and forgets progressItems.
     */
    private val delayDismissProgressAction = Runnable {
        progressItems.clear()
        pd.dismiss()
    }

    fun showProgress() {
        // While the loader is already showing this returns early, so the ten-second timer is not
        // restarted by repeated commands.
        if (pd.isShowing()) {
            return
        }
        pd.show(supportFragmentManager)
        // Any earlier pending dismissal is removed before a new one is armed, so only one fallback
        // is ever queued.
        window.decorView.removeCallbacks(delayDismissProgressAction)
        window.decorView.postDelayed(delayDismissProgressAction, 10_000L)
    }

    /**
     * Stores the rows with the current page and hasMore in the slot for the filter. Error uses 1,
     * rent 2, core 3 and anything else 0; when several flags are true, the first one checked wins,
     * the same order requestData uses.
     */
    fun putCache(error: Boolean, rent: Boolean, core: Boolean, data: List<WaterDispenser>) {
        val cache = DataCache(data, page, hasMore)
        when {
            error -> {
                updateManager.dataCache[1] = cache
            }
            rent -> {
                updateManager.dataCache[2] = cache
            }
            core -> {
                updateManager.dataCache[3] = cache
            }
            else -> {
                updateManager.dataCache[0] = cache
            }
        }
    }

    fun select(all: Boolean, error: Boolean, rent: Boolean, core: Boolean) {
        // Disposes a list request that is still running and resets paging, so the new filter can
        // request any page, including page 1.
        preRequest?.let {
            if (!it.isDisposed) {
                it.dispose()
                endRequest()
            }
        }
        var cache: DataCache = when {
            error -> {
                updateManager.dataCache[1]
            }
            rent -> {
                updateManager.dataCache[2]
            }
            core -> {
                updateManager.dataCache[3]
            }
            else -> {
                updateManager.dataCache[0]
            }
        }
        // Restoring page and hasMore lets scrolling continue from where that filter left off.
        page = cache.page
        hasMore = cache.hasMore
        // An empty cache slot with hasMore true loads page 1. An empty slot with hasMore false
        // only shows the empty list, until doDeleteDevice resets the slot.
        if (cache.datas.size == 0) {
            datas.postValue(listOf())
            if (cache.hasMore) {
                requestData(PAGE_START, "", error, rent, core)
            }
        } else {
            datas.postValue(cache.datas)
        }
        // The tab flags are set after the request call, which is why requestData receives the
        // filter as arguments instead of reading the tabs.
        deviceAll.isSelected = all
        deviceError.isSelected = error
        deviceRent.isSelected = rent
        deviceFilterCore.isSelected = core

        searchAction?.clearAction?.invoke(true)
    }

    /**
     * Shows the loader and publishes oneKeyDrain as "01" when isClosed and "00" otherwise. Without
     * endtime one value is sent with "1" as the fourth field; with endtime, oneKeyDrainEndTime is
     * added and the field becomes "2". Nothing is sent when there is no MQTT instance.
     */
    fun onKeyDrain(device: WaterDispenser, isClosed: Boolean, endtime: String? = null) {
        showProgress()
        MQTTHelper.instance?.let {
            if (endtime == null) {
                val cmd = MQTTBean("J00", "", device.getClassID(), "1", listOf(ENL("oneKeyDrain", if (isClosed) "01" else "00")), null, null)
                it.publish(getTopic(device.mac, "set"), cmd.toJson()) {
                }
            } else {
                val cmd = MQTTBean("J00", "", device.getClassID(), "2", listOf(ENL("oneKeyDrain", if (isClosed) "01" else "00"), ENL("oneKeyDrainEndTime", endtime)), null, null)
                it.publish(getTopic(device.mac, "set"), cmd.toJson()) {
                }
            }
        }
    }

    /**
     * Acts only when the device is in the local database. The server is updated first, and the
     * local row gets the new bar code only in the success callback.
     */
    private fun bindBarCode(deviceID: String, barCode: String) {
        val dao = RinnaiDatabase.INSTANCE?.deviceDao()
        dao?.findDeviceById(deviceID)?.let {
            deviceService.updateProcessParameter(deviceID, barCode = barCode).executeWithDefault(this) { _ ->
                it.barCode = barCode
                dao.update(it)
            }
        }
    }

    /**
     * Offline devices are skipped without showing the loader. Otherwise disableSwitch is published
     * as "01" to disable and "00" to enable.
     */
    fun disableSwitch(device: WaterDispenser, disable: Boolean) {
        if (device.isOffline()) {
            return
        }
        showProgress()
        MQTTHelper.instance?.let { mqtt ->
            val cmd = MQTTBean("J00", "", device.getClassID(), "2", listOf(ENL("disableSwitch", if (disable) "01" else "00")), null, null)
            mqtt.publish(getTopic(device.mac, "set"), cmd.toJson()) {
            }
        }
    }

    fun addRentTime(device: WaterDispenser, addMonth: Int, newDate: Date? = null) {
        // An explicit newDate wins. Otherwise serviceEndTime is parsed with the shared format and
        // moved by addMonth months; Calendar clamps the day, so an end on 30 November plus 3
        // months becomes the last day of February. With addMonth 0 the same date is published
        // again.
        val monthStr = if (newDate == null) {
            val cal = Calendar.getInstance()
            cal.setTime(WaterDispenserViewModel.waterDispenserSdf.parse(device.serviceEndTime))
            cal.add(Calendar.MONTH, addMonth)
            val time = WaterDispenserViewModel.waterDispenserSdf.format(cal.time)
            time
        } else {
            WaterDispenserViewModel.waterDispenserSdf.format(newDate)
        }
        showProgress()
        MQTTHelper.instance?.let {
            val cmd = MQTTBean("J00", "", device.getClassID(), "2", listOf(ENL("serviceEndTime", monthStr)), null, null)
            it.publish(getTopic(device.mac, "set"), cmd.toJson()) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans are ignored. A successful result that cannot be parsed shows a retry
        // toast, and every branch below relies on its contents.
        if (resultCode == Activity.RESULT_OK) {
            val result = ScanActivity.parseActivityResult(requestCode, resultCode, data)
            if (result == null) {
                showToast("识别失败，请重新尝试！")
                return
            }
            if (requestCode == REQUEST_CODE_BIND) {
                val deviceID = result.arg.getString(ARG_DEV_ID)
                // A missing device id is passed as an empty string; bindBarCode then finds no
                // matching local device and does nothing.
                bindBarCode(deviceID ?: "", result.contents)
            } else if (requestCode == REQUEST_CODE_SCAN) {
                if (result.contents.startsWith("http")) {
                    // Shared fallback for both a network error and an unsuccessful reply. For URLs
                    // on one fixed host it searches the SN query parameter; for anything else it
                    // shows the error message or a default text.
                    val linkFailAction = Consumer<Throwable> { ex ->
                        val uri = Uri.parse(result.contents)
                        if (uri.host == "iot.vendor.example") {
                            uri.getQueryParameter("SN")?.let {
                                runOnUiThread {
                                    searchAction?.searchAction?.invoke(it)
                                }
                            }
                        } else {
                            showToast(ex.message ?: "无法识别内容，请确认二维码是否正确")
                        }
                    }

                    // URL contents are first sent to the server, and a successful reply with a
                    // BarCode field starts a search for that code. Both outcomes switch to the UI
                    // thread because the callback thread is not guaranteed.
                    deviceService.getMacByQrcode(result.contents).netWorkMode({
                        runOnUiThread {
                            if (it.success && it.data != null && it.data!!["BarCode"] != null) {
                                searchAction?.searchAction?.invoke(it.data!!["BarCode"]!!)
                            } else {
                                linkFailAction.accept(Throwable(it.message))
                            }
                        }
                    }, linkFailAction)
                } else {
                    // Plain, non-URL contents are used as the search word as they are.
                    searchAction?.searchAction?.invoke(result.contents)
                }

            } else if (requestCode == 1211) {
                // Code 1211 runs a chain of three requests: find the product type with a fixed
                // class id, decrypt the QR contents into a Mac, then bind that mac to the current
                // project. Each step stops silently when its reply or field is missing, and the
                // project must be present for the bind.
                userService.productGetList().executeWithDefault(this) {
                    if (it == null) return@executeWithDefault  // the consumer gets null for a reply without data
                    val wdType = it.list.find {
                        it.classID == "0F070005"
                    }
                    if (wdType != null) {
                        deviceService.decryptQrcode(result.contents).executeWithDefault(this) {
                            if (it == null) return@executeWithDefault  // the consumer gets null for a reply without data
                            val mac = it["Mac"]
                            if (mac != null) {
                                deviceService.waterDispenserBind(project!!.id, mac, wdType.classIDName)
                                        .executeWithDefault(this) {
                                            if (it == null) return@executeWithDefault  // the consumer gets null for a reply without data
                                            // The location is "first,second" from the confirmed
                                            // pair, or empty when none was confirmed.
                                            val location = if (model.getConfirmedLocation() == null) {
                                                ""
                                            } else {
                                                "${model.getConfirmedLocation()!!.first},${model.getConfirmedLocation()!!.second}"
                                            }
                                            // Raised before opening the success screen, so
                                            // returning to this list triggers a reload in
                                            // onResume.
                                            watingRefresh = true
                                            startActivity(SetSuccessActivity.parseIntent(this, it["id"] as String, wdType.classIDName, location, null, true))
                                        }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases both subscriptions, so late replies cannot post into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        preRequest?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered between onStart and onStop, so DeleteEvent is delivered only while the
        // activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Looks up the device by mac in the local database. Only dispenser devices trigger the dialog.
     * The dialog cannot be cancelled, so the user must confirm, and its listener takes over from
     * there.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        val device = RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(e.mac)
        if (device != null && device.classID == Product.WDispenser.classId) {
            // The subscriber can run on the posting thread, so the dialog is built on the UI
            // thread.
            runOnUiThread {
                OperationDialog.Builder(this)
                        .setMessage("很抱歉，您的 ${device.name} 设备权限被取消了")
                        .setSubmitButton(getString(R.string.confirm_know), Color.parseColor("#28B4AD"), DeleteEventSubmitListener(this))
                        .build(true).also {
                            it.setCancelable(false)
                            it.show()
                        }
            }
        }
    }

    /**
     * Empties all four filter caches with page 0 and hasMore true, so each filter reloads from
     * page 1 when it is next shown. The current filter reloads at once.
     */
    fun doDeleteDevice() {
        updateManager.dataCache[1] = DataCache(listOf(), 0, true)
        updateManager.dataCache[2] = DataCache(listOf(), 0, true)
        updateManager.dataCache[3] = DataCache(listOf(), 0, true)
        updateManager.dataCache[0] = DataCache(listOf(), 0, true)
        doRefresh()
    }

    /**
     * Restoring the sentinel lets the next requestData call for any page go through, and it stops
     * the spinner.
     */
    fun endRequest() {
        paging = PAGE_PAGING
        refresh.isRefreshing = false
    }

    fun updateCnt() {
        allCnt.text = total.toString()
        rentCnt.text = rent.toString()
        warningCnt.text = warn.toString()
        coreCnt.text = core.toString()
    }

    /**
     * Entry point for every list load. A call for the page already in flight returns early.
     * Otherwise the previous request is disposed, the spinner is shown and paging records the
     * page. Page 1 also clears the list and refreshes the counters.
     */
    private fun requestData(pageid: Int, keyWord: String, error: Boolean, rent: Boolean, core: Boolean) {
        if (pageid == paging) {
            return
        }
        preRequest?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        refresh.isRefreshing = true
        paging = pageid
        val id = project?.id ?: ""
        if (pageid == PAGE_START) {
            val temp = mutableListOf<WaterDispenser>()
            // Clears the shown rows, so page 1 is appended to an empty list rather than to rows of
            // an earlier filter or search.
            datas.postValue(temp)

            clientManager.waterDispenserStatistics(id).executeWithDefault(applicationContext) {
                if (it == null) return@executeWithDefault  // the consumer gets null for a reply without data
                warn = it.errorCount
                this@WaterDispenserListActivity.rent = it.serviceEndTimeCount
                this@WaterDispenserListActivity.core = it.filterCount
                total = it.total
                updateCnt()
            }
        }
        // The filter code follows the same precedence as the caches: error 1, then rent 2, then
        // core 3, otherwise 0. Each page holds up to DEFAULT_PAGE_CNT rows.
        preRequest = controlRepo.waterDispenserList(
                id, pageid, DEFAULT_PAGE_CNT,
                if (error) 1 else if (rent) 2 else if (core) 3 else 0, keyWord)
                .execute({
                    endRequest()
                    if (it.success) {
                        // An empty page ends paging. Without a keyword, the rows already shown are
                        // cached as the complete list for that filter.
                        if ((it.data ?: emptyList<WaterDispenser>()).isEmpty()) {
                            hasMore = false
                            if (TextUtils.isEmpty(keyWord)) {
                                val oldCache = datas.value
                                putCache(error, rent, core, oldCache ?: emptyList())
                            }
                            return@execute
                        }
                        page = pageid
                        // A full page means more may follow. For example, 20 rows keep hasMore
                        // true, while 13 rows clear it and stop prefetching.
                        hasMore = (it.data ?: emptyList<WaterDispenser>()).size >= DEFAULT_PAGE_CNT
                        val temp = mutableListOf<WaterDispenser>()
                        // New rows are appended to what datas already holds. Each new row is
                        // passed to markProject, so its project label becomes available to the
                        // adapter.
                        datas.value?.let {
                            temp.addAll(it)
                        }
                        it.data?.forEach {
                            temp.add(it)
                            updateManager.markProject(it)
                        }
                        datas.postValue(temp)
                        // Search results are not cached, so switching tabs never shows a filtered
                        // search as the full list.
                        if (TextUtils.isEmpty(keyWord)) {
                            putCache(error, rent, core, temp)
                        }
                    } else {
                        Toast.makeText(this@WaterDispenserListActivity, it.message, Toast.LENGTH_SHORT).show()
                    }
                }, {
                    // After a failure hasMore stays false until a cache restore or a later
                    // successful page sets it again, so scrolling does not retry.
                    endRequest()
                    hasMore = false
                    Toast.makeText(this@WaterDispenserListActivity, it.message, Toast.LENGTH_SHORT).show()
                })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The tips menu appears only when a project is attached, because the bind flow started
        // from it needs the project id.
        if (project != null) {
            menuInflater.inflate(R.menu.menu_machine_tips, menu)
        }
        return true
    }

    /**
     * Returns true when the camera permission is already granted. Otherwise it shows an
     * explanation dialog, whose listener receives the optional function, and returns false so the
     * caller does not continue.
     */
    fun checkCameraPermission(activity: Activity, function: (() -> Unit)? = null): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showDialog(activity, activity.getString(R.string.permission_require_camera_scan), CameraPermissionListener(activity, function))
            return false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.tips) {
            // The tips fragment is stacked over the content view under the back-stack name "tips",
            // with the headless callback fragment as its target.
            if (checkCameraPermission(this)) {
                val tips = SetTipFragmentV2()
                tips.setTargetFragment(callBackFragment, 0)
                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.window_v_show, 0, 0, R.anim.window_v_hide)
                        .add(R.id.content, tips)
                        .addToBackStack("tips")
                        .commit()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first pops the tips fragment, together with anything added above it; only when no
        // such entry exists does the activity handle back.
        if (!supportFragmentManager.popBackStackImmediate("tips", FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            super.onBackPressed()
        }
    }

    /**
     * Holds the row's text views, looked up once per inflated view. The checkbox callback passed
     * in is handed to CompoundItem as it is, and the adapter builds rows with allowClick false.
     */
    inner class WaterDispenserHolder(itemView: View, allowClick: Boolean, action: (Boolean, Int) -> CompoundButton) : CompoundItem(itemView, allowClick, action) {
        val memo: TextView = itemView.findViewById(R.id.memo)
        val name: TextView = itemView.findViewById(R.id.name)
        val barCode: TextView = itemView.findViewById(R.id.barCode)
        val endTime: TextView = itemView.findViewById(R.id.endTime)
        val state: TextView = itemView.findViewById(R.id.state)
        val coreState: TextView = itemView.findViewById(R.id.core_state)
        val ctype: TextView = itemView.findViewById(R.id.ctype)
        val project: TextView = itemView.findViewById(R.id.cproject)
    }
}
