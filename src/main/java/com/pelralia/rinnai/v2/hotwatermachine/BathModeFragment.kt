/*
 * Drives the bath-mode screen: a role list, a temperature seeker and a water-volume seeker, plus
 * role add, edit and delete flows, all kept in step with the device model. The device's hot-water
 * usable sign decides the phase. When it is below 42 or exactly 45, the selected role is edited
 * locally. Otherwise the screen animates into bath mode, sends the role's settings and mirrors
 * live injection progress. A LiveData observer in onViewCreated closes the screen on offline or
 * exit, registers a progress notifier once per device, routes faults to a dialog, and otherwise
 * calls the local observer function. updatePlushAndMinus then recomputes the button state.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showDeviceError
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.TemperatureSeekBase
import com.pelralia.xingxing.uikit.util.singleClick
import kotlin.math.max
import kotlinx.android.synthetic.main.fragment_bath_mode.*

internal val avatarMap = mapOf(
    "0" to R.drawable.icon_user_avatar_2,
    "1" to R.drawable.icon_user_avatar_6,
    "2" to R.drawable.icon_user_avatar_3,
    "3" to R.drawable.icon_user_avatar_4,
    "4" to R.drawable.icon_user_avatar_1,
    "5" to R.drawable.icon_user_avatar_5,
    "6" to R.drawable.icon_user_avatar_7,
)

/**
 * What BathModeFragment hands over to build the bath-mode progress notifier.
 */
internal data class BathModeRegisterData(
    val manager: NotificationManagerCompat,
    val appContext: Context,
    val pkgName: String,
    val builder: NotificationCompat.Builder,
    val bitmap: Bitmap,
    val x: Float,
    val y: Float,
    val paint: Paint,
    val size: Float,
    val startX: Float,
    val w: Float
)

/**
 * Wraps BathProgressNotifier for DeviceManager.registerBathMode, which passes a HashMap as the cache.
 */
@Suppress("UNCHECKED_CAST")
internal fun bathModeRegisterCallback(data: BathModeRegisterData): (DeviceEntity, Map<String, Any?>) -> Unit {
    // The notifier is built once and captured by the returned lambda, so every DeviceManager
    // callback reuses the same builder, bitmap and paint. Arguments go in the notifier's own
    // positional order, which puts paint between x and y.
    val notifier = BathProgressNotifier(data.manager, data.pkgName, data.builder, data.bitmap, data.x,
        data.paint, data.y, data.size, data.appContext, data.startX, data.w)
    // Generic erasure means the cast checks nothing at runtime; the notifier's writes need the
    // passed map to be mutable, as the HashMap described above is.
    return { device, cache -> notifier(device, cache as MutableMap<String, Any>) }
}

/**
 * Most screen state lives in locals of onViewCreated that the listeners capture; the fields hold
 * only the mask views, the lower temperature bound and the intent's class ID.
 */
class BathModeFragment : DeviceFragment<HotWaterMachineModel>() {

    /**
     * These views receive a translucent dark overlay while role editing or deleting is active;
     * onViewCreated assigns them before any handler can reach showOperation or dismissOperation.
     */
    lateinit var maskTLayout: View
    lateinit var maskWLayout: View
    lateinit var maskSpacer: View
    lateinit var maskButton: View
    lateinit var maskWrapper: View
    /**
     * This is the lowest settable temperature: tseeker index 0 maps to it. It is 32 for the two
     * class IDs checked in onViewCreated and the observer, and 35 for all others.
     */
    private var lowerTemp = 35
    /**
     * Read from the launching intent and only used to pick lowerTemp before the first model update
     * arrives.
     */
    private var classID: String? = ""
    /**
     * Without an activity or a "mac" extra, the early return picks the virtual model class;
     * otherwise the device-backed HotWaterMachineModel is used.
     */
    override fun createModel(provider: ViewModelProvider): com.pelralia.rinnai.v2.hotwatermachine.HotWaterMachineModel {
        activity?.intent?.getStringExtra("mac") ?: return provider.get(
            VirtualHotWaterMachineModelE65::class.java)
        return provider.get(
            HotWaterMachineModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bath_mode, container, false)
    }

    /**
     * Shows the dialog if needed, then sets its text and rebinds its action button, so repeated
     * calls on a showing dialog only refresh the content. It returns early when the activity is
     * gone or destroyed, so no window is shown for a dead activity.
     */
    private fun updateBathAlert(alertDialog: Dialog, text: String, action: () -> Unit) {
        if (activity == null || requireActivity().isDestroyed)
            return
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
        alertDialog.findViewById<TextView>(R.id.error_text)?.text = text
        // The listener is replaced on each call, so only the latest action runs. The dialog is
        // dismissed before the action is invoked.
        alertDialog.findViewById<View>(R.id.action)?.setOnClickListener {
            alertDialog.dismiss()
            action.invoke()
        }
    }

