/*
 * Shows a device's reservation timer modes, one pager page per mode, lets the user edit a page and
 * sends the chosen mode to the device. Mode strings first come from the intent. They are then
 * replaced by modes parsed from the device record when it loads, and each page is refreshed from
 * its string. Each page splits its hourly flags into a morning list, an afternoon list and a clock
 * view. Edits report through OnChange, arrows through OnMove, and the apply button stores the
 * current page into modeList and publishes the encoded string. The key extra chooses which
 * reservation field is read and written; Q85Heating keeps only the fourth and fifth modes.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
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
import kotlinx.android.synthetic.main.activity_g56_timer.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds the shared state for the pages: index is the page on screen, selected is the mode in use
 * and isCheck is the mode that was in use on entry.
 */
class G56TimerActivity : BaseActivity() {


    /**
     * Called by a page after a user taps an hour, so the activity can show the apply button again.
     */
    interface OnChange {
        fun onChange()
    }

    /**
     * Carries the target page index from a page's previous or next arrow to the pager.
     */
    interface OnMove {
        fun onMove(position: Int)
    }

    /**
     * Marker type with no members; the activity's implementation adds its own onSelected method,
     * which it calls directly.
     */
    interface OnSelected

    /**
     * One pager page: a clock view plus two 12-entry lists built from one mode string decoded by
     * getTimer.
     */
    class TimerFragment : Fragment() {

        companion object {
            @JvmStatic
            fun newInstance(timerMode: String): TimerFragment {
                return TimerFragment().apply {
                    arguments = Bundle().also {
                        it.putString("TIMER_DATA", timerMode)
                    }
                }
            }
        }

        /**
         * Called by the activity when modeList is reloaded from the device; the views update only
         * if they already exist.
         */
        fun refresh(timerMode: String) {
            timerL.clear()
            timerL.addAll(timerMode.getTimer())
            replayTimer()
        }

        var timer: TimerClockView? = null
            private set
        var index = 0
        var onSelected: OnSelected? = null
        /**
         * The constructor arguments give each adapter its hour offset, 0 for morning and 12 for
         * afternoon.
         */
        private val amAdapter: TimerAdapter = TimerAdapter(0)
        private val pmAdapter: TimerAdapter = TimerAdapter(12)
        /**
         * Hour flags for this page; replayTimer takes entries 0 to 11 for the morning list and 12
         * to 23 for the afternoon list, so it needs at least 24 entries.
         */
        private var timerL = mutableListOf<Boolean>()
        private var timer_name: TextView? = null
        private var apply_flag: TextView? = null
        var onMove: OnMove? = null
        var onChange: OnChange? = null
        /**
         * Set by the activity on every page; the page whose index equals it draws the clock as
         * applied.
         */
        var selected: Int = -1
            set(value) {
                field = value
                replayTimer()
            }
        private val onTimerClick = object : TimerAdapter.OnTimerClick {

            // Both adapters share this handler: the clock toggles the hour, and its whole timeList
            // is copied back so timerL matches the view. This relies on the view already existing.
            override fun onTimerClick(relativeIndex: Int): Boolean {
                val changed = timer?.changeTimeState(relativeIndex) ?: false
                timerL.clear()
                timerL.addAll(timer?.timeList!!)
                onChange?.onChange()
                return changed
            }
        }

