/*
 * Shows and edits a heater's hour-by-hour reservation schedules as swipeable clock pages, then
 * sends the chosen schedule back to the device. The activity reads the mode strings and the start
 * page from its intent. It builds one TimerFragment per mode string and loads the device record,
 * whose stored reservation string is parsed into the selected mode and the per-page six-character
 * hour codes. Pressing apply folds the current page's hours back into modeList, rebuilds the
 * space-separated reservation string, and publishes it with the devicePubData extension or
 * DataPusher. The fragments share the activity's selected, index and isCheck values through
 * setters and the listener objects.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundRectShadowTextView
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.util.devicePubData
import com.pelralia.rinnai.furnace.util.get0xValue
import com.pelralia.rinnai.furnace.util.getTimer
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.dip
import com.wangjie.shadowviewhelper.ShadowProperty
import com.wangjie.shadowviewhelper.ShadowViewHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TimerActivity : BaseActivity() {

    companion object {

        /**
         * Either of these two key values switches the screen to two pages that show only the two
         * custom modes, with mode numbers offset by three.
         */
        private val Q85Heating = "q85_hotWaterReservationMode"
        private val C66lHotWater = "c66_hotWaterReservationMode"
        /**
         * Page titles, looked up by fragment index: the five-entry list for normal keys and the
         * two-entry list for the two-page keys.
         */
        private val names = listOf<String>("标准型", "上班族", "节能型", "自定义1", "自定义2")
        private val namesC66L = listOf<String>("自定义1", "自定义2")
        private val INDEXED = "indexed"
        private val MODE_LIST = "modeList"
        private val MAC = "mac"
        private val AUTH_CODE = "authCode"

        /**
         * Builds the launch intent; key and apl default to the plain reservation field and a "00"
         * prefix, and onCreate reads both with !!, so they are always put.
         */
        fun parseIntent(context: Context, mac: String, authCode: String, index: Int, modeList: List<String>, name: String, key: String = "reservationMode", apl: String = "00"): Intent {
            val intent = Intent(context, TimerActivity::class.java)
            intent.apply {
                putExtra(MAC, mac)
                putExtra(AUTH_CODE, authCode)
                putExtra(INDEXED, index)
                putExtra(MODE_LIST, modeList.toTypedArray())
                putExtra("name", name)
                putExtra("key", key)
                putExtra("apl", apl)
            }
            return intent
        }
    }

    /**
     * Position of the pager page currently shown, updated by the pager adapter and used by the
     * apply button.
     */
    private var index = 0
    private var key = "reservationMode"
    private var apl = "00"
    /**
     * Mode index in effect when the screen opened; the page with this index shows the applied flag
     * and hides the apply button.
     */
    private var isCheck = 0
    /**
     * Mode index chosen to apply; every fragment mirrors it to mark its own page as applied.
     */
    private var selected = 0
    /**
     * Loading dialog shown while an apply is pending; loadDeviceEntity closes the screen if a
     * device update arrives while it is showing.
     */
    private val pd: Loading by lazy {
        Loading()
    }
    private val model: DeviceControlModel by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }
    var innerDevice: DeviceEntity? = null
        private set

    /**
     * Apply path: marks page i as selected, shows the loading dialog, replaces mode i with the
     * clock view's hex hour code when the clock exists, and publishes the whole list.
     */
    private val onSelected = object : OnSelected {
        fun onSelected(i: Int) {
            setSelected(i)
            pd.show(supportFragmentManager)
            modeList[i] = fragmentList[i].timer?.timeList?.get0xValue() ?: modeList[i]
            postApply()
        }
    }

    interface OnSelected

    private var authCode: String = ""
    private var mac: String = ""

    private var fragmentList = mutableListOf<TimerFragment>()
    private var modeList = mutableListOf<String>()
    private var name: String = ""

    override fun getLayoutId(): Int = R.layout.activity_timer

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Registered only between onStart and onStop, so this runs only while the screen is started;
     * events for other devices are ignored.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        if (e.mac == mac) {
            runOnUiThread {
                OperationDialog.Builder(this@TimerActivity)
                        .setMessage("您已失去${name}的控制权，请重新获取")
                        .setSubmitButton(getString(R.string.ok), Color.parseColor("#28B4AD")) { v ->
                            finishAllWithout()
                            dismiss()
                        }.build(true).show()
            }
        }
    }

    /**
     * Shows the apply button only when the user edits the page that is already selected and that
     * page is editable, meaning a custom page above index 2 or either page of the two-page keys.
     */
    private val onChange = object : OnChange {
        override fun onChange() {
            if (selected == index && (index > 2 || key == Q85Heating || key == C66lHotWater)) {
                findViewById<RoundRectShadowTextView?>(R.id.apply_btn)?.setVisibility(View.VISIBLE)
                findViewById<RoundRectShadowTextView?>(R.id.apply_btn_n)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Lets a fragment's arrow buttons move the shared pager to a neighbouring page.
     */
    private val onMove: OnMove = object : OnMove {
        override fun onMove(position: Int) {
            findViewById<ViewPager>(R.id.pager).setCurrentItem(position)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages are built again from the loaded modes; restored pages would lack their index
        // and listeners, so no saved fragment state is handed on.
        super.onCreate(null)
        // Both extras are required here; a missing one throws before any view is set up.
        key = intent.getStringExtra("key")!!
        apl = intent.getStringExtra("apl")!!
        findViewById<RinnaiToolbar>(R.id.timer_toolbar)
                .setLeftImgBtn(R.drawable.icon_left)
                .setLeftImgBtnClickListener {
                    finish()
                }.setTitle("预约设定").setTitleColor(Color.parseColor("#5B5B5B"))
        // initData must run before the device lookup below, because it sets mac and fills
        // modeList, which loadDeviceEntity and replayTimer rely on.
        initView()
        initData()
        if (selected == 0) {
            findViewById<RoundRectShadowTextView>(R.id.apply_btn)?.setVisibility(View.GONE)
            findViewById<RoundRectShadowTextView>(R.id.apply_btn_n)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<RoundRectShadowTextView>(R.id.apply_btn)?.setVisibility(View.VISIBLE)
            findViewById<RoundRectShadowTextView>(R.id.apply_btn_n)?.setVisibility(View.GONE)
        }
        // For these four classes the stored record is parsed at once; other devices are parsed
        // when the observed device LiveData emits after findDeviceByMac.
        innerDevice = model.getDevice(mac)
        if (innerDevice?.classID == Product.Q85.classId ||
                innerDevice?.classID == Product.Q86.classId ||
                innerDevice?.classID == Product.C66L.classId ||
                innerDevice?.classID == Product.C66L_CRL1.classId) {
            loadDeviceEntity(innerDevice)
        } else {
            model.device.observe(this, Observer {
                loadDeviceEntity(it)
            })
            model.findDeviceByMac(mac)
        }
    }

    /**
     * Parses a device record into the selected mode and the page schedules. Worked trace for a
     * prefixed type with hot-water key: stored "01"+"03A1B2C3..." gives apl "01", mode
     * "03A1B2C3...", selected index 3-1 = 2, pairs ["03","A1","B2","C3",...], and after dropping
     * the mode pair, pages ["A1B2C3", ...].
     */
    private fun loadDeviceEntity(it: DeviceEntity?) {
        it ?: return
        // A record arriving while the loading dialog is up is taken as the device's reply to an
        // apply, so the screen closes instead of reparsing.
        pd.dialog?.takeIf { it.isShowing }?.also {
            pd.dismiss()
            finish()
        } ?: run {
            // Local prefix that defaults to "01" and is replaced by the first two characters of
            // the stored mode when one exists.
            var apl = "01"
            var mode: String? = when (it.classID) {
                Product.GBoiler.classId -> {
                    if (key == "heatingReservationMode") it.heatingReservationMode
                    else it.hotWaterReservationMode
                }
                Product.C66L.classId, Product.C66L_CRL1.classId -> {
                    if (key == "c66_heatingReservationMode") it.heatingReservationMode
                    else it.hotWaterReservationMode
                }
                Product.Q85.classId, Product.Q86.classId -> {
                    if (key == "q85_heatingReservationMode") it.heatingReservationMode
                    else it.hotWaterReservationMode
                }
                Product.Q55.classId -> {
                    if (key == "q55_heatingReservationMode") it.heatingReservationMode
                    else it.hotWaterReservationMode
                }
                else -> null
            }
            // Prefixed types store a two-character prefix, then the mode and hour codes written as
            // unbroken character pairs; other types use the space-separated reservationMode field.
            val isGB = when (it.classID) {
                Product.GBoiler.classId, Product.C66L.classId, Product.C66L_CRL1.classId, Product.Q85.classId, Product.Q86.classId, Product.Q55.classId -> true
                else -> false
            }
            mode?.also {
                apl = it.substring(0, 2)
            }
            // Only these device types carry the two-character prefix
            if (isGB) this@TimerActivity.apl = apl
            mode = (if (isGB) {
                mode?.substring(2)
            } else {
                it.reservationMode
            }) ?: return
            val first = mode.substring(0, 2)
            // The mode digit is subtracted from character code 48 ('0') and then lowered by one,
            // so "03" or "3 ..." gives index 2; prefixed strings keep the digit in the second
            // character, plain ones in the first.
            val modeIndex = if (key != Q85Heating && key != C66lHotWater) {
                first.get(if (isGB) 1 else 0).toInt() - 48 - 1
            } else {
                // For the two-page keys mode numbers 1 to 4 map to page 0 and higher numbers to
                // page 1; for example "05" gives 5-1 = 4, so page 1.
                if (first.substring(0, 2).get(1).toInt() - 48 - 1 <= 3) 0 else 1
            }
            setSelected(modeIndex)
            // Plain strings are split on spaces and single-character tokens get a leading "0", so
            // "3 A1" becomes ["03","A1"]; prefixed strings are cut into consecutive pairs.
            val numbers = mutableListOf<String>()
            if (!isGB) {
                mode.split(" ").forEach {
                    if (it.length == 1) {
                        numbers.add("0".plus(it))
                    } else {
                        numbers.add(it)
                    }
                }
            } else {
                for (i in 0 until mode.length) {
                    if (i % 2 == 1) {
                        numbers.add("".plus(mode[i - 1]) + mode[i])
                    }
                }
            }
            // The first pair is the mode number; the rest are grouped three at a time into one
            // six-character page code, and leftover pairs beyond a multiple of three are dropped.
            val n = numbers.subList(1, numbers.size)
            val list: List<String> = mutableListOf<String>().apply {
                for (group in 0 until n.size / 3) {
                    val str = StringBuilder()
                    for (t in 0 until 3) {
                        str.append(n[t + group * 3])
                    }
                    this.add(str.toString())
                }
            }
            (if (isGB && (key == Q85Heating || key == C66lHotWater)) list.subList(3, 5) else list).also {
                modeList.clear()
                modeList.addAll(it)
                replayTimer()
            }
        }
    }

    /**
     * The plain key publishes with mac and authCode; every other key goes through DataPusher with
     * the stored two-character prefix in front.
     */
    private fun postApply() {
        if (key == "reservationMode") {
            (mac to authCode).devicePubData(key, toReservationMode(modeList))
        } else {
            var mode = toReservationMode(modeList)
            if (key == Q85Heating || key == C66lHotWater) {
                val before = mode.substring(0, 2)
                val after = mode.substring(2)
                // For the two-page keys a fixed string is inserted right after the two-character
                // mode number, before the space-separated hour codes.
                mode = before + "DB446CDB006E4818C6" + after
            }
            // DataPusher.push never reports back for these two keys, so the screen closes at once
            // for them; the other keys wait for the result.
            if (key == "heatingReservationMode" || key == "hotWaterReservationMode") finish()
            // A successful push closes the screen; a failed one only hides the loading dialog, on
            // the UI thread because the callback may come from elsewhere.
            DataPusher.instance.push(key, apl + mode) {
                if (it) {
                    finish()
                } else {
                    runOnUiThread { pd.dismiss() }
                }
            }
        }
    }

    /**
     * Inverse of the parsing in loadDeviceEntity: for selected 2 and pages ["A1B2C3"] it gives "03
     * A1 B2 C3"; each page must be at least six characters.
     */
    private fun toReservationMode(list: List<String>): String {
        return StringBuilder().apply {
            // For the two-page keys the mode number is shifted by three, so page 1 becomes "05",
            // matching the parse rule.
            append("0".plus(if (key == Q85Heating || key == C66lHotWater) (selected + 1).plus(3) else selected + 1))
            list.forEach {
                for (i in 0 until 3) {
                    val index = i * 2
                    append(" ".plus(it[index]).plus(it[index + 1]))
                }
            }
        }.toString()
    }

    /**
     * The first call builds one fragment per mode with its index and listeners, then attaches the
     * adapter; later calls only refresh the existing fragments in place.
     */
    private fun replayTimer() {
        if (fragmentList.isEmpty()) {
            var i = 0
            modeList.forEach {
                fragmentList.add(TimerFragment.newInstance(it).apply {
                    index = i++
                    onMove = this@TimerActivity.onMove
                    onChange = this@TimerActivity.onChange
                    onSelected = this@TimerActivity.onSelected
                })
            }
            findViewById<ViewPager>(R.id.pager).also {
                it.adapter = TimerPagerAdapter(supportFragmentManager)
            }
        } else {
            for (i in 0 until modeList.size) {
                fragmentList[i].refresh(modeList[i])
            }
        }
    }

    /**
     * Each fragment's selected setter redraws it, so every page updates its applied marker; the
     * button state follows whether the current page is the one applied on entry.
     */
    private fun setSelected(selected: Int) {
        fragmentList.forEach {
            it.selected = selected
        }
        if (isCheck == index) {
            findViewById<RoundRectShadowTextView>(R.id.apply_btn)?.setVisibility(View.GONE)
            findViewById<RoundRectShadowTextView>(R.id.apply_btn_n)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<RoundRectShadowTextView>(R.id.apply_btn)?.setVisibility(View.VISIBLE)
            findViewById<RoundRectShadowTextView>(R.id.apply_btn_n)?.setVisibility(View.GONE)
        }
        this@TimerActivity.selected = selected
    }

    /**
     * The start index comes from the intent, defaulting to page 0; setSelected touches no
     * fragments yet because none exist.
     */
    private fun initData() {
        setSelected(intent.getIntExtra(INDEXED, index))
        if (key == Q85Heating || key == C66lHotWater) {
            // The two-page keys get mode indexes 3 or 4, which become page 0 or 1.
            setSelected(selected - 3)
        }
        // Records the mode applied on entry, before the user can change selected.
        isCheck = selected
        name = intent.getStringExtra("name")!!
        mac = intent.getStringExtra(MAC)!!
        model.getDevice(mac)
        var modeArray = intent.getStringArrayExtra(MODE_LIST)
        if (modeArray == null) {
            modeArray = emptyArray<String>()
        }
        if (key == Q85Heating || key == C66lHotWater) {
            if (modeArray.isNotEmpty()) {
                // For the two-page keys a non-empty array must hold at least five entries; only the
                // two custom ones are kept.
                modeList.add(modeArray[3])
                modeList.add(modeArray[4])
            }
        } else {
            if (modeArray.isNotEmpty()) {
                modeList.addAll(modeArray)
            }
        }
        authCode = intent.getStringExtra(AUTH_CODE)!!
        // The tab indicator gets one tab per page, and only when there is at least one page.
        if (modeList.isNotEmpty()) {
            findViewById<TabView?>(R.id.tab)?.addTab(modeList.size)
        }
        // Apply always targets the page currently shown, not the one last selected.
        findViewById<RoundRectShadowTextView>(R.id.apply_btn).setOnClickListener {
            onSelected.onSelected(index)
        }
        replayTimer()
    }

    private fun initView() {
    }

    /**
     * Serves the fragments from fragmentList, and on each page change resets clock colours on the
     * new page and its neighbours and updates the apply button, tab indicator and index.
     */
    inner class TimerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        private var curr = 0

        /**
         * curr starts at 0, so the first report of page 0 changes nothing; the work runs only when
         * the shown page differs.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            if (position != curr) {
                fragmentList.get(position).timer?.also {
                    it.resetColor()
                }
                if (position != 0) {
                    fragmentList[position - 1].timer?.also {
                        it.resetColor()
                    }
                }
                // The last page is 1 for the four listed classes with two fragments and 4
                // otherwise, and it has no right neighbour to reset; innerDevice must already be
                // loaded.
                if (position != (if ((innerDevice!!.classID == Product.Q85.classId ||
                                innerDevice!!.classID == Product.Q86.classId ||
                                innerDevice!!.classID == Product.C66L.classId ||
                                innerDevice!!.classID == Product.C66L_CRL1.classId) &&
                        fragmentList.size == 2) 1 else 4)) {
                    fragmentList[position + 1].timer?.also {
                        it.resetColor()
                    }
                }
                if (isCheck == position) {
                    findViewById<RoundRectShadowTextView?>(R.id.apply_btn)?.setVisibility(View.GONE)
                    findViewById<RoundRectShadowTextView?>(R.id.apply_btn_n)
                            ?.setVisibility(View.VISIBLE)
                } else {
                    findViewById<RoundRectShadowTextView?>(R.id.apply_btn)?.setVisibility(View.VISIBLE)
                    findViewById<RoundRectShadowTextView?>(R.id.apply_btn_n)?.setVisibility(View.GONE)
                }
                findViewById<TabView>(R.id.tab)?.indexed(position)
                index = position
                curr = position
            }
            super.setPrimaryItem(container, position, obj)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are kept; nothing is destroyed
        }
    }

    /**
     * One page of the schedule: a clock view plus two twelve-hour lists built from a mode string,
     * with apply state driven by the activity.
     */
    class TimerFragment : Fragment() {

        /**
         * Setting this redraws the page, so the applied marker follows the activity's choice
         * immediately.
         */
        var selected = -1
            set(value) {
                field = value
                replayTimer()
            }
        var index = 0

        var onMove: OnMove? = null
        var onChange: OnChange? = null
        var onSelected: OnSelected? = null
        var timer: TimerClockView? = null

        private var timer_name: TextView? = null
        private var apply_flag: TextView? = null
        /**
         * Hour states parsed from the mode string; when non-empty it must hold at least 24
         * entries, since the first twelve go to the morning list and the next twelve to the
         * afternoon list.
         */
        private val timerL = mutableListOf<Boolean>()
        private val amAdapter = TimerAdapter(0)
        private val pmAdapter = TimerAdapter(12)

        /**
         * Toggles the tapped hour on the clock, copies the clock's full hour list back into
         * timerL, and notifies the activity so it can show the apply button.
         */
        private val onTimerClick = object : TimerAdapter.OnTimerClick {
            override fun onTimerClick(position: Int): Boolean {
                val change = timer?.changeTimeState(position) ?: false
                timerL.clear()
                timerL.addAll(timer?.timeList!!)
                onChange?.onChange()
                return change
            }
        }

        companion object {
            @JvmStatic
            fun newInstance(timerMode: String) = TimerFragment().apply {
                arguments = Bundle().apply {
                    putString("TIMER_DATA", timerMode)
                }
            }
        }

        /**
         * Used when the device record is reparsed: the hour states are replaced and the page
         * redrawn without recreating the fragment.
         */
        fun refresh(timerMode: String) {
            timerL.clear()
            timerL.addAll(timerMode.getTimer())
            replayTimer()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.also {
                timerL.clear()
                timerL.addAll(it.getString("TIMER_DATA")!!.getTimer())
            }
            amAdapter.setOnTimerClick(onTimerClick)
            pmAdapter.setOnTimerClick(onTimerClick)
        }

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.fragment_timer, container, false)
            timer = view?.findViewById<TimerClockView?>(R.id.clock_view)
            val amRe = view?.findViewById<RecyclerView>(R.id.amRe)?.also {
                it.adapter = amAdapter
            }
            val pmRe = view?.findViewById<RecyclerView>(R.id.pmRe)?.also {
                it.adapter = pmAdapter
            }
            // The left arrow is hidden on the first page, and the right arrow on page 4 or on page
            // 1 for the two-page keys; clicks move the pager through onMove.
            view?.findViewById<ImageView?>(R.id.left_arr)?.also {
                if (index == 0) it.setVisibility(View.GONE)
                it.setOnClickListener {
                    onMove?.onMove(index - 1)
                }
            }
            view?.findViewById<ImageView?>(R.id.right_arr)?.also {
                if (index == 4 || ((this@TimerFragment.activity as TimerActivity).key.let { type -> type == Q85Heating || type == C66lHotWater } && index == 1)) it.setVisibility(View.GONE)
                it.setOnClickListener {
                    onMove?.onMove(index + 1)
                }
            }
            apply_flag = view?.findViewById(R.id.isApplayFlag)
            timer_name = view?.findViewById(R.id.timer_name)
            // Tapping the title only toggles the clock view's colouring.
            timer_name?.setOnClickListener {
                timer?.changeColor()
            }
            ShadowProperty().setShadowColor(0x77dbdcdc).setShadowRadius(amRe!!.dip(5).toInt()).let { sp ->
                ShadowViewHelper.bindShadowHelper(sp, amRe)
                ShadowViewHelper.bindShadowHelper(ShadowProperty().setShadowColor(0x77dbdcdc).setShadowRadius(amRe.dip(5).toInt()), pmRe)
            }
            replayTimer()
            return view
        }

        /**
         * Does nothing until hour states exist; otherwise it pushes them to both lists and the
         * clock and updates the title, editability and applied flag.
         */
        private fun replayTimer() {
            if (timerL.isEmpty())
                return
            amAdapter.setMode(timerL.subList(0, 12))
            pmAdapter.setMode(timerL.subList(12, 24))
            timer?.setTimer(timerL)
            // The clock is drawn as applied only on the page whose index equals the selected mode.
            timer?.applyed(selected == index)
            val activity = this@TimerFragment.activity as TimerActivity?
            val hasColor =
                    activity?.key == TimerActivity.Q85Heating || activity?.key == TimerActivity.C66lHotWater
            timer_name?.setText(
                    if (hasColor) {
                        namesC66L[index]
                    } else {
                        names[index]
                    }
            )
            // Preset pages 0 to 2 are read-only unless the screen uses a two-page key, where both
            // pages are custom.
            amAdapter.setClickable(hasColor || index > 2)
            pmAdapter.setClickable(hasColor || index > 2)
            // The applied flag marks the page matching the mode in effect when the screen opened,
            // not the current selection.
            if (activity?.isCheck == index) apply_flag?.setVisibility(View.VISIBLE)
            else apply_flag?.setVisibility(View.GONE)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    interface OnMove {
        fun onMove(position: Int)
    }

    interface OnChange {
        fun onChange()
    }
}