    /**
     * Maps a usable sign to alert content. Signs 44, 62, 63 and the 7x/8x group ask the user to
     * confirm, and confirming calls switchBath. The 93–104 group only informs. Any other sign
     * dismisses the alert. Example: sign 62 shows the completion text, and tapping confirm calls
     * switchBath.
     */
    private fun showBathAlert(sign: Int, alertDialog: Dialog) {
        when (sign) {
            44 -> {
                updateBathAlert(alertDialog, "热水注入已完成，请先关闭所有热水龙头，然后点击确认") {
                    deviceModel.switchBath()
                }
            }
            62,63 -> {
                updateBathAlert(alertDialog, "热水注入已完成，请先关闭所有热水龙头，然后点击确认") {
                    deviceModel.switchBath()
                }
            }
            81,71,72,83,84,85 -> {
                updateBathAlert(alertDialog, "热水暂时不能使用，请先关闭所有热水龙头，然后点击确认") {
                    deviceModel.switchBath()
                }
            }
            93,94,95,96,103,104 -> {
                // Empty action: confirming only dismisses the dialog.
                updateBathAlert(alertDialog, "请先暂时关闭所有热水龙头") {}
            }
            else -> {
                // Signs outside the listed groups close any alert that is still open.
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Sets the hint text and one shared color for the selected-user card and the divider, per sign
     * group. Signs not listed, such as 45 or 54, leave the previous text and colors unchanged.
     */
    private fun printHint(sign: Int) {
        when (sign) {
            42 -> {
                state_hint.text = "等待注水"
                selected_user.setCardBackgroundColor(-0xe02430)
                hint_divider.setBackgroundColor(-0xe02430)
            }
            43, 52, 53 -> {
                state_hint.text = "正在注水"
                selected_user.setCardBackgroundColor(-0xe02430)
                hint_divider.setBackgroundColor(-0xe02430)
            }
            44, 61, 62, 63 -> {
                state_hint.text = "注水完成"
                selected_user.setCardBackgroundColor(-0x83ae)
                hint_divider.setBackgroundColor(-0x83ae)
            }
            51 -> {
                state_hint.text = "等待注水"
                selected_user.setCardBackgroundColor(-0xe02430)
                hint_divider.setBackgroundColor(-0xe02430)
            }
            71,72,81,82,83,84,85,91,92,93,94,95,96-> {
                state_hint.text = "待水龙头关闭"
                selected_user.setCardBackgroundColor(-0x83ae)
                hint_divider.setBackgroundColor(-0x83ae)
            }
            101,102,103,104 ->{
                state_hint.text = "浴缸异常"
                selected_user.setCardBackgroundColor(-0xbdc5)
                hint_divider.setBackgroundColor(-0xbdc5)
            }
            111,112,113,114,115 ->{
                state_hint.text = "浴缸故障"
                selected_user.setCardBackgroundColor(-0xbdc5)
                hint_divider.setBackgroundColor(-0xbdc5)
            }
        }
    }
    /**
     * Enters role edit or delete mode. It dims the activity container and the control areas with
     * the same translucent overlay, disables both seekers and all four step buttons, and relabels
     * the action button. It returns early when the view is gone, because the synthetic view
     * accessors would find nothing.
     */
    private fun showOperation() {
        if(view==null)
            return
        val container = activity?.findViewById<View>(R.id.container)
        container?.foreground = ColorDrawable(0x66000000)
        tseeker.isEnabled = false
        wseeker.isEnabled = false
        water_minus.isEnabled = false
        water_plus.isEnabled = false
        temperature_minus.isEnabled = false
        temperature_plus.isEnabled = false
        maskTLayout.foreground = ColorDrawable(0x66000000)
        maskWLayout.foreground = ColorDrawable(0x66000000)
        maskWrapper.background = ColorDrawable(0x66000000)
        maskSpacer.background  = ColorDrawable(0x66000000)
        maskButton.background = ColorDrawable(0x66000000)
        action_text.text = "确认"
    }

    /**
     * Reverses every change made by showOperation but does not reset adapter.style; callers must
     * do that themselves.
     */
    fun dismissOperation() {
        if(view==null)
            return
        tseeker.isEnabled = true
        wseeker.isEnabled = true
        water_minus.isEnabled = true
        water_plus.isEnabled = true
        temperature_minus.isEnabled = true
        temperature_plus.isEnabled = true
        val container = activity?.findViewById<View>(R.id.container)
        container?.foreground = null
        maskWrapper.background = null
        maskTLayout.foreground = null
        maskWLayout.foreground = null
        maskSpacer.background  = null
        maskButton.background  = null
        action_text.text = "进入浴缸模式"
    }
    /**
     * Wires the whole screen in one pass. The locals preSign, preError, the two dialogs,
     * animatorSet and errorDialog are captured by the listeners below and act as state shared
     * across model updates.
     */
    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        activity?.setTitle("浴缸模式")
        // The mask views must be set before any click can reach showOperation or dismissOperation.
        maskWrapper = contentView.findViewById(R.id.wrapper)
        maskTLayout = contentView.findViewById(R.id.t_layout)
        maskWLayout = contentView.findViewById(R.id.w_layout)
        maskSpacer = contentView.findViewById(R.id.spacer)
        maskButton = contentView.findViewById(R.id.action_button)
        val selectedUserView = contentView.findViewById<CardView>(R.id.selected_user)
        val avatar = selectedUserView.findViewById<ImageView>(R.id.avatar)
        val name = selectedUserView.findViewById<TextView>(R.id.name)
        val temperature = selectedUserView.findViewById<TextView>(R.id.temperature)
        val water = contentView.findViewById<TextView>(R.id.water)
        // preSign starts from the launching intent, so a screen opened mid-bath takes the fast
        // path below and is not treated as a fresh entry by the observer.
        var preSign = activity?.intent?.getIntExtra("sign", 0)?:0
        // Holds the last seen fault code, with "0" for no fault; the model observer compares
        // against it so the fault dialog reappears only on a change.
        var preError: String? = "0"
        // Each user map must hold roleSn, roleName and roleId as String and the two settings as
        // Int, or the casts in setData below throw.
        val users = activity?.intent?.getSerializableExtra("users") as List<Map<String, Any?>>?
        val index = activity?.intent?.getIntExtra("selected", 0)?:0
        classID = activity?.intent?.getStringExtra("classID")
        // Two class IDs start the temperature scale at 32 and all others at 35; the model observer
        // recomputes this from the model's classId on every update.
        lowerTemp = if(classID==Product.E89.classId || classID==Product.R66G.classId) 32 else 35
        // The click callback branches on adapter.style: 0 selects a role, 1 edits it, and any
        // other value deletes it. All three branches are ignored on a virtual device.
        val adapter = AvatarAdapter(
            requireContext(),
            index
        ){ adapter1,bathMode ->
            if (deviceModel.isVirtual())
                return@AvatarAdapter
            when(adapter1.style) {
                0 -> {
                    // Selecting is allowed only while the sign is 42 or less, or exactly 45, which
                    // matches the non-bath phase used elsewhere.
                    val sign = deviceModel.hotWaterUseableSign()
                    if (sign > 42 && sign!=45)
                        return@AvatarAdapter
                    // After the server accepts the selection, both seekers jump to the role's
                    // values. Example with stride 2 and lowerTemp 35: 40 ℃ with a non-zero
                    // fraction gives (40−35)·2+1 = 11. A setting of 120 L gives (120−30)/10 = 9,
                    // and 990 maps to index 58.
                    deviceService.selectedBathtubRole(bathMode.roleId)
                        .executeWithDefault(requireContext()){
                            tseeker.index = (bathMode.temperatureIntPart() - lowerTemp)*deviceModel.temperatureStride()+(if(bathMode.temperatureFractionPart() == 0) 0 else 1)
                            wseeker.index = (if(bathMode.bathWaterInjectionSetting == 990) 58 else (bathMode.bathWaterInjectionSetting - 30)/10)
                        }
                }
                1 -> {
                    // The dialog is non-cancelable, so only the cancel button or the save action
                    // closes it. The avatar grid is given the role's current avatar.
                    val editUser = AlertDialog.Builder(requireActivity(), R.style.Dialog)
                        .setView(R.layout.dialog_bath_mode_user)
                        .apply { setCancelable(false) }
                        .create()
                    editUser.show()
                    editUser.findViewById<TextView>(R.id.dialog_title)?.text =
                        "编辑角色"
                    val nameEdit = editUser.findViewById<EditText>(R.id.edit_name)
                    nameEdit?.setText(bathMode.name)
                    val g = editUser.findViewById<GridView>(R.id.grid)
                    g?.adapter = AvatarEditorAdapter(bathMode.avatar)
                    val cancel = editUser.findViewById<View>(R.id.cancel)
                    cancel?.setOnClickListener { editUser.dismiss() }
                    val save = editUser.findViewById<View>(R.id.action)
                    editUser.findViewById<EditText>(R.id.edit_name)?.addTextChangedListener(AlphaTextWatcher(save))
                    editUser.findViewById<View>(R.id.action)?.setOnClickListener {
                        singleClick(UpdateBathRoleAction(editUser, g, this@BathModeFragment, bathMode, adapter1))
                    }
                }
                else -> {
                    if (adapter1.selectedRole.roleId == bathMode.roleId)//被选中不能删除
                        return@AvatarAdapter
                    val context = requireContext()
                    // The name starts at index 4 because the fixed prefix is four characters long,
                    // so the span colors exactly the name. Example: for a three-letter name, the
                    // span covers indices 4 up to 7.
                    val span = SpannableStringBuilder("确定删除${bathMode.name}的信息吗？")
                    span.setSpan(
                        ForegroundColorSpan(-0x73675d),
                        4,
                        bathMode.name.length + 4,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    showV2AlertDialog(
                        context,
                        span,
                        "删除",
                        "取消",
                        null,
                        1
                    ) { dialog1, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The role leaves the list only after the server call succeeds; the
                            // dialog closes on either button.
                            deviceService.deleteBathtubRole(bathMode.roleId)
                                .executeWithDefault(requireContext()) {
                                    adapter1.removeRole(bathMode.roleId)
                                }
                        }
                        dialog1.dismiss()
                    }
                }
            }
        }
        // If the users extra is absent, the adapter gets an empty mutable list.
        adapter.setData(users?.map { BathMode(it["roleSn"] as String,it["roleName"] as String,it["hotWaterTempSetting"] as Int,it["bathWaterInjectionSetting"] as Int,it["roleId"] as String) }?.toMutableList()?: mutableListOf())
        recycle_view.adapter = adapter
        // The list is scrolled to the preselected role. Removing the item animator makes the
        // seekers' notifyItemChanged calls redraw without a change animation.
        recycle_view.scrollToPosition(index)
        recycle_view.itemAnimator = null
        //快速加载
        if(preSign >= 42 && preSign != 45) {
            // When the device is already in bath mode at launch, the list is hidden and the
            // full-width selected card is shown directly. This skips the entry animation that the
            // observer would otherwise run.
            val bathUser = adapter.selectedRole
            recycle_view.visibility = View.GONE
            val speedStride = deviceModel.temperatureStride()
            selectedUserView.apply {
                visibility = View.VISIBLE
                isSelected = true
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Reassigning layoutParams requests a relayout with the new width; changing the
                // width field alone does not.
                layoutParams = layoutParams
            }
            name.text = bathUser.name
            // With stride 1 only whole degrees are shown; otherwise the fraction part is appended,
            // for example 40 and 5 give "40.5℃".
            temperature.text =
                if (speedStride == 1) "${bathUser.temperatureIntPart()}℃" else "${bathUser.temperatureIntPart()}.${bathUser.temperatureFractionPart()}℃"
            water.text = "${bathUser.bathWaterInjectionSetting}L"
            avatar.setImageResource(avatarMap[bathUser.avatar] ?: R.mipmap.avatar_unknown)
            action_text.text = "退出浴缸模式"
            action_text.setBackgroundResource(R.drawable.bg_red_corner_20d_stroke)
            action_text.setTextColor(0xFF18B5A6.toInt())
            // The role menu view is hidden in this state; the observer hides it again for the same
            // signs.
            activity!!.findViewById<View>(R.id.action).visibility = View.GONE
        }

        // Water index i stands for i·10+30 litres, except index 58, which every handler here maps
        // to the 990 setting.
        wseeker.setRange(3, 61, 1)

        // Both dialogs share one layout. waterHintDialog is cancelable and carries the water hint;
        // errDialog is non-cancelable and is filled by showBathAlert.
        var waterHintDialog: Dialog? = AlertDialog.Builder(requireActivity(), R.style.Dialog)
                .setView(R.layout.dialog_bath_mode)
                .create()
        val errDialog = AlertDialog.Builder(requireActivity(), R.style.Dialog)
                .apply { setCancelable(false) }
                .setView(R.layout.dialog_bath_mode)
                .create()

        // A non-null animatorSet means the entry animation is running, and a non-null errorDialog
        // means a fault dialog is up. Both block the water hint from showing.
        var animatorSet: AnimatorSet? = null
        var errorDialog: Dialog? = null
        action_button.setOnClickListener {
            //判断故障
            val error = deviceModel.error()
            // Faults whose isControl() is false block the toggle with a toast; control faults let
            // it go ahead.
            if (error != null && !error.isControl()) {
                Toast.makeText(requireContext(), "故障状态不能操作", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            singleClick(BathSwitchAction(this,adapter))

        }

        tseeker.setCallback(object : TemperatureSeekBase.IndexChangedCallback {

            // Time of the last burning toast, so that while dragging the toast appears at most
            // once every 3 seconds.
            private var lastToast = 0L
            // Vetoes or clamps a proposed index. The top value depends on phase: the device's
            // temperatureHigh in bath mode, 48 while burning, and 60 otherwise, each minus
            // lowerTemp and times the stride. Example: stride 2, lowerTemp 35, idle and not
            // burning gives a top index of (60−35)·2 = 50. A request for 52 snaps the seeker to 50
            // and returns false.
            override fun beforeChanged(index: Int): Boolean {
                val sign = deviceModel.hotWaterUseableSign()
                val temperatureStride = deviceModel.temperatureStride()
                val curIndex = (deviceModel.temperatureIntPart()-lowerTemp)*temperatureStride+(if(deviceModel.temperatureFractionPart() == 0) 0 else 1)
                // The 48 ℃ index is measured from the device's own lower limit, not from
                // lowerTemp.
                val burningIndex = (48-deviceModel.temperatureLow())*temperatureStride
                val burningOn = deviceModel.isBurningOn()
                val maxIndex = when{
                    sign >= 42 && sign != 45 -> deviceModel.temperatureHigh() - lowerTemp
                    burningOn -> 48 - lowerTemp
                    else -> 60 - lowerTemp
                }
                if(index>maxIndex*temperatureStride) {
                    tseeker.index = maxIndex*temperatureStride
                    return false
                }
                // Raising the value past 48 ℃ while burning only shows a toast here; this check
                // does not refuse it.
                if(burningOn && index >= burningIndex && index > curIndex){
                    val now = System.currentTimeMillis()
                    if(now - lastToast > 3000) {
                        Toast.makeText(context, "燃烧中，设定温大于48℃时候，无法上调温度。", Toast.LENGTH_SHORT).show()
                        lastToast = now
                    }
                }
                if(temperatureStride==1)
                    return true
                // With stride 2, any index up to the 48 ℃ point is accepted, but above it only
                // whole degrees (even indices) pass. Example: with a burningIndex of 26, index 27
                // is refused and 28 is accepted.
                return index <= burningIndex || index%temperatureStride==0
            }

            // Converts the index into integer and fraction parts and applies the low-end snapping.
            // It then shows the value and either sends it to the device in bath mode or stores it
            // in the selected role.
            override fun afterChanged(index: Int) {
                val stride = deviceModel.temperatureStride()
                val sign = deviceModel.hotWaterUseableSign()
                // Example with stride 2 and rangeMin 35: index 11 gives intE20 5 and intVal 1,
                // which is shown as "40.5" with intVal rewritten to 5.
                var intVal = index%stride
                var intE20 = index/stride
                if (deviceModel.isPowerOn() && deviceModel.isOnline()) {
                    var showT = if(stride==1) "${tseeker.rangeMin + intE20}" else if(intVal==0)"${tseeker.rangeMin + intE20}.0" else {
                        intVal = 5
                        "${tseeker.rangeMin + intE20}.5"
                    }
                    // On a 32-based range, values of 33.5 or less snap to 32.0 (intE20 0), and the
                    // next check lifts values above 33.5 up to 35 to 35.0 (intE20 3). Below 35,
                    // only 32 and 35 can therefore be set. On a 35-based range, neither check
                    // changes anything.
                    if (showT.toFloat() <= 33.5) {
                        intVal = 0
                        intE20 = 0
                        showT = "32.0"
                    }

                    if (showT.toFloat()<=35 &&showT.toFloat()>33.5 && tseeker.rangeMin==32 ) {
                        intVal = 0
                        intE20 = 3
                        showT = "35.0"
                    }

                    show_temperature.text = showT
                    // In bath mode the device is the target; outside it, the selected role is
                    // edited locally and its card is redrawn.
                    if(sign >= 42 && sign != 45)
                    {
                        //处于推动状态时不下发
                        if((deviceModel.temperatureIntPart() !=  tseeker.rangeMin + intE20
                            || deviceModel.temperatureFractionPart() != intVal) && !tseeker.touchMove)
                        {
                            // 提示高温显示
                            if (highTemperatureReminderAlterView((tseeker.rangeMin+intE20).toString())) {
                                // Targets that cross the high-temperature threshold ask for
                                // confirmation before anything is sent.
                                val msg = "是否确认调整到${(tseeker.rangeMin+intE20)}℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！"
                                activity?.let {
                                    showV2AlertDialog(it, "高温提醒","确定","取消", msg, 10) { dialog, which ->
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            deviceModel.setTemperature(tseeker.rangeMin+intE20, intVal)
                                        }
                                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                                            // Declining reposts the unchanged model value, which
                                            // re-runs the observer and moves tseeker back to the
                                            // device's temperature.
                                            deviceModel.model.postValue(deviceModel.model.value)
                                        }
                                        dialog.dismiss()
                                    }
                                }
                            } else {
                                deviceModel.setTemperature(tseeker.rangeMin+intE20, intVal)
                            }
                        }
                    } else {
                        // Nothing is sent outside bath mode; the role and the card text change,
                        // and only the selected row is rebound.
                        adapter.selectedRole.setTemperature(tseeker.rangeMin+intE20, intVal)
                        temperature.text = "${showT}℃"
                        adapter.notifyItemChanged(adapter.sel)
                    }
                    updatePlushAndMinus()
                } else {
                    // When the device is offline or off, a placeholder is shown instead of a
                    // value.
                    show_temperature.text = "- -"
                }
            }

        })

        wseeker.setCallback(object : TemperatureSeekBase.IndexChangedCallback {

            // Every water index is accepted here; limits come from the seeker's range and the
            // button handlers.
            override fun beforeChanged(index: Int): Boolean {
                return true
            }

            override fun afterChanged(index: Int) {

                val sign = deviceModel.hotWaterUseableSign()
                if (deviceModel.isPowerOn() && deviceModel.isOnline()) {
                    // Index 9, for example, gives 9·10+30 = 120 litres.
                    var injection = index * 10 + 30
                    if (index == 58) injection = 990
                    if (sign >= 42 && sign != 45) {
                        // Clamped at 0 because injectedWater subtracts the remaining amount and
                        // can go negative.
                        val injected = max(0, deviceModel.injectedWater())
                        water_text.text = "$injected/$injection"
                        val max = 1f
                        val min = 0f
                        // Progress is injected divided by target, clamped to 0..1. For example, 60
                        // of 120 L gives 0.5, and overfill stays at 1.
                        val p = (injected.toFloat()/injection).coerceAtMost(max).coerceAtLeast(min)
                        wseeker.waveProgress.setProgress(p)

                        // Only a differing target is sent, so index changes driven by the observer
                        // do not echo back to the device.
                        if (deviceModel.bathWaterInjectionSetting() != injection)
                            deviceModel.setBathWaterInjection(injection)
                    } else {
                        // Outside bath mode the role keeps the value and the wave is reset to
                        // empty.
                        water_text.text = injection.toString()
                        wseeker.waveProgress.setProgress(0f)
                        water.text = "${injection}L"
                        adapter.selectedRole.bathWaterInjectionSetting = injection
                        adapter.notifyItemChanged(adapter.sel)
                    }
                    updatePlushAndMinus()
                } else {
                    water_text.text = "- -"
                }

            }

        })

        // The current image ID doubles as the enabled flag set by updatePlushAndMinus. With stride
        // 2, below the 48 ℃ point plus moves one index (half a degree); at or above it, plus moves
        // to the next whole degree. Example with rangeMin 35: breakPoint is 26. From 27 the offset
        // is 1, so the next index is 28; from 28 it is 30.
        temperature_plus.setOnClickListener {
            if (plusDrawable == R.mipmap.ic_plus_enable) {
                var index: Int
                if (tseeker.rangeStride == 1) {
                    index = tseeker.index + 1
                } else {
                    //补充满足可无梯度区域最大值48
                    var breakPoint = (48-tseeker.rangeMin)*tseeker.rangeStride
                    if(tseeker.index >= breakPoint) {
                        var mo = (tseeker.index - breakPoint)%tseeker.rangeStride
                        var add = 1
                        index = if(mo==0) {
                            add = tseeker.rangeStride
                            (tseeker.index + add)
                        }else
                            tseeker.index + (tseeker.rangeStride - mo)
                    }
                    else{
                        // Below 35 ℃, which is only reachable on a 32-based range, plus jumps
                        // straight to index 6, which is 35.0 there.
                        if( show_temperature.text.toString().toFloat()<35) {
                            index = 6
                        }else{
                            index = tseeker.index + 1
                        }
                    }

                }
                // Indices past rangeCnt are dropped, not clamped.
                if (index <= tseeker.rangeCnt) {
                    tseeker.index = index
                    updatePlushAndMinus()
                }
            }
        }
        // Mirror of plus. Above the 48 ℃ point it steps down to the previous whole degree, at or
        // below that point it steps one index, and at 35 ℃ or less it drops to index 0. Example
        // with rangeMin 35: from 30 it goes to 28, and from 27 to 26.
        temperature_minus.setOnClickListener {
            if (minusDrawable == R.mipmap.ic_minus_enable) {
                var index: Int
                if (tseeker.rangeStride == 1) {
                    index = tseeker.index - 1
                } else {
                    //补充满足可无梯度区域最大值48
                    var breakPoint = (48-tseeker.rangeMin)*tseeker.rangeStride
                    if(tseeker.index > breakPoint) {
                        var mo = (tseeker.index - breakPoint)%tseeker.rangeStride
                        var minus = 1
                        index = if(mo==0) {
                            minus = tseeker.rangeStride
                            tseeker.index- minus
                        }else
                             tseeker.index- mo
                    }
                    else{
                        val num = show_temperature.text.toString()
                        Log.i("show_temperature:","${num}℃")
                        if(num.toFloat()<=35) {
                            index = 0
                        }else{
                            index = tseeker.index - 1
                        }
                    }

                }
                // Negative indices are dropped.
                if (index >= 0) {
                    tseeker.index = index
                    updatePlushAndMinus()
                }
            }
        }
        // The water buttons step one index (10 L) only while their enabled image is set.
        water_minus.setOnClickListener {
            if (waterMinusDrawable == R.mipmap.ic_water_minus) {
                wseeker.index = wseeker.index - 1
                updatePlushAndMinus()
            }
        }
        water_plus.setOnClickListener {
            if (waterPlusDrawable == R.mipmap.ic_water_plus) {
                wseeker.index = wseeker.index + 1
                updatePlushAndMinus()
            }
        }

        // The role menu hangs off the activity's action view. Its horizontal offset moves it left
        // by its own width, then back by the left margin plus half the right margin.
        val action = activity!!.findViewById<View>(R.id.action)
        val listPopupWindow = ListPopupWindow(requireContext())
        val listPopupWindowElementWidth = resources.getDimensionPixelOffset(R.dimen.list_popup_window_element_width)
        listPopupWindow.width = listPopupWindowElementWidth
        listPopupWindow.anchorView = action
        listPopupWindow.horizontalOffset = -listPopupWindow.width +
            resources.getDimensionPixelOffset(R.dimen.list_popup_window_element_margin_left) +
            resources.getDimensionPixelOffset(R.dimen.list_popup_window_element_margin_right)/2
        // Positions 0, 1 and 2 of this list drive the when below: the add dialog, then the edit
        // and delete modes through adapter.style.
        val data = mutableListOf("添加角色", "编辑角色", "删除角色")
        listPopupWindow.setAdapter(BathMenuAdapter(data, this))
        listPopupWindow.setOnItemClickListener { _, _, position, _ ->
            if (deviceModel.isVirtual()) {
                Toast.makeText(requireActivity(), "虚拟体验设备不能执行此项操作", Toast.LENGTH_SHORT).show()
                return@setOnItemClickListener
            }
            when(position) {
                0 -> {
                    listPopupWindow.dismiss()
                    // Save starts at alpha 0.4, and the avatar grid gets no preselected avatar.
                    val addUserDialog = AlertDialog.Builder(requireActivity(), R.style.Dialog)
                        .setView(R.layout.dialog_bath_mode_user)
                        .apply { setCancelable(false) }
                        .create()
                    addUserDialog.show()
                    val g = addUserDialog.findViewById<GridView>(R.id.grid)
                    g?.adapter = AvatarEditorAdapter()
                    val cancel = addUserDialog.findViewById<View>(R.id.cancel)
                    cancel?.setOnClickListener { addUserDialog.dismiss() }
                    val save = addUserDialog.findViewById<View>(R.id.action)
                    save?.alpha = 0.4f
                    addUserDialog.findViewById<EditText>(R.id.edit_name)?.addTextChangedListener(AlphaTextWatcher(save))
                    save?.setOnClickListener { singleClick(AddBathRoleAction(adapter,addUserDialog,this,g)) }
                }
                1 -> {
                    listPopupWindow.dismiss()
                    // Edit and delete are modes rather than dialogs: the overlay appears, and the
                    // next role tap is handled by the adapter callback's style 1 or style 2
                    // branch.
                    showOperation()
                    adapter.style = 1
                }
                2 -> {
                    listPopupWindow.dismiss()
                    showOperation()
                    adapter.style = 2
                }
            }

        }
        // The menu opens only in normal mode; while style is 1 or 2, the action view does nothing.
        action.setOnClickListener {
            if(adapter.style == 0)
                listPopupWindow.show()
        }


        // Applies one model update to the screen. In bath mode it starts the session on entry,
        // runs the entry animation once, mirrors the device's temperature, injection and hint, and
        // raises alerts. Outside bath mode it shows the selected role's values. preSign holds the
        // previous sign so that entry can be detected.
        val model = deviceModel.model
        fun observer(device: HotWaterMachine20) {
            lowerTemp = if(deviceModel.classId!=Product.E89.classId && deviceModel.classId!=Product.R66G.classId) 35 else 32
            val sign = deviceModel.hotWaterUseableSign()
            val error = deviceModel.error()
            // The seekers stay usable only without a fault or with a control fault.
            tseeker.isEnabled = (error == null || error.isControl())
            wseeker.isEnabled = (error == null || error.isControl())
            action.visibility = View.VISIBLE
            if (sign >= 42 && sign != 45) {
                action.visibility = View.GONE
                // Entry is a change from a non-bath sign to a bath sign.
                if (preSign < 42 || preSign==45) {
                    // On 42 or 51, the selected role's temperature and volume are sent. With
                    // bathModel true, the local snapshot is overwritten as well, so reads see them
                    // before the device reports back. Updating preSign here keeps this step from
                    // repeating.
                    if(sign==42 || sign==51){
                        val bathUser = adapter.selectedRole
                        deviceModel.setTemperatureAndBathWater(
                            bathUser.temperatureIntPart(),
                            bathUser.temperatureFractionPart(),
                            bathUser.bathWaterInjectionSetting,
                            true)
                        printHint(sign)
                        preSign = sign
                    }
                    // The animation runs once per entry, and only if the selected row is laid out;
                    // if it is not, the card is not animated.
                    if (animatorSet==null) {
                        val selectedRole = adapter.selectedRole
                        val temperatureStride = deviceModel.temperatureStride()
                        name.text = selectedRole.name
                        temperature.text =
                            if (temperatureStride == 1) "${selectedRole.temperatureIntPart()}℃" else "${selectedRole.temperatureIntPart()}.${selectedRole.temperatureFractionPart()}℃"
                        water.text = "${selectedRole.bathWaterInjectionSetting}L"
                        avatar.setImageResource(avatarMap[selectedRole.avatar] ?: R.mipmap.avatar_unknown)
                        val itemView =
                            recycle_view.findViewHolderForAdapterPosition(adapter.sel)?.itemView
                        if (itemView != null) {
                            // 执行动画
                            val m = selectedUserView
                            // The card animates from the row's x and width to its own values, so
                            // it appears to grow out of the list item.
                            val animX = ObjectAnimator.ofFloat(m, "x", itemView.x, m.x)
                            val animSX = ValueAnimator.ofInt(itemView.width, m.width)
                            // Width changes take effect because layoutParams is reassigned on
                            // every frame.
                            animSX.addUpdateListener {
                                val value = it.animatedValue as Int
                                m.layoutParams.width = value
                                m.layoutParams = m.layoutParams
                            }
                            animatorSet = AnimatorSet()
                            animatorSet?.apply {
                                duration = 600
                                addListener(BathModeAnimatorStartListener(this@BathModeFragment, m))
                                // Inline: BathModeAnimatorEndListener/WaterHintRunnable take Ref.ObjectRef
                                // holders, not these local vars.
                                addListener(object : AnimatorListenerAdapter() {
                                    // On end, animatorSet is cleared. One second later the hint
                                    // shows only if the sign is still 42 or 51, no fault dialog is
                                    // up, the hint is hidden and the activity is attached.
                                    override fun onAnimationEnd(animation: Animator) {
                                        animatorSet = null
                                        contentView.postDelayed({
                                            val hotWaterUseableSign = deviceModel.hotWaterUseableSign()
                                            if ((hotWaterUseableSign == 42 || hotWaterUseableSign == 51) &&
                                                waterHintDialog != null && errorDialog == null &&
                                                !waterHintDialog!!.isShowing && activity != null) {
                                                waterHintDialog!!.setOnDismissListener(WaterHintDismissListener)
                                                waterHintDialog!!.show()
                                                waterHintDialog!!.findViewById<View>(R.id.closeText)
                                                    .setOnClickListener { waterHintDialog?.dismiss() }
                                            }
                                        }, 1000)
                                    }
                                })
                                playTogether(animX, animSX)
                            }

                            action_text.text = "退出浴缸模式"
                            action_text.setTextColor(0xFF18B5A6.toInt())
                            action_text.setBackgroundResource(R.drawable.bg_red_corner_20d_stroke)

                            // The card is placed over the row before start, so the first frame
                            // matches the animator's start values.
                            m.x = itemView.x
                            m.layoutParams.width = itemView.width
                            m.layoutParams = m.layoutParams
                            m.isSelected = true
                            animatorSet?.start()
                        }
                    }
                }
                val temperatureStride = deviceModel.temperatureStride()
                val upTemperatureIntPart = deviceModel.temperatureIntPart()
                val upTemperatureFractionPart = deviceModel.temperatureFractionPart()
                // tseeker follows the device setting. For example, 41 with fraction 0, stride 2
                // and lowerTemp 35 gives index 12.
                tseeker.index = (upTemperatureIntPart - lowerTemp)*temperatureStride +
                    (if(upTemperatureFractionPart == 0) 0 else 1)

                val injected = max(0, deviceModel.injectedWater())
                val injection = deviceModel.bathWaterInjectionSetting()
                //在线需要显示注水设定
                if (deviceModel.isOnline() && deviceModel.isPowerOn()){
                    water_text.text = "${injected}/$injection"
                    val showT =if(temperatureStride==1)
                        "${upTemperatureIntPart}"
                    else
                        "${upTemperatureIntPart}.${upTemperatureFractionPart}"
                    show_temperature.text = showT
                }
                else{
                    water_text.text = "- -"
                    show_temperature.text ="- -"
                }

                // This is the same 0..1 progress as the water callback; for example, 30 of 120 L
                // gives 0.25.
                val p = (injected.toFloat()/injection).coerceAtMost(1f).coerceAtLeast(0f)
                wseeker.waveProgress.setProgress(p)
                // 990 maps back to index 58, and any other value to (litres − 30)/10.
                wseeker.index = if(deviceModel.bathWaterInjectionSetting()==990) 58 else (deviceModel.bathWaterInjectionSetting()-30)/10

                // On 42 or 51, the water hint shows if nothing is animating and no fault dialog is
                // up. On any other bath sign the hint is dismissed and showBathAlert chooses the
                // alert.
                if(sign == 42 || sign == 51){
                    printHint(sign)
                    if(animatorSet==null && waterHintDialog!=null && errorDialog==null && !waterHintDialog!!.isShowing && activity!=null) {
                        // The dismiss listener is cleared here, while the post-animation path sets
                        // WaterHintDismissListener.
                        waterHintDialog?.setOnDismissListener { }
                        waterHintDialog?.show()
                        waterHintDialog?.findViewById<View>(R.id.action)?.setOnClickListener {
                            waterHintDialog?.dismiss()
                        }
                    }
                }else {
                        waterHintDialog?.dismiss()
                        printHint(sign)
                        showBathAlert(sign,errDialog)
                    }

                tseeker.isEnabled = (error == null || error.isControl())
                wseeker.isEnabled = (error == null || error.isControl())

                updatePlushAndMinus()
                // Stored after every bath-phase update for the next entry check.
                preSign = sign
            }else {
                // Outside bath mode both seekers show the selected role's values.
                val selectedRole = adapter.selectedRole
                selectedRole.temperatureIntPart()
                tseeker.index = (selectedRole.temperatureIntPart()-lowerTemp)*deviceModel.temperatureStride()+(if(selectedRole.temperatureFractionPart() == 0) 0 else 1)
                wseeker.index = if(selectedRole.bathWaterInjectionSetting == 990) 58 else (selectedRole.bathWaterInjectionSetting-30)/10
                updatePlushAndMinus()
                preSign = sign
            }
        }

        // Runs on every model change while the fragment is active. The screen closes when the
        // device is offline, when it is powered off outside bath mode, when a bath has just ended,
        // or when a non-control fault occurs outside bath mode.
        model.observe(this) { device ->
            if(!deviceModel.isOnline()){
                activity!!.finish()
                return@observe
            }

            lowerTemp = if(deviceModel.classId!=Product.E89.classId && deviceModel.classId!=Product.R66G.classId) 35 else 32
            // The range is reset on every update so a change in stride or class is picked up
            // before any index is computed.
            tseeker.setRange(lowerTemp, 60, deviceModel.temperatureStride())
            val error = deviceModel.error()
            val sign = deviceModel.hotWaterUseableSign()
            if(sign<42 || sign == 45){
                if(deviceModel.isPowerOn() ==false){
                    activity!!.finish()
                    return@observe
                }else if((preSign >= 42 && preSign != 45) || (error != null && !error.isControl())){
                    activity!!.finish()
                    return@observe
                }
            }
            val manager = NotificationManagerCompat.from(requireActivity().applicationContext)
            // The progress notifier is registered once per MAC, and only if notifications are
            // enabled and the bath_mode_notify preference is not 0; a missing preference counts as
            // enabled.
            if (manager.areNotificationsEnabled() && Preference.prefs.getInt("bath_mode_notify", -1) != 0) {
                if (!DeviceManager.hasRegisterBathMode(device.mac)) {
                    // Repeating createNotificationChannel with the same ID does not create a
                    // second channel.
                    val channel = NotificationChannel(RinnaiApplication.NOTIFICATION_REMIND, "设备提醒",
                        NotificationManager.IMPORTANCE_DEFAULT)
                    manager.createNotificationChannel(channel)
                    //通过消息提示
                    val builder1 = NotificationCompat.Builder(requireContext(),
                        RinnaiApplication.NOTIFICATION_REMIND)
                        .setSmallIcon(R.mipmap.ic_launcher)
                    val thumbNailHeight = resources.getDimension(R.dimen.notification_large_thumbnail_height).toInt()
                    val thumbNailWidth = resources.getDimension(R.dimen.notification_large_thumbnail_width).toInt()
                    // A blank ARGB bitmap sized to the large thumbnail is handed to the notifier
                    // together with the text position, paint and size values below.
                    val notificationImg = Bitmap.createBitmap(thumbNailWidth, thumbNailHeight, Bitmap.Config.ARGB_8888)
                    val x = resources.getDimension(R.dimen.notification_bath_mode_text_x)
                    val y = resources.getDimension(R.dimen.notification_bath_mode_text_y) + resources.getDimension(R.dimen.notification_bath_mode_text_x)
                    val paint= Paint().apply {
                        typeface = Typeface.DEFAULT_BOLD
                    }
                    val registerData =
                        BathModeRegisterData(manager,
                            requireContext().applicationContext,
                            requireContext().packageName,
                            builder1,
                            notificationImg,
                            x,
                            y,
                            paint,
                            resources.getDimension(R.dimen.notification_bath_mode_text_size),
                            resources.getDimension(R.dimen.notification_bath_mode_text_startX),
                            resources.getDimension(R.dimen.notification_bath_mode_text_W),
                            )
                    DeviceManager.registerBathMode(device.mac, bathModeRegisterCallback(registerData))
                }
            }
            // A fault dialog is shown or replaced when a fault exists and either a dialog is
            // tracked, the code changed, or the fault is not a control fault. It is skipped when
            // the same code is already showing. Closing it clears errorDialog and replays observer
            // with this device snapshot.
            if (error != null && (errorDialog != null || error.faultCode != preError || !error.isControl())) {
                if(!(error.faultCode == preError && errorDialog?.isShowing==true)){

                    if (activity != null && !requireActivity().isDestroyed) {
                        // Any earlier fault dialog and the water hint close first, so only one
                        // dialog is on screen.
                        errorDialog?.dismiss()
                        printHint(deviceModel.hotWaterUseableSign())
                        waterHintDialog?.dismiss()
                        errorDialog = showDeviceError(requireActivity(), error) {
                            errorDialog = null
                            observer(device)
                        }
                    }
                }
            } else {
                // Without a qualifying fault, the tracked dialog closes and the normal update
                // runs.
                errorDialog?.dismiss()
                observer(device)
            }
            // Stored after the branch so the next update compares against this one.
            preError  = error?.faultCode?:"0"
        }
    }


    /**
     * Returns true when the target needs confirmation. If the device is already at 48 or more,
     * only a further rise counts; below 48, any target of 48 or more counts. Example: at 46, a
     * target of 48 asks; at 50, a target of 50 does not but 51 does.
     */
    private fun highTemperatureReminderAlterView(s: String): Boolean {
        var flag = false
        val intE20 = deviceModel.temperatureIntPart()
        flag = if (intE20 >= 48) {
            s.toInt() > intE20
        } else {
            s.toInt() >= 48
        }
        return flag
    }
    /**
     * These image IDs double as button state: click handlers compare them against the enabled IDs,
     * so only updatePlushAndMinus should change them.
     */
    @DrawableRes
    private var minusDrawable = R.mipmap.ic_minus_enable
    @DrawableRes
    private var plusDrawable = R.mipmap.ic_plus_enable
    @DrawableRes
    private var waterMinusDrawable = R.mipmap.ic_water_minus
    @DrawableRes
    private var waterPlusDrawable = R.mipmap.ic_water_plus

    /**
     * Recomputes the four button images from the seeker indices and the device state, then applies
     * them. Minus disables at index 0, plus at the same phase-dependent maximum that beforeChanged
     * uses, and water minus and plus at 0 and 58. A non-control fault, power off or offline
     * disables all four.
     */
    fun updatePlushAndMinus(){
        val error = deviceModel.error()
        val stride = deviceModel.temperatureStride()
        val sign = deviceModel.hotWaterUseableSign()

        val burningOn = deviceModel.isBurningOn()
        if(error==null || error.isControl()) {
            if(deviceModel.isPowerOn() && deviceModel.isOnline()){
                // Example: stride 2, lowerTemp 35, burning and not in bath mode give a maximum of
                // (48−35)·2 = 26, so plus disables at 26.
                minusDrawable = if(tseeker.index==0) R.mipmap.ic_minus_unable else R.mipmap.ic_minus_enable
                val burningMaxTempIndex = (if (sign >= 42 && sign != 45) deviceModel.temperatureHigh() - lowerTemp
                    else if (burningOn) 48 - lowerTemp
                    else 60 - lowerTemp)*stride
                plusDrawable = if(tseeker.index >= burningMaxTempIndex) R.mipmap.ic_plus_unable else R.mipmap.ic_plus_enable

                waterMinusDrawable =   if(wseeker.index==0) R.mipmap.ic_minus_unable else R.mipmap.ic_water_minus
                waterPlusDrawable =    if(wseeker.index==58) R.mipmap.ic_plus_unable else R.mipmap.ic_water_plus
            }
            else {
                minusDrawable = R.mipmap.ic_minus_unable
                plusDrawable = R.mipmap.ic_plus_unable
                waterMinusDrawable = R.mipmap.ic_minus_unable
                waterPlusDrawable = R.mipmap.ic_plus_unable
            }
        }
        else{
            minusDrawable = R.mipmap.ic_minus_unable
            plusDrawable = R.mipmap.ic_plus_unable
            waterMinusDrawable = R.mipmap.ic_minus_unable
            waterPlusDrawable = R.mipmap.ic_plus_unable
        }

        temperature_plus.setImageResource(plusDrawable)
        temperature_minus.setImageResource(minusDrawable)
        water_minus.setImageResource(waterMinusDrawable)
        water_plus.setImageResource(waterPlusDrawable)

    }

    companion object {}


}