        /**
         * The adapters get the click handler here, before onCreateView attaches them to their
         * lists.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.let {
                timerL.clear()
                timerL.addAll(it.getString("TIMER_DATA")!!.getTimer())
            }
            amAdapter.setOnTimerClick(onTimerClick)
            pmAdapter.setOnTimerClick(onTimerClick)
        }

        /**
         * Looks up the views, attaches the adapters, sets up the arrows and then calls replayTimer
         * to fill everything in.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.layout_g56_timer, container, false).also {
                timer_name = it?.findViewById(R.id.timer_name)
                timer = it?.findViewById(R.id.timer)
                val amList = it?.findViewById<RecyclerView>(R.id.am_list)
                amList?.adapter = amAdapter

                val pmList = it?.findViewById<RecyclerView>(R.id.pm_list)
                pmList?.adapter = pmAdapter
                // The first page has no previous page, so its left arrow is hidden.
                it?.findViewById<ImageView>(R.id.previous)?.run {
                    if (index == 0) visibility = View.GONE
                    setOnClickListener {
                        onMove?.onMove(index - 1)
                    }
                }
                // The right arrow is hidden on the last page: index 4, or index 1 when the key is
                // Q85Heating and only two pages exist.
                it?.findViewById<ImageView>(R.id.next)?.run {
                    if (index == 4||((activity as G56TimerActivity).key == Q85Heating && index == 1)) visibility = View.GONE
                    setOnClickListener {
                        onMove?.onMove(index + 1)
                    }
                }
                apply_flag = it?.findViewById(R.id.apply_flag)
                timer_name?.setOnClickListener {
                    timer?.changeColor()
                }
                // Both lists get the same shadow; the radius comes from 5 dp measured on the
                // morning list.
                ShadowViewHelper.bindShadowHelper(ShadowProperty().setShadowColor(0x77dbdcdc).setShadowRadius(amList!!.dip(5).toInt()), amList)
                ShadowViewHelper.bindShadowHelper(ShadowProperty().setShadowColor(0x77dbdcdc).setShadowRadius(amList!!.dip(5).toInt()), pmList)
            }.also {
                replayTimer()
            }
        }

        /**
         * Pushes timerL, selected and the activity's isCheck into the views. Calls made before
         * onCreateView only update the adapters.
         */
        private fun replayTimer() {

            // The list is empty until onCreate or refresh fills it, so there is nothing to draw
            // yet.
            if (timerL.isNullOrEmpty()) return
            timerL.apply {

                // These are views over timerL, not copies, so the adapters see later changes made
                // to timerL in place.
                amAdapter.setMode(subList(0, 12))
                pmAdapter.setMode(subList(12, 24))
                timer?.let {
                    it.setTimer(this)
                    it.applyed(selected == index)
                }
            }
            // For Q85Heating the title comes from the two-entry list, so index must be 0 or 1
            // there; other keys use the five-entry list.
            timer_name?.text = ((activity as G56TimerActivity?)?.key == Q85Heating).let {
                if (it) namesC66L[index] else names[index]
            }
            // For normal keys only pages 3 and 4 are editable, while pages 0 to 2 are fixed
            // presets. For Q85Heating both pages are editable.
            amAdapter.setClickable(((activity as G56TimerActivity?)?.key == Q85Heating) || index > 2)
            pmAdapter.setClickable(((activity as G56TimerActivity?)?.key == Q85Heating) || index > 2)
            // The apply flag marks the page whose mode was in use when the screen opened.
            if ((activity as G56TimerActivity?)?.isCheck == index) {
                apply_flag?.visibility = View.VISIBLE
            } else {
                apply_flag?.visibility = View.GONE
            }

        }

        override fun onDestroyView() {
            super.onDestroyView()

        }
    }


