/*
 * Shows one device's heating or hot-water set temperature on the controller dial and sends a new
 * setting for it over MQTT. The device's MAC comes from the launching intent, and the device
 * itself arrives from DeviceControlModel's LiveData. Each emission is stored in entity and can
 * rebuild the view through initView. initView picks the tab branch and the classID, and the
 * matching setXxx method sets the dial's range, colour bands, jump function and initial value.
 * That setter also sets order and nowV, which the apply button and onSet read later. Once
 * apply_btn has published, onChange keeps a Loading dialog up until the next device emission
 * arrives.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.temp
import com.pelralia.rinnai.furnace.util.toTemp
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.rinnai.v2.util.showV3AlertDialog
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.util.toJson

import kotlinx.android.synthetic.main.activity_thermostat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Reads isLeft, the MAC and leftClickable from its intent. The left tab drives heating or room
 * settings and the right tab drives hotWaterTempSetting, with each product class getting its own
 * dial setup.
 */
class ThermostatActivity : BaseActivity() {
    companion object {
        private const val IS_LEFT = "isLeft"
        private const val DEVICE_ENTITY = "deviceEntity"
        private const val LEFT_CLICKABLE = "leftClickable"
        /**
         * The MAC is stored under the DEVICE_ENTITY key. leftClickable defaults to true here, but
         * initData falls back to false when the extra is missing.
         */
        fun parseIntent(context: Context, isLeft: Boolean, mac: String, leftClickable: Boolean = true): Intent {
            val intent = Intent(context, ThermostatActivity::class.java)
            intent.putExtra(IS_LEFT, isLeft)
            intent.putExtra(DEVICE_ENTITY, mac)
            intent.putExtra(LEFT_CLICKABLE, leftClickable)
            return intent
        }
        /**
         * Lives in the companion, so every instance shares it. The plus and minus listeners set it
         * to true. The OT and C66L jump lambdas read it, so their limit toast fires only for
         * button-driven changes, and then clear it. onResume also resets it.
         */
        var changeClickTemp = false

    }

    /**
     * Created on first access through ViewModelProviders for this activity. onCreate touches it
     * only after initData has set mac.
     */
    private val model: DeviceControlModel by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }

    /**
     * The latest device from model.device. It stays null until the first emission, so every reader
     * goes through safe calls or !!.
     */
    private var entity: DeviceEntity? = null

    /**
     * True selects the heating or room-temperature branch in initView. False selects the hot-water
     * branch.
     */
    private var isLeft = true

    /**
     * Set by initData. It must be assigned before model.findDeviceByMac and before any publish,
     * which builds its topic from it.
     */
    private lateinit var mac: String

    /**
     * When false, left_tab gets no click listener and initView greys its text.
     */
    private var leftClickable = false


    /**
     * The integer value of the setting currently stored on the device. onSet compares the dial
     * against it to choose between apply_btn and apply_btn_n.
     */
    private var nowV: Int = 0

    //提交设置后等待返回时旋转菊花
    private var onChange = false

    /**
     * Gates initView on emissions that arrive without a pending change. It starts true, so the
     * first emission builds the view, and it is set again when a watched operationMode bit flips
     * on a G56 or G56_ZR.
     */
    private var singleFreshFlag = true

    /**
     * isChange caches operationMode.checkBitQ85(1), and isFirst makes the first emission seed both
     * this cache and isAllClose.
     */
    private var isChange = false
    private var isFirst = true

    //全关标志位
    private var isAllClose = false

    /**
     * initData has to run first because mac is lateinit. observer then attaches listeners before
     * the device lookup starts.
     */
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        initData()
        observer()
        model.findDeviceByMac(mac)
    }

    /**
     * The activity is registered on EventBus only between onStart and onStop, so a DeleteEvent
     * posted while it is stopped is not delivered here.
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
     * Reacts only when the deleted MAC matches the shown device. The dialog is posted with
     * runOnUiThread because EventBus may call this method off the main thread.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        if (e.mac == entity?.mac) {
            runOnUiThread {
                deviceDeniedDialog(this.entity, this)
            }
        }
    }

    private val pd: Loading by lazy {
        Loading()
    }
    /**
     * The device field name that the apply button sends, set by initView or by a setter. It stays
     * empty until one of them assigns it, and a setter that returns early leaves the previous
     * value in place.
     */
    private var order: String = ""

    /**
     * Wires the device observer, the tab listeners and the apply button. It runs once, from
     * onCreate.
     */
    private fun observer() {
        model.device.observe(this, { it ->
            entity = it
            // The first emission only seeds the cached bits, so it never counts as a change.
            if (isFirst) {
                isChange = it?.operationMode.checkBitQ85(1)
                isAllClose = it?.operationMode.checkBitQ85(0)
                isFirst = false
            }

            // Only G56 and G56_ZR track bit 1, and only while the left tab is active. A flip
            // re-arms singleFreshFlag so that initView runs below.
            if (isChange != it?.operationMode.checkBitQ85(1) && (it?.classID == Product.G56.classId || it?.classID == Product.G56_ZR.classId)) {
                if (isLeft) {
                    isChange = it?.operationMode.checkBitQ85(1)
                    singleFreshFlag = true
                }
            }

            // Bit 0 is tracked for the same two classes regardless of the tab.
            if (isAllClose != it?.operationMode.checkBitQ85(0) && (it?.classID == Product.G56.classId || it?.classID == Product.G56_ZR.classId)) {
                isAllClose = it?.operationMode.checkBitQ85(0)
                singleFreshFlag = true
            }

            // After a publish, this emission always rebuilds the view and shows apply_btn_n in
            // place of apply_btn, whatever singleFreshFlag holds.
            if (onChange) {
                pd.dismiss()
                initView()
                apply_btn_n.visibility = View.VISIBLE
                apply_btn.visibility = View.GONE
                onChange = false
            } else {
                if (singleFreshFlag) {
                    initView()
                    singleFreshFlag = false
                }
            }
        })
        // Without leftClickable, the left tab keeps no listener, so the screen stays on whichever
        // tab the intent chose.
        if (leftClickable) {
            left_tab.setOnClickListener {
                isLeft = true
                controller.type = false
                initView()
            }
        }
        // Switching tabs sets controller.type and rebuilds the view. initView sets controller.type
        // again from isLeft.
        right_tab.setOnClickListener {
            isLeft = false
            controller.type = true
            initView()
        }
        // Publishes the dial value under the current order key. When
        // highTemperatureReminderAlterView returns true, the publish waits for a confirmation
        // dialog.
        apply_btn.setOnClickListener {
            // The dialog text names the dial value truncated to an Int, so a dial at 52.7 reads
            // 52.
            val s = "是否确认调整到${controller.v.toInt()}℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！"
            // Passes the same truncated value that gets published.
            if (highTemperatureReminderAlterView(controller.v.toInt())) {
                showV3AlertDialog(
                    this,
                    "高温提醒",
                    "确定",
                    "取消",
                    s,
                    // type 0: the plain two-button dialog
                    0
                ) { dialog, which ->
                    if (which == -1) {
                        // Publishes only for -1, which is the value of
                        // DialogInterface.BUTTON_POSITIVE. The key is order, the value is the dial
                        // Int converted through toTemp, and fid is the device classID.
                        entity?.let {
                            MQTTHelper.instance?.publish(
                                mac.getTopic("set"),
                                MQTTBean.postData(
                                    it.authCode,
                                    order, controller.v.toInt().toString().toTemp(),
                                    fid = it.classID
                                ).toJson()
                            ) { }
                        }
                        // onChange and the Loading dialog are set even when entity is null and
                        // nothing was published.
                        onChange = true
                        pd.show(supportFragmentManager)
                    }
                    dialog.dismiss()
                }
            } else {
                // Same publish as the confirmed path, sent at once for values below the reminder
                // threshold.
                entity?.let {
                    MQTTHelper.instance?.publish(
                        mac.getTopic("set"),
                        MQTTBean.postData(
                            it.authCode,
                            order, controller.v.toInt().toString().toTemp(),
                            fid = it.classID
                        ).toJson()
                    ) { }
                }
                onChange = true
                pd.show(supportFragmentManager)
            }
        }
    }


    /**
     * Returns true when i reaches the larger of 48 and the stored hot-water setting. For a stored
     * 45, i = 48 returns true and 47 returns false. For a stored 52, i = 52 returns true and 51
     * returns false. A null entity or setting returns false. The threshold is always taken from
     * hotWaterTempSetting, whichever tab is active.
     */
    fun highTemperatureReminderAlterView(i: Int): Boolean {
        val temp = entity?.hotWaterTempSetting?.temp?.toFloat()
        if (temp != null) {
            if (temp >= 48) {
                if (i >= temp.toInt()) return true
            } else {
                if (i >= 48) return true
            }
        }
        return false
    }

    /**
     * The !! on the MAC extra throws when the intent lacks it. A missing IS_LEFT extra defaults to
     * the left tab.
     */
    private fun initData() {
        isLeft = intent.getBooleanExtra(IS_LEFT, true)
        mac = intent.getStringExtra(DEVICE_ENTITY)!!
        leftClickable = intent.getBooleanExtra(LEFT_CLICKABLE, false)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_thermostat
    }

    /**
     * Clears a click flag that may be left over from an earlier screen, since the flag is shared
     * through the companion.
     */
    override fun onResume() {
        super.onResume()
        changeClickTemp = false
    }

    //选择到最大值，加号标灰；选择到最小值，减号标灰
    fun enable(present: Int, min: Int, max: Int) {
        // Compares exact Ints, so the image changes only when present equals max or min.
        if (present == max) {
            thermostat_plus.setImageResource(R.mipmap.thermostat_plus_n)
        } else {
            thermostat_plus.setImageResource(R.mipmap.thermostat_plus)
        }
        if (present == min) {
            thermostat_minus.setImageResource(R.mipmap.thermostat_minus_n)
        } else {
            thermostat_minus.setImageResource(R.mipmap.thermostat_minus)
        }
    }

    /**
     * Rebuilds the dial for the current tab and device class, then restyles the tabs and either
     * blocks the dial or installs onSetValue. The default ±1 button listeners are bound first so
     * that a setter called afterward can replace either one.
     */
    private fun initView() {
        // Each plus click raises changeClickTemp before moving the dial, so the jump lambda can
        // tell a button change from a finger drag.
        thermostat_plus.setOnClickListener {
            changeClickTemp = true
            controller.v += 1f
        }
        thermostat_minus.setOnClickListener {
            changeClickTemp = true
            controller.v -= 1f
        }
        // The right tab always edits hotWaterTempSetting, so order and nowV are set here rather
        // than in the water setters.
        if (!isLeft) {
            val fl = entity?.hotWaterTempSetting?.temp?.toFloat()
            // A missing hot-water setting gives 0, and the water setters then leave the dial
            // unconfigured because fl is null.
            nowV = fl?.toInt() ?: 0
            order = "hotWaterTempSetting"
            // C66L variants, OT and G56 variants have their own setups, and every other classID
            // uses the G55 setup.
            when (entity?.classID) {
                Product.C66L.classId, Product.C66L_CRL1.classId -> {
                    setC66LWater(fl)
                }

                Product.OT.classId -> {
                    setOtWater(fl)
                }
                Product.G56.classId, Product.G56_ZR.classId -> {
                    setG56Water(fl)
                }
                else -> {
                    setG55Water(fl)
                }
            }
        } else {
            // On the left tab, each heat setter sets order and nowV itself. A setter that returns
            // early leaves both as they were.
            when (entity?.classID) {
                Product.C66L.classId, Product.C66L_CRL1.classId -> {
                    setC66LHeat()
                }
                Product.OT.classId -> {
                    setOtHeat()
                }
                Product.G56.classId, Product.G56_ZR.classId -> {
                    setG56Heat()
                }
                else -> {
                    setG55Heat()
                }
            }
        }
        Log.e("now", nowV.toString())
        // The toolbar is reconfigured on every initView call.
        thermostat_toolbar
            .setTitleColor(resources.getColor(R.color.app_main_white))
            .setTitle("温度调节")
            .setLeftImgBtn(R.mipmap.ic_back).setLeftImgBtnClickListener { onBackPressed() }
        // The active tab gets the opaque colour and its underline flag. The other tab gets the
        // same hue with reduced alpha.
        if (isLeft) {
            controller.type = false
            right_tab_flag.visibility = View.GONE
            left_tab_flag.visibility = View.VISIBLE
            right_tab.setTextColor(Color.parseColor("#8828B4AD"))
            left_tab.setTextColor(Color.parseColor("#28B4AD"))
        } else {
            controller.type = true
            right_tab_flag.visibility = View.VISIBLE
            left_tab_flag.visibility = View.GONE
            left_tab.setTextColor(Color.parseColor("#8828B4AD"))
            right_tab.setTextColor(Color.parseColor("#28B4AD"))
        }
        // This runs after the tab styling, so a non-clickable left tab is greyed even when it is
        // the active one.
        if (!leftClickable) {
            left_tab.setTextColor(Color.parseColor("#DBDCDC"))
        }
        // This block matches G56 only, not G56_ZR, and only on the left tab. A G56_ZR falls
        // through to the onSetValue branch, whose guards cover both classes.
        if (entity?.classID == Product.G56.classId &&
            (
                    (entity?.operationMode.checkBitQ85(4)
                            || !entity?.operationMode.checkBitQ85(1))
                            &&
                            (isLeft)
                    )
        ) {
            // Bit 4 takes precedence. When it is set, the dial shows the lo state and finger-up
            // does nothing. When bit 4 is clear and bit 1 is clear, close is shown.
            if (entity?.operationMode.checkBitQ85(4)) {
                //灰色
                controller.onFingerUp { }
                controller.lo()
            } else if (!entity?.operationMode.checkBitQ85(1)) {
                Log.e("1", "1")
                controller.onFingerUp { }
                controller.close()
            }
        } else {
            // Called with each new dial value. It refreshes the apply button and the plus/minus
            // images against the range set by the setter.
            controller.onSetValue = (object : TemperatureControlView.OnSetValue {
                override fun onSet(v: Float) {
                    // On the left tab, a G56 or G56_ZR with bit 4 set, or with bit 1 or bit 0
                    // clear, returns at once. The apply button and the images then keep their
                    // previous state.
                    if ((entity?.classID == Product.G56.classId || entity?.classID == Product.G56_ZR.classId) &&
                        (entity?.operationMode.checkBitQ85(4)
                                || !entity?.operationMode.checkBitQ85(1)
                                || !entity?.operationMode.checkBitQ85(0)) && isLeft
                    ) {
                        Log.e("1", "2")
                        return
                    }
                    // On the right tab, a G56 or G56_ZR with bit 0 clear also ignores dial
                    // changes.
                    if ((entity?.classID == Product.G56.classId || entity?.classID == Product.G56_ZR.classId) &&
                        !entity?.operationMode.checkBitQ85(0) && !isLeft
                    ) {
                        return
                    }
                    if ((entity?.classID == Product.G56.classId || entity?.classID == Product.G56_ZR.classId) &&
                        (entity?.operationMode.checkBitQ85(4)
                                || !entity?.operationMode.checkBitQ85(1)
                                || !entity?.operationMode.checkBitQ85(0)) && !isLeft
                    ) {
                        controller.notLo()
                    }
                    //可调
                    controller.notLo()
                    // Only integer parts are compared, so a dial at 45.6 with nowV 45 counts as
                    // unchanged and shows apply_btn_n.
                    if (v.toInt() == nowV) {
                        apply_btn_n.visibility = View.VISIBLE
                        apply_btn.visibility = View.GONE
                    } else {
                        apply_btn.visibility = View.VISIBLE
                        apply_btn_n.visibility = View.GONE
                    }
                    // Values are truncated before comparing, so a range end such as 49.8 greys
                    // plus only when the dial reaches 49.
                    enable(controller.v.toInt(), controller.min.toInt(), controller.max.toInt())
                }
            })
        }
    }


    /**
     * Range 35–60 in four colour bands. Nothing is configured when the stored value is null.
     */
    private fun setOtWater(fl: Float?) {
        if (fl != null) {
            controller.setRange(35f, 60f).setGreenLevel(35f, 40f).setYellowLevel(41f, 46f)
                .setOrangeLevel(47f, 52f).setRedLevel(53f, 60f)
                .setJump { oldValue, newValue ->
                    var result = newValue
                    // With burning state "01" and an oldValue of 47 or more, any rise is held at
                    // 47. A decrease passes unchanged.
                    if (entity?.burningState == "01") {
                        if (oldValue >= 47) {
                            if (newValue <= oldValue) {

                            } else {
                                result = 47f
                                if (changeClickTemp) {
                                    // preTime throttles the toast to at most one every 800 ms. It
                                    // is shared with the C66L water lambda.
                                    if (System.currentTimeMillis() - preTime > 800) {
                                        preTime = System.currentTimeMillis()
                                        makeToast("燃烧中最大${47}℃")
                                    }
                                }
                            }
                        }
                    }
                    // Cleared on every call, so only the first jump after a click can toast.
                    changeClickTemp = false
                    result
                }
                .initValue(fl)
            // This minus listener does not set changeClickTemp, so a decrease never produces the
            // toast.
            thermostat_minus.setOnClickListener {
                controller.v -= 1f
            }
            thermostat_plus.setOnClickListener {
                changeClickTemp = true
                controller.v += 1f
            }
        }
    }

    /**
     * Time in milliseconds of the last burning-limit toast. It starts at 0, so the first toast
     * always passes the 800 ms check.
     */
    private var preTime = 0L

    /**
     * OT
     */
    private fun setOtHeat() {
        // The !! throws when entity or heatingTypeSetting is null. Setting "01" tops out at 60;
        // any other value tops out at 85.
        val highest: Float = if (entity?.heatingTypeSetting!! == "01") 60f else 85f
        // Four equal bands. For 60 the step is 5, giving 40–44.99999, 45–49.99999, 50–54.99999 and
        // 55–60. For 85 the step is 11.25.
        val axisSpace = (highest - 40) / 4
        order = "heatingTempSetting"
        val temp = entity?.heatingTempSetting?.temp?.toFloat()
        nowV = temp?.toInt() ?: 0
        // initValue uses temp!!, so a missing heatingTempSetting throws here.
        controller.setRange(40f, highest)
            .setGreenLevel(40f, 40 + axisSpace - 0.00001f)
            .setYellowLevel(40f + axisSpace, 40f + 2 * axisSpace - 0.00001f)
            .setOrangeLevel(40f + 2 * axisSpace, 40f + 3 * axisSpace - 0.00001f)
            .setRedLevel(40f + 3 * axisSpace, highest)
            .setJump(OtHeatPassThrough)
            .initValue(temp!!)
    }


    /**
     * Range 35–60 with C66L snapping. The two buttons are rebound below so that they can step by 5
     * from 50.
     */
    private fun setC66LWater(fl: Float?) {
        if (fl != null) {
            controller.setRange(35f, 60f).setGreenLevel(35f, 40f)
                .setYellowLevel(41f, 46f)
                .setOrangeLevel(47f, 52f).setRedLevel(53f, 60f).setJump { oldValue, newValue ->
                    var result = newValue
                    // With burning state "AA", a newValue above an oldValue of 47 or more is held at
                    // 47. The toast appears only for click-driven changes and at most once every
                    // 800 ms.
                    if (entity?.burningState == "AA") {
                        if (oldValue >= 47f) {
                            if (newValue <= oldValue) {

                            } else {
                                result = 47f
                                if (changeClickTemp) {
                                    if (System.currentTimeMillis() - preTime > 800) {
                                        preTime = System.currentTimeMillis()
                                        makeToast("燃烧中最大${47}℃")
                                    }
                                }
                            }
                        }
                    } else {
                        // Without burning state "AA", values in the upper part of the range snap
                        // upward. A newValue of 52 becomes 55, 57 becomes 60, and 50 or below
                        // passes unchanged.
                        if (newValue > 50 && newValue <= 55) {
                            result = 55f
                        } else if (newValue > 55 && newValue <= 60) {
                            result = 60f
                        }
                    }
                    changeClickTemp = false
                    result
                }
                .initValue(fl)
            // Steps by 1 below 50 and by 5 from 50, so from 50 the dial moves to 55 and then 60.
            thermostat_plus.setOnClickListener {
                changeClickTemp = true
                if (controller.v < 50) {
                    controller.v += 1f
                } else {
                    controller.v += 5
                }
            }
            // Above 50 the step is 5, so 60 goes to 55 and then 50. From 50 down the step is 1.
            thermostat_minus.setOnClickListener {
                if (controller.v > 50) {
                    controller.v -= 5f
                } else {
                    controller.v -= 1f
                }
            }
        }
    }

    /**
     * The heating range depends on heatingOutWaterTempControl and ecoMode. A control value other
     * than "AA" or "55" configures nothing, and so does an ecoMode other than "55" or "AA". order
     * and nowV are still set in those cases.
     */
    private fun setC66LHeat() {
        order = "heatingTempSetting"
        val temp = entity?.heatingTempSetting?.temp?.toFloat()
        nowV = temp?.toInt() ?: 0
        if (entity?.heatingOutWaterTempControl == "AA") {
            // Through c66EcoModeWithTemp, ecoMode "55" runs this first lambda with range 40–60,
            // and "AA" runs the second with range 40–50. Both use temp!!.
            c66EcoModeWithTemp(fun() {
                controller.setRange(40f, 60f).setGreenLevel(40f, 44f)
                    .setYellowLevel(45f, 49f)
                    .setOrangeLevel(50f, 54f).setRedLevel(55f, 60f).setJump(ThermostatC66LHeatPassThrough60)
                    .initValue(temp!!)
            }, fun() {
                controller.setRange(40f, 50f).setGreenLevel(40f, 44f)
                    .setYellowLevel(45f, 49f)
                    .setOrangeLevel(50f, 54f).setRedLevel(55f, 60f).setJump(ThermostatC66LHeatPassThrough50)
                    .initValue(temp!!)
            })
        } else if (entity?.heatingOutWaterTempControl == "55") {
            // The same eco split with ranges 40–85 and 40–70.
            c66EcoModeWithTemp(fun() {
                controller.setRange(40f, 85f).setGreenLevel(40f, 50f)
                    .setYellowLevel(51f, 61f)
                    .setOrangeLevel(62f, 72f).setRedLevel(73f, 85f).setJump(ThermostatC66LHeatSnapTo5UpTo85)
                    .initValue(temp!!)
            }, fun() {
                controller.setRange(40f, 70f).setGreenLevel(40f, 50f)
                    .setYellowLevel(51f, 61f)
                    .setOrangeLevel(62f, 72f).setRedLevel(73f, 85f).setJump(ThermostatC66LHeatSnapTo5UpTo70)
                    .initValue(temp!!)
            })
        }
    }

    /**
     * Range 35–60 with G55 snapping. Plus keeps the ±1 listener from initView, and minus is
     * rebound below.
     */
    private fun setG55Water(fl: Float?) {
        if (fl != null) {
            controller.setRange(35f, 60f).setGreenLevel(35f, 40f)
                .setYellowLevel(41f, 46f)
                .setOrangeLevel(47f, 52f).setRedLevel(53f, 60f)
                .setJump { oldValue, newValue ->
                    var result = newValue
                    // With burning state "31", an oldValue of 47 or more that newValue does not drop below is
                    // kept, and the toast is shown on every such call without the 800 ms throttle.
                    if (entity?.burningState == "31") {
                        if (oldValue >= (47)) {
                            if (newValue >= oldValue) {
                                makeToast("燃烧中最大${47}℃")
                                result = oldValue
                            } else if (newValue > 47f && newValue <= 50f) {
                                result = 50f
                            } else if (newValue > 50f && newValue <= 55f) {
                                result = 55f
                            } else if (newValue > 55f) {
                                result = 60f
                            }
                        }
                    } else {
                        // Snapping without burning state "31". 48 becomes 50, 53 becomes 55, 58
                        // becomes 60, and 47 or below passes unchanged.
                        if (newValue > 47f && newValue <= 50f) {
                            result = 50f
                        } else if (newValue > 50f && newValue <= 55f) {
                            result = 55f
                        } else if (newValue > 55f) {
                            result = 60f
                        }
                    }
                    result
                }
                .initValue(fl)
            // The minus step follows the snap points: 60 goes to 55, 55 to 50, and 50 to 47. Any
            // other value drops by 1.
            thermostat_minus.setOnClickListener {
                if (controller.v == 60f || controller.v == 55f) {
                    controller.v -= 5f
                } else if (controller.v == 50f) {
                    controller.v -= 3f
                } else {
                    controller.v -= 1f
                }
            }
        }
    }


    /**
     * Chooses the order key and the dial setup from heatingBurningControl,
     * heatingOutWaterTempControl and whether operationMode is "B" or "4B". Nothing happens when
     * entity is null.
     */
    private fun setG55Heat() {
        entity?.let {
            val burning = it.heatingBurningControl
            val water = it.heatingOutWaterTempControl

            // With burning "31", the room-temperature setting is edited with a plain pass-through
            // jump. The range is 5–25 for "B"/"4B" and 5–35 otherwise.
            if (burning == "31") {
                val temp: Float
                // operationMode "B" or "4B" selects the HES fields. Any other value selects the NM
                // fields.
                if (it.operationMode == "B" || it.operationMode == "4B") {
                    order = "roomTempSettingHES"
                    temp = it.roomTempSettingHES.temp.toFloat()
                } else {
                    order = "roomTempSettingNM"
                    temp = it.roomTempSettingNM.temp.toFloat()
                }
                nowV = temp.toInt()
                if (it.operationMode == "B" || it.operationMode == "4B") {
                    controller.setRange(5f, 25f).setGreenLevel(5f, 9f)
                        .setYellowLevel(10f, 14f)
                        .setOrangeLevel(15f, 19f).setRedLevel(20f, 25f)
                        .setJump { _, newValue -> newValue }
                        .initValue(temp)
                } else {
                    controller.setRange(5f, 35f).setGreenLevel(5f, 12f)
                        .setYellowLevel(13f, 20f)
                        .setOrangeLevel(21f, 28f).setRedLevel(29f, 35f)
                        .setJump { _, newValue -> newValue }
                        .initValue(temp)
                }
            } else if (burning == "30") {
                // The 40 minimum applies only when water is "30" or "31". "32" and "33" start at
                // 45.
                val temp: Float
                val min: Float = 40f
                when (water) {
                    "30", "32" -> {
                        if (it.operationMode == "B" || it.operationMode == "4B") {
                            order = "heatingTempSettingHES"
                            temp = it.heatingTempSettingHES.temp.toFloat()
                            nowV = temp.toInt()
                            // The HES range tops out at 70 and the NM range at 85. The lower end
                            // depends on water, as above.
                            controller.setRange(
                                if (water == "30") 40f else 45f,
                                70f
                            )
                                .setGreenLevel(if (water == "30") min else 45f, 47f)
                                .setYellowLevel(48f, 55f)
                                .setOrangeLevel(56f, 63f).setRedLevel(64f, 70f)
                                .setJump { _, newValue -> newValue }
                                .initValue(temp)
                        } else {
                            order = "heatingTempSettingNM"
                            temp = it.heatingTempSettingNM.temp.toFloat()
                            nowV = temp.toInt()
                            controller.setRange(
                                if (water == "30") 40f else 45f,
                                85f
                            )
                                .setGreenLevel(if (water == "30") min else 45f, 50f)
                                .setYellowLevel(51f, 60f)
                                .setOrangeLevel(61f, 70f).setRedLevel(71f, 85f)
                                .setJump { _, newValue -> newValue }
                                .initValue(temp)
                        }
                        // Above 60 the minus step is 5, otherwise 1. Plus keeps the ±1 listener
                        // from initView.
                        thermostat_minus.setOnClickListener {
                            if (controller.v > 60) {
                                controller.v -= 5f
                            } else {
                                controller.v -= 1f
                            }
                        }
                    }
                    "31", "33" -> {
                        if (it.operationMode == "B" || it.operationMode == "4B") {
                            order = "heatingTempSettingHES"
                            temp = it.heatingTempSettingHES.temp.toFloat()
                            nowV = temp.toInt()
                            // The HES upper bound of 49.8 is below the red band's 50, so the dial
                            // cannot reach 50 in these two setups.
                            if (water == "31") {
                                controller.setRange(40f, 49.8f).setGreenLevel(40f, 41f)
                                    .setYellowLevel(42f, 44f)
                                    .setOrangeLevel(45f, 47f).setRedLevel(48f, 50f)
                                    .setJump { _, newValue -> newValue }
                                    .initValue(temp)
                            } else {
                                controller.setRange(45f, 49.8f).setGreenLevel(45f, 46f)
                                    .setYellowLevel(47f, 47f)
                                    .setOrangeLevel(48f, 48f).setRedLevel(49f, 50f)
                                    .setJump { _, newValue -> newValue }
                                    .initValue(temp)
                            }
                        } else {
                            order = "heatingTempSettingNM"
                            temp = it.heatingTempSettingNM.temp.toFloat()
                            nowV = temp.toInt()
                            controller.setRange(
                                if (water == "31") 40f else 45f,
                                60f
                            )
                                .setGreenLevel(if (water == "31") min else 45f, 46f)
                                .setYellowLevel(47f, 50f)
                                .setOrangeLevel(51f, 55f).setRedLevel(56f, 60f)
                                .setJump { _, newValue -> newValue }
                                .initValue(temp)
                        }
                    }
                    else -> return
                }
            } else {
                // For any other burning value, the room setting is edited with a snapping jump: a
                // step of 2 for HES, and 2 or 4 for NM.
                val temp: Float
                if (it.operationMode == "B" || it.operationMode == "4B") {
                    order = "roomTempSettingHES"
                    temp = it.roomTempSettingHES.temp.toFloat()
                    nowV = temp.toInt()
                    controller.setRange(5f, 25f).setGreenLevel(5f, 10f)
                        .setYellowLevel(11f, 15f)
                        .setOrangeLevel(16f, 20f).setRedLevel(21f, 25f)
                        .setJump(g55HesRoomStep2)
                        .initValue(temp)
                } else {
                    order = "roomTempSettingNM"
                    temp = it.roomTempSettingNM.temp.toFloat()
                    nowV = temp.toInt()
                    controller.setRange(5f, 35f).setGreenLevel(5f, 12f)
                        .setYellowLevel(13f, 20f)
                        .setOrangeLevel(21f, 28f).setRedLevel(29f, 35f)
                        .setJump(g55NmRoomStep2Or4)
                        .initValue(temp)
                }
            }
        }
    }

    /**
     * Like setG55Heat, but first checks operationMode bits. The dial is closed when bit 1 or bit 0
     * is clear, and shown as lo when bit 4 is set. The buttons lose their listeners and get greyed
     * images in both cases.
     */
    private fun setG56Heat() {
        entity?.let {
            // Returns without setting order or nowV, so those keep their previous values.
            if (!it.operationMode.checkBitQ85(1) || !it.operationMode.checkBitQ85(0)) {
                //灰色
                thermostat_plus.setImageResource(R.mipmap.thermostat_plus_n)
                thermostat_plus.setOnClickListener(null)
                thermostat_minus.setImageResource(R.mipmap.thermostat_minus_n)
                thermostat_minus.setOnClickListener(null)
                apply_btn_n.visibility = View.VISIBLE
                apply_btn.visibility = View.GONE
                controller.onFingerUp { }
                // The dial's unit label is reset before close() is called.
                controller.flag.text = "℃"
                controller.close()
            } else {
                val burning = it.heatingBurningControl
                val water = it.heatingOutWaterTempControl

                // Bit 4 is checked only once bits 0 and 1 are both set. The return skips every
                // range setup.
                if (it.operationMode.checkBitQ85(4)) {
                    //灰色
                    thermostat_plus.setImageResource(R.mipmap.thermostat_plus_n)
                    thermostat_plus.setOnClickListener(null)
                    thermostat_minus.setImageResource(R.mipmap.thermostat_minus_n)
                    thermostat_minus.setOnClickListener(null)
                    apply_btn_n.visibility = View.VISIBLE
                    apply_btn.visibility = View.GONE
                    controller.onFingerUp { }
                    controller.lo()
                    return
                }
                // From here on the setup mirrors setG55Heat. The difference is that the HES "31"
                // and "33" cases use the snapping lambdas rather than pass-through.
                if (burning == "31") {
                    val temp: Float
                    if (it.operationMode == "B" || it.operationMode == "4B") {
                        order = "roomTempSettingHES"
                        temp = it.roomTempSettingHES.temp.toFloat()
                    } else {
                        order = "roomTempSettingNM"
                        temp = it.roomTempSettingNM.temp.toFloat()
                    }
                    nowV = temp.toInt()
                    if (it.operationMode == "B" || it.operationMode == "4B") {
                        controller.setRange(5f, 25f).setGreenLevel(5f, 9f)
                            .setYellowLevel(10f, 14f)
                            .setOrangeLevel(15f, 19f).setRedLevel(20f, 25f)
                            .setJump { _, newValue -> newValue }
                            .initValue(temp)
                    } else {
                        controller.setRange(5f, 35f).setGreenLevel(5f, 12f)
                            .setYellowLevel(13f, 20f)
                            .setOrangeLevel(21f, 28f).setRedLevel(29f, 35f)
                            .setJump { _, newValue -> newValue }
                            .initValue(temp)
                    }
                } else if (burning == "30") {
                    val temp: Float
                    val min: Float = 40f
                    when (water) {
                        "30", "32" -> {
                            if (it.operationMode == "B" || it.operationMode == "4B") {
                                order = "heatingTempSettingHES"
                                temp = it.heatingTempSettingHES.temp.toFloat()
                                nowV = temp.toInt()
                                controller.setRange(
                                    if (water == "30") 40f else 45f,
                                    70f
                                )
                                    .setGreenLevel(if (water == "30") min else 45f, 47f)
                                    .setYellowLevel(48f, 55f)
                                    .setOrangeLevel(56f, 63f).setRedLevel(64f, 70f)
                                    .setJump { _, newValue -> newValue }
                                    .initValue(temp)
                            } else {
                                order = "heatingTempSettingNM"
                                temp = it.heatingTempSettingNM.temp.toFloat()
                                nowV = temp.toInt()
                                controller.setRange(
                                    if (water == "30") 40f else 45f,
                                    85f
                                )
                                    .setGreenLevel(if (water == "30") min else 45f, 50f)
                                    .setYellowLevel(51f, 60f)
                                    .setOrangeLevel(61f, 70f).setRedLevel(71f, 85f)
                                    .setJump { _, newValue -> newValue }
                                    .initValue(temp)
                            }
                            thermostat_minus.setOnClickListener {
                                if (controller.v > 60) {
                                    controller.v -= 5f
                                } else {
                                    controller.v -= 1f
                                }
                            }
                        }
                        "31", "33" -> {
                            if (it.operationMode == "B" || it.operationMode == "4B") {
                                order = "heatingTempSettingHES"
                                temp = it.heatingTempSettingHES.temp.toFloat()
                                nowV = temp.toInt()
                                if (water == "31") {
                                    controller.setRange(40f, 49.8f).setGreenLevel(40f, 41f)
                                        .setYellowLevel(42f, 44f)
                                        .setOrangeLevel(45f, 47f).setRedLevel(48f, 50f)
                                        .setJump(g56HesHeatingStep2Or4)
                                        .initValue(temp)
                                } else {
                                    controller.setRange(45f, 49.8f).setGreenLevel(45f, 46f)
                                        .setYellowLevel(47f, 47f)
                                        .setOrangeLevel(48f, 48f).setRedLevel(49f, 50f)
                                        .setJump(g56HesHeatingStep2)
                                        .initValue(temp)
                                }
                            } else {
                                order = "heatingTempSettingNM"
                                temp = it.heatingTempSettingNM.temp.toFloat()
                                nowV = temp.toInt()
                                controller.setRange(
                                    if (water == "31") 40f else 45f,
                                    60f
                                )
                                    .setGreenLevel(if (water == "31") min else 45f, 46f)
                                    .setYellowLevel(47f, 50f)
                                    .setOrangeLevel(51f, 55f).setRedLevel(56f, 60f)
                                    .setJump { _, newValue -> newValue }
                                    .initValue(temp)
                            }
                        }
                        else -> return
                    }
                } else {
                    val temp: Float
                    if (it.operationMode == "B" || it.operationMode == "4B") {
                        order = "roomTempSettingHES"
                        temp = it.roomTempSettingHES.temp.toFloat()
                        nowV = temp.toInt()
                        controller.setRange(5f, 25f).setGreenLevel(5f, 10f)
                            .setYellowLevel(11f, 15f)
                            .setOrangeLevel(16f, 20f).setRedLevel(21f, 25f)
                            .setJump(g56HesRoomStep2)
                            .initValue(temp)
                    } else {
                        order = "roomTempSettingNM"
                        temp = it.roomTempSettingNM.temp.toFloat()
                        nowV = temp.toInt()
                        controller.setRange(5f, 35f).setGreenLevel(5f, 12f)
                            .setYellowLevel(13f, 20f)
                            .setOrangeLevel(21f, 28f).setRedLevel(29f, 35f)
                            .setJump(g56NmRoomStep2Or4)
                            .initValue(temp)
                    }
                }
            }
        }
    }


    /**
     * The hot-water dial for G56 variants. It is closed when operationMode bit 0 is clear, and
     * otherwise uses the G55 water range with snapping and the same special minus steps.
     */
    private fun setG56Water(input: Float?) {
        val fl = input?.toFloat()
        if (fl != null) {

            // Closing clears both button listeners, so initView's ±1 defaults no longer apply.
            if (!entity?.operationMode.checkBitQ85(0)) {
                thermostat_plus.setImageResource(R.mipmap.thermostat_plus_n)
                thermostat_plus.setOnClickListener(null)
                thermostat_minus.setImageResource(R.mipmap.thermostat_minus_n)
                thermostat_minus.setOnClickListener(null)
                apply_btn_n.visibility = View.VISIBLE
                apply_btn.visibility = View.GONE
                controller.onFingerUp { }
                controller.flag.text = "℃"
                controller.close()
            } else {
                controller.setRange(35f, 60f).setGreenLevel(35f, 40f)
                    .setYellowLevel(41f, 46f)
                    .setOrangeLevel(47f, 52f).setRedLevel(53f, 60f)
                    .setJump { oldValue, newValue ->
                        var result = newValue
                        // With burning state "31" and an oldValue of 47 or more, a rise is held at
                        // oldValue. A drop to a value above 47 still snaps up to 50, 55 or 60.
                        if (entity?.burningState == "31") {
                            if (oldValue >= (47)) {
                                if (newValue >= oldValue) {
                                    Log.e("aaa", "${oldValue}====${newValue}")
                                    // Toasts only when rising to exactly 48, which keeps the
                                    // message from repeating on every call.
                                    if (newValue > oldValue && newValue == 48f) {
                                        Toast.makeText(this, "燃烧中最大${47}℃", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                    result = oldValue
                                } else if (newValue > 47 && newValue <= 50) {
                                    result = 50f
                                } else if (newValue > 50 && newValue <= 55) {
                                    result = 55f
                                } else if (newValue > 55) {
                                    result = 60f
                                }
                            }
                        } else {
                            // Without burning state "31", the snapping matches setG55Water: 48
                            // becomes 50, 53 becomes 55, and 58 becomes 60.
                            if (newValue > 47 && newValue <= 50) {
                                result = 50f
                            } else if (newValue > 50 && newValue <= 55) {
                                result = 55f
                            } else if (newValue > 55) {
                                result = 60f
                            }

                        }
                        result
                    }
                    .initValue(fl)
                // From 60 or 55 the step is 5, and from 50 it is 3, landing on 47. Any other value
                // drops by 1.
                thermostat_minus.setOnClickListener {
                    if (controller.v == 60f || controller.v == 55f) {
                        controller.v -= 5f
                    } else if (controller.v == 50f) {
                        controller.v -= 3f
                    } else {
                        controller.v -= 1f
                    }
                }
            }
        }
    }

    /**
     * The step is 2 below 12 and 4 from 12 up. The result is rebuilt from absdiv applied to newValue +
     * 1, adjusted down by absdiv - 1 or up by 1 depending on which side of newValue + 1 it falls.
     * g56NmRoomStep2Or4 and g55NmRoomStep2Or4 repeat this exact logic.
     */
    private val g56HesHeatingStep2Or4: (Float, Float) -> Float = { _, newValue ->
        var absdiv = 2
        if (newValue >= 12f) {
            // The step switches to 4 at 12. This matters only for dials whose range reaches 12 or
            // more.
            absdiv = 4
        }
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // Example: newValue 42 gives t1 43 and v1 44, which is above t1, so the result is 43.
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            // Example: newValue 41.6 gives t1 42.6 and v1 42, which is below t1, so the result is
            // 43. A t1 that already lies on the grid leaves newValue unchanged, so 41 stays 41.
            result = v1 + 1
        }
        result
    }

    /**
     * Same logic as g56HesHeatingStep2Or4, but always with a step of 2. g56HesRoomStep2, g55HesRoomStep2 and
     * setC66LHeat121 repeat this logic.
     */
    private val g56HesHeatingStep2: (Float, Float) -> Float = { _, newValue ->
        val absdiv = 2
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // With step 2, v1 is even, so a snapped result is always odd. 42.4 goes to 43, as does
            // 43.6.
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            result = v1 + 1
        }
        result
    }

    private val g56NmRoomStep2Or4: (Float, Float) -> Float = { _, newValue ->
        var absdiv = 2
        if (newValue >= 12f) {
            absdiv = 4
        }
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // Example with step 4: newValue 14 gives t1 15 and v1 16, so the result is 13.
            // newValue 16 gives t1 17 and v1 16, so the result is 17. newValue 15 stays 15 because
            // t1 16 is on the grid.
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            result = v1 + 1
        }
        result
    }

    private val g56HesRoomStep2: (Float, Float) -> Float = { _, newValue ->
        val absdiv = 2
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // Example: newValue 20 gives t1 21, and Math.round(10.5f) is 11, so v1 is 22 and the
            // result is 21. newValue 19 gives t1 20, which equals v1, so it stays 19.
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            result = v1 + 1
        }
        result
    }

    /**
     * G55
     */
    private val g55NmRoomStep2Or4: (Float, Float) -> Float = { _, newValue ->
        var absdiv = 2
        if (newValue >= 12f) {
            // The same step-2-or-4 snapping as the G56 NM room lambda, installed by setG55Heat.
            absdiv = 4
        }
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // With step 4, v1 - 3 lands one above the previous multiple of 4. For example, v1 16
            // gives 13.
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            result = v1 + 1
        }

        result
    }

    private val g55HesRoomStep2: (Float, Float) -> Float = { _, newValue ->
        val absdiv = 2
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // Installed by setG55Heat for HES room temperatures. Example: 10 gives t1 11 and v1
            // 12, so the result is 11.
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            result = v1 + 1
        }
        result
    }

    /**
     * Moves newValue one degree toward oldValue. For example, oldValue 50 with newValue 52 gives 51,
     * and 53 with newValue 52 gives 53. An equal value also steps down by 1. The else branch is reached
     * only for NaN.
     */
    private val setOtHeat11: (Float, Float) -> Float = { oldValue, newValue ->
        when {
            // Ties go to the first branch, so oldValue 50 with newValue 50 gives 49.
            oldValue <= newValue -> newValue - 1
            oldValue > newValue -> newValue + 1
            else -> oldValue
        }
    }

    /**
     * Same as the step-2 rule, except that a result whose integer part is a multiple of 5 is left
     * at newValue.
     */
    private val setC66LHeat111: (Float, Float) -> Float = { _, newValue ->
        val absdiv = 2
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            // Example: newValue 48.5 gives t1 49.5 and v1 50. Since 50 is a multiple of 5, the
            // value stays 48.5. newValue 42 gives v1 44, so the result is 43.
            if (v1.toInt() % 5 == 0) {
            } else {
                result = v1 - (absdiv - 1)
            }
        } else if (v1 < t1) {
            // Example: newValue 49.2 gives t1 50.2 and v1 50, a multiple of 5, so it stays 49.2.
            // newValue 45.6 gives t1 46.6 and v1 46, so the result is 47.
            if (v1.toInt() % 5 == 0) {
            } else {
                result = v1 + 1
            }
        }
        result
    }

    /**
     * Plain step-2 snapping, with no multiple-of-5 exception.
     */
    private val setC66LHeat121: (Float, Float) -> Float = { _, newValue ->
        val absdiv = 2
        val t1: Float = newValue + 1
        val v1 = absdiv.absdiv(t1)
        var result = newValue
        if (v1 > t1) {
            result = v1 - (absdiv - 1)
        } else if (v1 < t1) {
            result = v1 + 1
        }
        result
    }

    /**
     * A newValue whose integer part is already a multiple of 5 is kept unchanged. Other values are
     * adjusted with a step of 5.
     */
    private val setC66LHeat131: (Float, Float) -> Float = { _, newValue ->
        val absdiv = 5
        val pre1: Int = newValue.toInt() % absdiv

        var result = newValue
        if (pre1 != 0) {
            // Only values off the 5-grid get here. Example: newValue 52 gives t1 53 and v1 55, so
            // the result is 51.
            val t1: Float = newValue + 1
            val v1 = absdiv.absdiv(t1)
            if (v1 > t1) {
                result = v1 - (absdiv - 1)
            } else if (v1 < t1) {
                // Example: newValue 51.4 gives t1 52.4 and v1 50, so the result is 51. newValue 54
                // gives t1 55, which is on the grid, so it stays 54.
                result = v1 + 1
            }
        }
        result
    }

    /**
     * Uses a step of 5 from 50 up and a step of 2 below 50. A newValue already on a multiple of the
     * step is kept unchanged.
     */
    private val setC66LHeat141: (Float, Float) -> Float = { _, newValue ->
        var absdiv = if (newValue >= 50) 5 else 2
        val pre1: Int = newValue.toInt() % absdiv
        var result = newValue
        if (pre1 != 0) {
            // Example with step 2: newValue 43 gives t1 44, which equals v1, so it stays 43. With
            // step 5, 52 becomes 51, as in setC66LHeat131.
            val t1: Float = newValue + 1
            val v1 = absdiv.absdiv(t1)
            if (v1 > t1) {
                result = v1 - (absdiv - 1)
            } else if (v1 < t1) {
                result = v1 + 1
            }
        }
        result
    }

    /**
     * C66L ECO模式
     */
    fun c66EcoModeWithTemp(close: () -> Unit, open: () -> Unit) {
        // Only "55" and "AA" run a lambda. Any other ecoMode, including a null entity, runs
        // neither, which leaves the dial as it was.
        if (entity?.ecoMode == "55") {
            close()
        } else if (entity?.ecoMode == "AA") {
            open()
        }
    }
}

/**
 * [value] rounded to the nearest multiple of this step, e.g. 2.absdiv(41f) = 42f, 4.absdiv(13f) = 12f.
 * The callers use it to move the dial value to the step's grid.
 */
internal fun Int.absdiv(value: Float): Float = Math.round(value / this).toFloat() * this