    /**
     * Loading dialog shown while a mode is sent; loadDeviceEntity also uses its showing state to
     * decide whether to close the screen.
     */
    private val pd: Loading by lazy {
        Loading()
    }
    private val model: DeviceControlModel by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }


    /**
     * Q85Heating is the key that limits the screen to two pages and offsets mode numbers by 3.
     */
    companion object {
        private val Q85Heating = "q85_hotWaterReservationMode"
        private val names = listOf("标准型", "上班族", "节能型", "自定义1", "自定义2")
        private val namesC66L = listOf("自定义1", "自定义2")
        private val INDEXED = "indexed"
        /**
         * Builds the launch intent; key defaults to the generic reservation field and apl to "00".
         * The indexed extra is a zero-based mode index; for Q85Heating, initData subtracts 3 from
         * it.
         */
        fun parseIntent(
                context: Context, mac: String, authCode: String, indexed: Int, modeList: List<String>, name: String, key: String = "reservationMode", apl: String = "00"
        ) = Intent(
                context,
                G56TimerActivity::class.java
        ).apply {
            Log.e("timerlht",mac)
            Log.e("timerlht",modeList.toString())
            Log.e("timerlht",name)
            putExtra(MAC, mac)
            putExtra(AUTH_CODE, authCode)
            putExtra(INDEXED, indexed)
            Log.e("timerlht",modeList.toTypedArray().size.toString())
            putExtra(MODE_LIST, modeList.toTypedArray())
            putExtra("name", name)
            putExtra("key", key)
            putExtra("apl", apl)
        }

        private val MODE_LIST = "modeList"
        private val MAC = "mac"
        private val AUTH_CODE = "authCode"

    }

    /**
     * Page currently shown; it is updated by the pager adapter's setPrimaryItem.
     */
    private var index = 0
    var innerDevice: DeviceEntity? = null
        private set
    /**
     * Mode that was active on entry; the apply buttons and page flags compare against it.
     */
    private var isCheck = 0
    /**
     * Setting it pushes the value to every page. The buttons compare isCheck with the current
     * page, so they do not depend on the new value.
     */
    private var selected = 0
        set(value) {
            fragmentList.forEach {
                it.selected = value
            }
            if (isCheck == index) {
                Log.e("indexselectlht", "$field-$index")
                apply_btn?.visibility =
                        View.GONE
                apply_btn_n?.visibility = View.VISIBLE
            } else {
                apply_btn?.visibility = View.VISIBLE
                apply_btn_n?.visibility = View.GONE
            }
            field = value
        }

    private var key = "reservationMode"
    private var apl = "00"
    /**
     * Apply action: marks the current page as the chosen mode, shows the loading dialog and sends
     * all modes.
     */
    private val onSelected = object : OnSelected {

        fun onSelected(index: Int) {
            selected = index
            pd.show(supportFragmentManager)
            // Encodes the page's edited hours back into modeList; if the page has no clock view,
            // the stored string is kept.
            modeList[index] =
                    fragmentList[index].timer?.timeList?.get0xValue() ?: modeList[index]
            postApply()
        }
    }
    private var fragmentList = mutableListOf<TimerFragment>()
    /**
     * Shows the apply button again after an edit, but only on the editable page that is also the
     * selected mode.
     */
    private val onChange = object : OnChange {
        override fun onChange() {
            if (selected == index && (index > 2 || key == Q85Heating) ) { //改变模式先改为当前模式颜色再变
                apply_btn?.visibility = View.VISIBLE
                apply_btn_n?.visibility = View.GONE
            }
        }
    }
    /**
     * Pages call this to move the pager; setPrimaryItem then updates index and the buttons.
     */
    private val onMove = object : OnMove {
        override fun onMove(position: Int) {
            pager.currentItem = position
        }
    }

    private var mac = ""
    private var authCode = ""
    private var name = ""
    private var modeList = mutableListOf<String>()

    /**
     * Listens for DeleteEvent only while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs when a device loses its binding. Only events for this mac open the dialog, and the
     * dialog's button calls finishAllWithout.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent){
        if(e.mac==mac){
            runOnUiThread {
                OperationDialog.Builder(this@G56TimerActivity)
                        .setMessage("您已失去${name}的控制权，请重新获取")
                        .setSubmitButton(getString(R.string.op)
                                ,Color.parseColor("#28B4AD")
                        ) { _ ->
                            finishAllWithout()
                            dismiss()
                        }.build(true).show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages are built again from the loaded modes; restored pages would lack their index
        // and listeners, so no saved fragment state is handed on.
        super.onCreate(null)
        // Both extras are required; a launch without them fails here.
        key = intent.getStringExtra("key")!!
        apl = intent.getStringExtra("apl")!!
        timer_toolbar.setLeftImgBtn(R.drawable.title_back)
                .setLeftImgBtnClickListener { finish() }.setTitle("预约设定").setTitleColor(Color.parseColor("#5B5B5B"))
        initView()
        initData()
        // This is the initial button state, before loadDeviceEntity sets selected from the
        // device's own data.
        if(selected==0) {
            apply_btn?.visibility =
                    View.GONE
            apply_btn_n?.visibility = View.VISIBLE
        }else{
            apply_btn?.visibility = View.VISIBLE
            apply_btn_n?.visibility = View.GONE
        }

        // For Q85 and Q86 the cached entity is used directly. Other devices go through the
        // observed LiveData after findDeviceByMac.
        model.getDevice(mac).also {
            innerDevice = it
            if (it?.classID == Product.Q85.classId || it?.classID == Product.Q86.classId) {
                loadDeviceEntity(it)
            } else {
                model.device.observe(this) {
                    loadDeviceEntity(it)
                }
                model.findDeviceByMac(mac)
            }
        }
    }

    /**
     * Parses the device record into apl, selected and modeList. The field read depends on classID
     * and key.
     */
    private fun loadDeviceEntity(device: DeviceEntity?) {
        if (device != null) {
            // A device update while the loading dialog is showing means an apply has just been
            // sent, so the screen closes instead of reloading.
            if (pd.dialog?.isShowing == true) {
                pd.dismiss()
                finish()
                return
            }

            // apl is the first two characters of the reservation field that matches classID and
            // key, or "01" when that field is null. For G56 it is always read from
            // heatingReservationMode. Unknown classes keep the apl from the intent.
            val apl = if (device?.classID == Product.GBoiler.classId) if (key == "heatingReservationMode") device?.heatingReservationMode?.substring(
                    0,
                    2
            ) ?: "01" else device?.hotWaterReservationMode?.substring(0, 2) ?: "01"
            else if (device?.classID == Product.C66L.classId || device?.classID == Product.C66L_CRL1.classId) if (key == "c66_heatingReservationMode") device?.heatingReservationMode?.substring(
                    0,
                    2
            ) ?: "01" else device?.hotWaterReservationMode?.substring(0, 2) ?: "01"
            else if (device?.classID == Product.Q85.classId || device?.classID == Product.Q86.classId) {
                if (key == "q85_heatingReservationMode") device?.heatingReservationMode?.substring(0, 2)
                        ?: "01" else device?.hotWaterReservationMode?.substring(0, 2) ?: "01"
            } else if (device?.classID == Product.Q55.classId) {
                if (key == "q55_heatingReservationMode") device?.heatingReservationMode?.substring(0, 2)
                        ?: "01" else device?.hotWaterReservationMode?.substring(0, 2) ?: "01"

            } else if (device?.classID == Product.G56.classId || device?.classID == Product.G56_ZR.classId) {
                device?.heatingReservationMode?.substring(0, 2) ?: "01"
            } else this@G56TimerActivity.apl

            // postApply later sends this prefix in front of the encoded mode for every key except
            // reservationMode.
            this@G56TimerActivity.apl = apl

            // The rest of the field after the apl prefix. It starts with the selected-mode code
            // and then holds the mode data. Unknown classes use reservationMode whole.
            val reservationMode =
                    if (device?.classID == Product.GBoiler.classId) if (key == "heatingReservationMode") device?.heatingReservationMode?.substring(
                            2
                    ) else device?.hotWaterReservationMode?.substring(2)
                    else if (device?.classID == Product.C66L.classId || device?.classID == Product.C66L_CRL1.classId) if (key == "c66_heatingReservationMode") device?.heatingReservationMode?.substring(
                            2
                    ) else device?.hotWaterReservationMode?.substring(2)
                    else if (device?.classID == Product.G56.classId || device?.classID == Product.G56_ZR.classId) {
                        if (key == "q85_heatingReservationMode") device?.heatingReservationMode?.substring(2)
                        else device?.heatingReservationMode?.substring(2)
                    } else if (device?.classID == Product.Q85.classId || device?.classID == Product.Q86.classId) {
                        if (key == "q85_heatingReservationMode") device?.heatingReservationMode?.substring(2)
                        else device?.hotWaterReservationMode?.substring(2)
                    } else if (device?.classID == Product.Q55.classId) {

                        if (key == "q55_heatingReservationMode") device?.heatingReservationMode?.substring(
                                2
                        ) else device?.hotWaterReservationMode?.substring(2)
                    } else
                        device.reservationMode
            // The first two characters hold the selected-mode code; a null or short string fails
            // here.
            val substring = reservationMode!!.substring(0, 2)
            val selectedIndex = if (key == Q85Heating) {
                // For this key only the last two modes are shown, so the stored digit is mapped
                // onto two pages. For example, "04" gives i = 3, which selects page 0, and "05"
                // selects page 1. Any digit from 1 to 4 selects page 0. This pairs with the +3 in
                // toReservationMode and the -3 in initData.
                val i = substring[1] - '0' - 1
                if (i < 4) {
                    0
                } else {
                    1
                }
            } else {
                (if (device?.classID == Product.GBoiler.classId || device?.classID == Product.C66L.classId || device?.classID == Product.C66L_CRL1.classId ||
                        device?.classID == Product.Q85.classId || device?.classID == Product.Q86.classId || device?.classID == Product.Q55.classId || device?.classID == Product.G56.classId || device?.classID == Product.G56_ZR.classId
                ) substring[1] else substring[0]) - '0' - 1

            }
            // Goes through the setter, so every page and both apply buttons update.
            selected =
                    selectedIndex
            // Known classes store compact pairs. For example, "02112233445566" gives the pairs 02,
            // 11, 22, 33, 44, 55 and 66. The first pair is dropped, and the rest form the modes
            // "112233" and "445566".
            val reservationList = if (device?.classID == Product.GBoiler.classId || device?.classID == Product.C66L.classId || device?.classID == Product.C66L_CRL1.classId ||
                    device?.classID == Product.Q85.classId || device?.classID == Product.Q86.classId || device?.classID == Product.Q55.classId || device?.classID == Product.G56.classId || device?.classID == Product.G56_ZR.classId
            ) {
                val tempList1 = mutableListOf<String>()
                for (i in 0 until reservationMode?.length!!) {
                    if (i % 2 == 1) {
                        tempList1.add(reservationMode!![i - 1].toString() + reservationMode[i].toString())
                    }
                }
                // The first pair is the selected-mode code, not mode data.
                val tempList2 = tempList1.subList(1, tempList1!!.size)
                val tempList3 = mutableListOf<String>()
                // Each mode is three pairs, or six characters; a leftover of fewer than three
                // pairs is dropped.
                for (i in 0 until tempList2.size / 3) {
                    val stringBuilder = StringBuilder()
                    for (j in 0 until 3) {
                        stringBuilder.append(tempList2[i * 3 + j])
                    }
                    tempList3.add(stringBuilder.toString())
                }
                // Q85Heating keeps modes 3 and 4 only, so the field must hold at least five modes.
                if (key == Q85Heating) {
                    tempList3.subList(3, 5)
                } else {
                    tempList3

                }
            } else reservationMode!!.split(" ").map {
                if (it.length == 1) "0$it" else it
            }.let {
                // The space-separated form works the same way. For example, "3 1 2 3 4 5 6" pads
                // to 03, 01, 02 and so on, drops "03" and gives "010203" and "040506".
                val tempList1 = it.subList(1, it.size)
                val tempList3 = mutableListOf<String>()
                for (i in 0 until tempList1.size / 3) {
                    val stringBuilder = StringBuilder()
                    for (j in 0 until 3) {
                        stringBuilder.append(tempList1[i * 3 + j])
                    }
                    tempList3.add(stringBuilder.toString())
                }
                tempList3
            }
            // Replaced in place, because the onSelected handler writes into modeList by index.
            modeList.clear()
            modeList.addAll(reservationList)

            replayTimer()

        }

    }

    /**
     * The generic key is published directly by devicePubData. Other keys go through DataPusher
     * with the apl prefix.
     */
    private fun postApply() {
        if (key == "reservationMode")
            (mac to authCode).devicePubData(key, toReservationMode(modeList))
        else {
            // For Q85Heating a fixed block of characters goes between the two-character mode code
            // and the space-led mode data.
            val apply = if (key == Q85Heating) {
                val mode = toReservationMode(modeList)
                val before = mode.substring(0, 2)
                val after = mode.substring(2)
                before + "DB446CDB006E4818C6" + after
            } else {
                toReservationMode(modeList)
            }



            // On success the screen closes; on failure the dialog is dismissed so the user can try
            // again.
            DataPusher.instance.push(key, "$apl$apply") {
                if (it) finish() else pd.dismiss()
            }
        }
    }

    /**
     * Encodes the selection and the modes. For example, selected 1 with ["112233", "445566"] gives
     * "02 11 22 33 44 55 66". Each entry must have six characters.
     */
    private fun toReservationMode(list: List<String>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(
                "0${if (key == Q85Heating) selected + 1 + 3 else selected + 1}"
        )
        // Each six-character mode becomes three space-led pairs.
        list.forEach {
            for (j in 0 until 3) {
                stringBuilder.append(" ${it[j * 2]}${it[j * 2 + 1]}")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * The first call builds one page per mode and sets the adapter. Later calls refresh the pages
     * in order, so modeList must not grow past the number of pages.
     */
    private fun replayTimer() {
        if (fragmentList.isNullOrEmpty()) {
            modeList.forEachIndexed { index, it ->
                val frg = TimerFragment.newInstance(it).apply {
                    this.index = index
                    onMove = this@G56TimerActivity.onMove
                    onChange = this@G56TimerActivity.onChange
                    onSelected = this@G56TimerActivity.onSelected
                }
                fragmentList.add(frg)
            }
            pager.adapter = TimerPagerAdapter(supportFragmentManager)
        } else {
            Log.e("adfasd",modeList.size.toString())
            for (i in 0 until modeList.size) {
                fragmentList[i].refresh(modeList[i])
            }
        }

    }

    override fun getLayoutId(): Int =
        R.layout.activity_g56_timer


    /**
     * Reads the launch extras. It must run before replayTimer, because the pages are built from
     * modeList.
     */
    private fun initData() {
        // Without the extra, index is used, which is still 0 at this point.
        selected = intent.getIntExtra(INDEXED, index)
        if (key == Q85Heating) {
            // Turns the stored mode numbers 3 and 4 into page indexes 0 and 1.
            selected = selected - 3
        }
        isCheck = selected
        name = intent.getStringExtra("name")!!
        mac = intent.getStringExtra(MAC)!!
        model.getDevice(mac)
        (intent.getStringArrayExtra(MODE_LIST) ?: arrayOf()).also {
            // Keeps only the fourth and fifth modes, so the array must have at least five entries.
            if (key == Q85Heating) {
                modeList.add(it[3])
                modeList.add(it[4])
            } else modeList.addAll(it)
        }
        authCode = intent.getStringExtra(AUTH_CODE)!!
        // One tab per mode; setPrimaryItem moves the tab highlight.
        tab?.addTab(modeList.size)
        // The button applies whichever page is on screen when it is tapped.
        apply_btn.setOnClickListener {
            onSelected.onSelected(index)
        }
        replayTimer()
    }

    private fun initView() {

    }

    /**
     * Pages come straight from fragmentList, so their number and order match modeList.
     */
    inner class TimerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Last page handled; the first page, 0, gets no setup until the user moves away and back.
         */
        private var curr = 0
        /**
         * On a page change it resets the clock colours of the page and its neighbours, then
         * updates the apply buttons, the tab and index.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            if (position != curr) {
                fragmentList[position].timer?.resetColor()
                if (position != 0) {
                    fragmentList[position - 1].timer?.resetColor()
                }
                // The index of the last page: 1 for Q85 or Q86 with two pages, otherwise 4. It
                // guards the next-page reset so it stays in range.
                val size =
                        if (innerDevice!!.classID == Product.Q85.classId || innerDevice!!.classID == Product.Q86.classId) if (fragmentList.size == 2) 1 else 4 else 4
                if (position != size) {
                    fragmentList[position + 1].timer?.resetColor()
                }
                // On the mode that was active on entry, the disabled button is shown instead of
                // apply.
                if (isCheck == position) {
                    apply_btn?.visibility = View.GONE
                    apply_btn_n?.visibility = View.VISIBLE
                } else {
                    apply_btn?.visibility = View.VISIBLE
                    apply_btn_n?.visibility = View.GONE
                }
                tab?.indexed(position)
                index = position
                curr = position
            }
            super.setPrimaryItem(container, position, `object`)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Pages are kept alive; fragments are reused through refresh()
        }
    }

}
