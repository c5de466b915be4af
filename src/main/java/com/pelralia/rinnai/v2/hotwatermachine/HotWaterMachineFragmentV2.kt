/*
 * Shows and controls one water heater's detail screen. The device model's LiveData drives a
 * renderer that draws power, temperature, mode, burning, eco and reservation state, and user input
 * from the power button, temperature seek bar and plus/minus buttons goes back through the same
 * model. A bottom sheet hosts a child panel fragment. While the sheet is expanded, a quarter-scale
 * snapshot of the main panel is blurred on a worker thread and handed to a HoleDrawable behind the
 * sheet. Temperature is kept as a seek-bar index, (integer part − low) × stride, plus 1 for a half
 * degree, and the observer, seek callbacks and buttons all rely on that mapping. Some products
 * also get a first-run guide, a bath-mode screen opened from a device sign, and reservation
 * schedules saved from a picker result.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.android.example.rsmigration.RenderEffectImageProcessor
import com.android.example.rsmigration.RenderScriptImageProcessor
import com.pelralia.rinnai.blur.ImageProcessor
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.BathModeUser
import com.pelralia.rinnai.furnace.databinding.V2HotmachineDetailBinding
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.executeWithDefault
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.v2.widget.TemperatureSeekBase
import com.pelralia.rinnai.webview.heating.fromTimeArray
import com.pelralia.xingxing.uikit.util.singleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.v2_hotmachine_detail.*

class HotWaterMachineFragmentV2 : DeviceFragment<HotWaterMachineModel>() {
    // Set once the bath-mode role request has been sent from the model observer, so later model
    // updates do not send another one; onResume clears it.
    var bathRequest = false

    // Limits the reservation-time sync in the model observer to one sReversationTimeE75 call per
    // resume; onResume clears it.
    private var firstEnterView = false

    // Kept so onBackPressed can collapse the sheet; assigned in onViewCreated.
    private var mBehavior: BottomSheetBehavior<out View>? = null
    // The most recently started blur thread. Older threads compare themselves with it under mLock
    // and exit, so only the newest snapshot gets blurred.
    private var mLatestThread: Thread? = null

    // Multiplier applied to the parsed bath water injection value before it goes to
    // BathModeActivity.
    val waterUnit = 1

    // Created on first access: a RenderEffect processor on Android S and later, otherwise a
    // RenderScript one built from the activity. That means the first access needs the fragment
    // attached.
    private val imageProcessor: ImageProcessor by lazy {
        return@lazy if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectImageProcessor()
        } else {
            RenderScriptImageProcessor(requireActivity(), true)
        }
    }

    // Hold the image resource each button currently shows. The click handlers compare against the
    // enabled ids and ignore taps while a button shows its disabled image, so these must be kept
    // current by updatePlushAndMinus.
    private var minusDrawable = R.drawable.ic_minus
    private var plusDrawable = R.drawable.ic_plus
    // Serializes blur threads so that one configure, blur and cleanup sequence on the shared
    // processor runs at a time.
    private val mLock = Any()
    // The first afterChanged call neither sends a temperature nor shows the warning dialog; every
    // afterChanged call clears this at its end.
    private var isFirstTime = true

    // The concrete model class comes from the "model" argument as a Class object. The cast is
    // unchecked, so that argument must name a HotWaterMachineModel subclass.
    override fun createModel(provider: ViewModelProvider): HotWaterMachineModel {
        return provider.get(requireArguments().getSerializable("model") as Class<out HotWaterMachineModel>)
    }

    // Draws a quarter-size snapshot of the main panel and blurs it on a worker thread.
    private fun doBlur(holeDrawable: HoleDrawable) {
        // Integer division by 4: a 1080×1920 panel gives a 270×480 bitmap. The panel must be laid
        // out at least 4 px each way, because createBitmap rejects zero sizes.
        val bitmap = Bitmap.createBitmap(
            main_panel.width / 4,
            main_panel.height / 4, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // White is filled first so transparent parts of the panel are blurred against white and
        // not transparent black.
        canvas.drawColor(Color.WHITE)
        // The scale lets a full-size draw of main_panel fit the quarter-size bitmap.
        canvas.scale(0.25F, 0.25F)
        main_panel.draw(canvas)
        // A translucent light gray wash is laid over the snapshot before it is blurred.
        canvas.drawColor(Color.parseColor("#66F5F5F5"))
        // The snapshot is drawn above on the calling UI thread, because View.draw belongs there;
        // only the blur runs on this worker.
        Thread {
            synchronized(mLock) {
                // Another thread started after this one. Let the other thread
                // finish instead of this one.
                if (mLatestThread !== Thread.currentThread()) return@Thread

                // The configure, blur and cleanup calls all happen inside the lock, so another
                // thread cannot reconfigure the processor partway through.
                imageProcessor.configureInputAndOutput(bitmap, 1)
                val output = imageProcessor.blur(8f, 0)
                imageProcessor.cleanup()

                // This transfers ownership of 'output' to UI thread.
                activity?.runOnUiThread {
                    // The panel size is read again on the UI thread, so the scaled result matches
                    // the panel's size at that moment even if layout changed during the blur.
                    val destWidth = main_panel.width
                    val destHeight = main_panel.height
                    val dest = Bitmap.createScaledBitmap(output, destWidth, destHeight, true)

                    // Invalidating the drawable makes blur_bkg, whose background it is, redraw
                    // with the new image.
                    holeDrawable.setBluredBitmap(dest)
                    holeDrawable.invalidateSelf()
                }
            }
        }
            .also {
                // Recorded before start, so the new thread finds itself as latest when it gets the
                // lock, while any earlier thread still waiting finds a mismatch and returns.
                mLatestThread = it
            }
            .start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases processor resources. If no blur ever ran, this access is what creates the lazy
        // processor.
        imageProcessor.cleanup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the root of the binding is kept; the views are then reached through the synthetic
        // properties.
        return V2HotmachineDetailBinding.inflate(inflater).root
    }

    //哪种情况，去报警
    private fun highTemperatureReminderAlterView(temperature: String): Boolean {
        // If the current setting is already at or above 48, the warning applies only when raising
        // above it; otherwise it applies when the target is 48 or more. Examples: current 50,
        // target 49 gives false and target 52 gives true; current 45, target 48 gives true. The
        // string must parse as an integer.
        if (deviceModel.temperatureIntPart() >= 48) {
            return temperature.toInt() > deviceModel.temperatureIntPart()
        }
        return (temperature.toInt() >= 48)
    }

    // The interceptor's touch listener consumes events without calling performClick.
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bath icon is hidden just below and shown again by the model observer only for
        // E89-shadow products.
        val bathIcon = view.findViewById<ImageView>(R.id.icon_low)
        // The status bar and toolbar are made transparent, and the host frame is given the page
        // background drawn from the top, so that background shows behind this fragment.
        activity?.window?.statusBarColor = Color.TRANSPARENT
        activity?.findViewById<View>(R.id.toolbar)?.setBackgroundColor(Color.TRANSPARENT)
        activity?.findViewById<ImageView>(R.id.frame)?.let {
            it.setImageResource(R.drawable.v2_page_bg)
            it.scaleType = ImageView.ScaleType.FIT_START
        }
        val guideStub = activity?.findViewById<ViewStub>(R.id.guide_stub)
        // A missing extra gives ""; when dt has no PRODUCT_ALL entry, product is null and the
        // guide is skipped.
        val dt = activity?.intent?.getStringExtra("dt") ?: ""
        val product = PRODUCT_ALL[dt]
        // The guide appears only for E51- or E65-shadow products and only while the "<dt>_guide"
        // preference is still true, which it is by default.
        if ((product?.shadowClassId == Product.E51.classId || product?.shadowClassId == Product.E65.classId) && Preference.prefs.getBoolean("${dt}_guide", true)) {
            guideStub?.inflate()?.run {
                // An empty click listener makes the overlay consume taps, so views beneath it are
                // not pressed.
                setOnClickListener { }
                val step1Back1 = findViewById<View>(R.id.step1_back1)
                val step1Back2 = findViewById<View>(R.id.step1_back2)
                val step2Back1 = findViewById<View>(R.id.step2_back1)
                val step2Back2 = findViewById<View>(R.id.step2_back2)
                val step2Bkg = findViewById<ImageView>(R.id.step2_bkg)
                val step3Back1 = findViewById<View>(R.id.step3_back1)
                // The step-two image is chosen by the raw dt, not by the shadow id. E51, U53, E42
                // and E61 share one image, CRQ2 has its own, and all others use the E65 image.
                when (dt) {
                    Product.E51.classId -> step2Bkg.setImageResource(R.drawable.guide_step2_e51)
                    Product.U53.classId -> step2Bkg.setImageResource(R.drawable.guide_step2_e51)
                    Product.E42.classId -> step2Bkg.setImageResource(R.drawable.guide_step2_e51)
                    Product.E61.classId -> step2Bkg.setImageResource(R.drawable.guide_step2_e51)
                    Product.E51_CRQ2.classId -> step2Bkg.setImageResource(R.drawable.guide_step2_crq2)
                    else -> {
                        step2Bkg.setImageResource(R.drawable.guide_step2_e65)
                    }
                }
                step1Back1.visibility = View.VISIBLE
                step1Back2.visibility = View.VISIBLE
                // Both next_page1 (skip) and next_page2 (go to step two) record the guide as seen.
                // Steps three to five only change visibility, so the guide is never shown again
                // once the user leaves step one.
                findViewById<View>(R.id.next_page1).setOnClickListener {
                    Preference.prefs.edit().putBoolean("${dt}_guide", false).apply()
                    visibility = View.GONE
                }
                findViewById<View>(R.id.next_page2).setOnClickListener {
                    Preference.prefs.edit().putBoolean("${dt}_guide", false).apply()
                    step1Back1.visibility = View.INVISIBLE
                    step1Back2.visibility = View.INVISIBLE
                    step2Back1.visibility = View.VISIBLE
                    step2Back2.visibility = View.VISIBLE
                }
                findViewById<View>(R.id.next_page3).setOnClickListener { visibility = View.GONE }
                findViewById<View>(R.id.next_page4).setOnClickListener {
                    step2Back1.visibility = View.INVISIBLE
                    step2Back2.visibility = View.INVISIBLE
                    step2Bkg.visibility = View.VISIBLE
                    step3Back1.visibility = View.VISIBLE
                }
                findViewById<View>(R.id.next_page5).setOnClickListener { visibility = View.GONE }
            }
        }
        // CRQ2 uses a different icon in the eco slot.
        if (dt == Product.E51_CRQ2.classId) {
            icon_eco.setImageResource(R.drawable.v2_ic_set_hot_water_low)
        }
        bathIcon.visibility = View.GONE
        // behavior_holder's layout params must carry a BottomSheetBehavior, or from throws.
        val behavior = BottomSheetBehavior.from(behavior_holder)
        mBehavior = behavior
        val holeDrawable = HoleDrawable()
        // Subtracted from the hole offset in onSlide, so the hole starts a little above the
        // collapsed sheet's top.
        val offsetPadding = view.resources.getDimension(R.dimen.v2_home_panel_offset).toInt()
        // A touch-down while the sheet is expanded collapses it and consumes the event. Any other
        // touch passes through to the views below.
        interceptor.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    true
                } else {
                    false
                }
            }
            false
        }
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // The previous slide offset; a smaller new value means the sheet is moving toward
            // collapsed.
            private var previousOffset = 0F
            private val evaluator = ArgbEvaluator()

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Above 0.2 the seek bar is locked and one blur starts at the moment it becomes
                // locked; the controllable check keeps later onSlide calls from starting more
                // blurs. At 0.2 or below, control comes back.
                if (slideOffset > 0.2f) {
                    if (tseeker.controllable) {
                        tseeker.setControllable(false)
                        doBlur(holeDrawable)
                    }
                } else {
                    tseeker?.setControllable(true)
                }
                // While the sheet moves toward collapsed below 0.8, any fragment the panel pushed
                // onto the child back stack is popped.
                if (slideOffset < previousOffset && slideOffset < 0.8f) {
                    if (childFragmentManager.backStackEntryCount > 0) {
                        childFragmentManager.popBackStack()
                    }
                }
                // Blends from white at 0 to translucent gray at 1; each channel moves linearly
                // with slideOffset.
                val c = evaluator.evaluate(slideOffset, Color.WHITE, 0xBBF5F5F5.toInt()) as Int
                gray_bkg.setBackgroundColor(c)
                // The shadow fades out as the sheet expands and is fully opaque when collapsed.
                bottom_shadow.alpha = (1.0f - slideOffset)
                // The hole's top follows the sheet. Example: peek 300, padding 20, blur_bkg height
                // 1500 and offset 0.5 give 280 + 600 = 880.
                holeDrawable.offset(
                    behavior.peekHeight - offsetPadding +
                            ((blur_bkg.height - behavior.peekHeight) * slideOffset).toInt()
                )
                previousOffset = slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })

        power.setOnClickListener {
            singleClick {
                // Power toggles only when the device is online and has no error, or has an error
                // whose isControl is true. Otherwise a toast explains why.
                val error = deviceModel.error()
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                } else if (error != null && !error.isControl) {
                    Toast.makeText(requireContext(), "故障状态不能操作", Toast.LENGTH_SHORT).show()
                } else {
                    deviceModel.switchPower()
                }
            }
        }

        tseeker.setCallback(object : TemperatureSeekBase.IndexChangedCallback {
            // Time of the last burning warning, used to show that toast at most once every 3
            // seconds.
            private var lastToast = 0L

            // Returns whether the seek bar may accept this index. Rejected indexes leave the bar
            // where it was.
            override fun beforeChanged(index: Int): Boolean {
                val stride = deviceModel.temperatureStride()
                val temp = deviceModel.temperatureIntPart()
                // Index of the current device setting, by the same formula the observer uses.
                // Example: low 35, stride 2 and setting 40.5 give (40 − 35) × 2 + 1 = 11.
                val temperatureReal =
                    (temp - deviceModel.temperatureLow()) * stride + (if (deviceModel.temperatureFractionPart() == 0) 0 else 1)
                val temperatureBurningmax =
                    (deviceModel.temperatureHigh() - deviceModel.temperatureLow()) * stride
                val temperatureStep48 = (48 - deviceModel.temperatureLow()) * stride
                val isBurning = deviceModel.isBurningOn()

                // Above the top index, the bar is snapped to the top and the move is rejected.
                // Example: low 35, high 60, stride 2 give a top index of 50.
                if (index > temperatureBurningmax) {
                    tseeker.index = temperatureBurningmax
                    return false
                }

                // While burning, a move at or above the 48℃ index and above the current setting
                // only raises a toast here; the move itself is not rejected.
                if (isBurning && index >= temperatureStep48 && index > temperatureReal) {
                    val now = System.currentTimeMillis()
                    if (now - lastToast > 3000L) {
                        Toast.makeText(
                            context, "燃烧中，设定温大于48℃时候，无法上调温度。",
                            Toast.LENGTH_SHORT
                        ).show()
                        lastToast = now
                    }
                }
                // With a stride above 1, half steps are allowed only up to the 48℃ index, and
                // above it only multiples of the stride, meaning whole degrees, are accepted.
                // Example: low 35, stride 2 puts 48℃ at index 26; 27 is rejected and 28 accepted.
                if (stride == 1) {
                    return true
                } else {
                    if (index <= temperatureStep48) {
                        return true
                    } else {
                        return index % stride == 0
                    }
                }
            }

            // Turns the index back into whole degrees above rangeMin (ref1) and a remainder (ref).
            // Example: stride 2, rangeMin 35, index 11 gives ref1 5 and ref 1, shown as 40.5.
            override fun afterChanged(index: Int) {
                val stride = deviceModel.temperatureStride()
                var ref = index % stride
                var ref1 = index / stride

                when {
                    deviceModel.isPowerOn() && deviceModel.isOnline() -> {
                        var value: String
                        var fraction = ""
                        if (stride == 1) {
                            // With stride 1, fraction stays empty; the observer also hides the
                            // fraction view in that case.
                            value = "${tseeker.rangeMin + ref1}"
                        } else {
                            if (ref == 0) {
                                value = "${tseeker.rangeMin + ref1}"
                                fraction = ".0"
                            } else {
                                value = "${tseeker.rangeMin + ref1}"
                                // For a half step, ref becomes 5 (0 for a whole step) and is
                                // passed as setTemperature's second argument.
                                ref = 5
                                fraction = ".5"
                            }
                        }
                        // For E89 and R66G, value is a whole number, so "at or below 33.5" means
                        // 33 or less, and those values show as 32.0. Values of 34 show as 35.0,
                        // with ref1 3 so that rangeMin 32 + 3 sends 35.
                        if (deviceModel.classId == Product.E89.classId || deviceModel.classId == Product.R66G.classId) {
                            if (value.toFloat() <= 33.5) {
                                ref = 0
                                ref1 = 0
                                value = "32"
                                fraction = ".0"
                            }
                            if (value.toFloat() < 35 && value.toFloat() > 33.5) {
                                ref1 = 3
                                value = "35"
                                fraction = ".0"
                            }
                            // For discrete changes after the first call, the bar itself is moved
                            // too: to index 0 for 32, or, with rangeMin 32, to index 6, which is
                            // 35 at stride 2.
                            if (tseeker.touchMove.not() && !isFirstTime) {
                                if (value.toFloat() <= 33.5) {
                                    ref1 = 0
                                    tseeker.index = 0
                                }
                                if (value.toFloat() <= 35 && ref == 0 && value.toFloat() > 33.5 && tseeker.rangeMin == 32) {
                                    ref1 = 3
                                    tseeker.index = 6
                                }
                            }
                        }
                        // The shown value can differ from the raw index when the E89/R66G snapping
                        // above applied.
                        show_temperature.text = value
                        temperature_fraction.text = fraction
                    }
                    else -> {
                        show_temperature.text = "- -"
                        temperature_fraction.text = ""
                    }
                }
                // Refreshes the plus/minus enabled state for the new index.
                updatePlushAndMinus()
                //MARK: 这边需要 alert 确认
                if (tseeker.touchMove.not() && !isFirstTime) {
                    // Targets covered by highTemperatureReminderAlterView need confirmation. The
                    // positive button (-1) sends the setting, and the negative button (-2) reposts
                    // the current model, so the observer puts the bar back at the device's
                    // setting.
                    if (highTemperatureReminderAlterView("${tseeker.rangeMin + ref1}")) {
                        var msg = "是否确认调整到"
                        msg += "${tseeker.rangeMin + ref1}"
                        msg += "℃？"
                        msg += "\n\n注意：调整至高温可能会导致烫伤，请谨慎！"
                        showV2AlertDialog(
                            requireActivity(),
                            "高温提醒",
                            "确定",
                            "取消",
                            msg,
                            10,
                            DialogInterface.OnClickListener { dialog, which ->
                                if (which == -1) {
                                    deviceModel.setTemperature(tseeker.rangeMin + ref1, ref)
                                }
                                if (which == -2) {
                                    deviceModel.model.postValue(deviceModel.model.value)
                                }
                                dialog.dismiss()
                            })
                    } else {
                        deviceModel.setTemperature(tseeker.rangeMin + ref1, ref)
                    }

                }
                isFirstTime = false
            }

        })

        // Tapping the drag handle toggles the sheet between expanded and collapsed.
        drag.setOnClickListener {
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Clearing touchMove makes afterChanged treat the resulting index change as discrete and
        // send it. Taps are ignored while plus shows its disabled image.
        temperature_plus.setOnClickListener {
            tseeker.touchMove = false
            if (plusDrawable != R.drawable.ic_plus) return@setOnClickListener
            val idx = if (tseeker.rangeStride == 1) {
                tseeker.index + 1
            } else {
                // baseIndex is the 48℃ index. Below it, plus moves one index (a half degree at
                // stride 2); at or above it, plus jumps to the next whole degree. Example:
                // rangeMin 35, stride 2 gives baseIndex 26; index 26 becomes 28, and 27 becomes
                // 28.
                val baseIndex = (48 - tseeker.rangeMin) * tseeker.rangeStride
                if (tseeker.index < baseIndex) {
                    tseeker.index + 1
                } else {
                    // Above 48℃ the index moves to the next multiple of the stride.
                    val residual = (tseeker.index - baseIndex) % tseeker.rangeStride
                    if (residual == 0) {
                        tseeker.index + tseeker.rangeStride
                    } else {
                        tseeker.index + (tseeker.rangeStride - residual)
                    }
                }
            }
            // An index beyond rangeCnt is ignored and the bar is left unchanged.
            if (idx <= tseeker.rangeCnt) {
                tseeker.index = idx
                // For E89 and R66G below 35, indexes 1 to 5 are skipped and the bar goes straight
                // to 6.
                if (deviceModel.classId == Product.E89.classId || deviceModel.classId == Product.R66G.classId) {
                    if (deviceModel.temperatureIntPart() < 35 && idx > 0 && idx < 6) {
                        tseeker.index = 6
                    }
                }
            }
        }
        // Mirrors plus. Example with baseIndex 26: index 28 becomes 26 and 29 becomes 28; at or
        // below 26, minus moves one index.
        temperature_minus.setOnClickListener {
            tseeker.touchMove = false
            if (minusDrawable != R.drawable.ic_minus) return@setOnClickListener
            val idx = if (tseeker.rangeStride == 1) {
                tseeker.index - 1
            } else {
                val baseIndex = (48 - tseeker.rangeMin) * tseeker.rangeStride
                if (tseeker.index > baseIndex) {
                    // Above 48℃ the index moves to the previous multiple of the stride.
                    val residual = (tseeker.index - baseIndex) % tseeker.rangeStride
                    if (residual == 0) {
                        tseeker.index - tseeker.rangeStride
                    } else {
                        tseeker.index - residual
                    }
                } else {
                    tseeker.index - 1
                }
            }
            // A negative index is ignored.
            if (idx >= 0) {
                tseeker.index = idx
                if (deviceModel.classId == Product.E89.classId || deviceModel.classId == Product.R66G.classId) {
                    // For E89 and R66G at or below 35, any target of 5 or less drops to index 0.
                    if (deviceModel.temperatureIntPart() <= 35 && idx <= 5) {
                        tseeker.index = 0
                    }
                }
            }
        }
        // Tapping the state area shows error details only when an error exists.
        state_layout.setOnClickListener {
            val error = deviceModel.error()
            if (error == null) return@setOnClickListener
            else showError(error)
        }

        // The classId argument picks a style number for the child panel; products not listed get
        // style 1.
        val model = requireArguments().getSerializable("model")
        val classId = requireArguments().getString("classId")
        val style = if (Product.E65.classId == classId || Product.E66G.classId == classId) {
            2
        } else if (Product.E51_CRQ2.classId == classId) {
            3
        } else if (Product.E75.classId == classId || Product.R66G.classId == classId) {
            4
        } else if (Product.E89.classId == classId) {
            5
        } else if (Product.GS87r.classId == classId || Product.GC67r.classId == classId || Product.GD77r.classId == classId) {
            6
        } else {
            1
        }
        // The child panel goes into bottom_holder with the sheet behavior, the chosen style and
        // the same "model" class argument.
        childFragmentManager.beginTransaction()
            .add(R.id.bottom_holder, HotWaterMachinePanel1Fragment().apply {
                mBehavior = behavior
                setStyle(style)
                arguments = Bundle().apply {
                    putSerializable("model", model)
                }
            })
            .commit()
        // onSlide and doBlur update this drawable as the sheet moves and new blurs finish.
        blur_bkg.background = holeDrawable

        // Five mode icons, each mutated before tinting so the tint does not reach other users of
        // the same drawable. Their order, like the gray list's, must match the temperatureMode()
        // index used by the observer.
        val moreDrawable = listOf(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_normal) as Drawable,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_eco) as Drawable,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_comfortable) as Drawable,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_active) as Drawable,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_frost) as Drawable
        ).map {
            val mutated = it.mutate()
            mutated.setTint(0xFF1FDBD0.toInt())
            mutated
        }
        val grayMoreDrawable = listOf(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_normal_gray),
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_eco_gray),
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_comfortable_gray),
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_active_gray),
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_mode_frost_gray)
        )
        // Indexed by cycleMode() when the water cycle is on.
        val cycleModeString = resources.getStringArray(R.array.cycle_modes)

        // A single Runnable instance, so removeCallbacks can cancel a blur that is already queued.
        val updateBlur = Runnable { doBlur(holeDrawable) }
        // If busy stays true for 10 seconds, a timeout toast is shown and the current model is
        // reposted to redraw from the last known state.
        val postStateRunnable = Runnable {
            activity?.let {
                Toast.makeText(it, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }
        // Every busy change first cancels the pending timeout; true restarts the 10-second timer
        // and false hides the loading overlay.
        deviceModel.busy.observe(viewLifecycleOwner, {
            view.removeCallbacks(postStateRunnable)
            if (it) {
                loading_layout.visibility = View.VISIBLE
                view.postDelayed(postStateRunnable, 10000L)
            } else {
                loading_layout.visibility = View.INVISIBLE
            }
        })
        // Runs on every model change and redraws the whole panel; it returns early once the
        // fragment is detached.
        deviceModel.model.observe(viewLifecycleOwner, { model ->
            if (activity == null) {
                return@observe
            }
            refreshWeather(model.id)
            (requireActivity() as BaseActivityV2).setTitle(model.name)
            // For E75-family products with an active reservation mode, the stored schedule slice
            // is compared with the device's reservation time.
            if ((model.classID == Product.E75.classId || model.classID == Product.E89.classId || model.classID == Product.R66G.classId || model.classID == Product.GS87r.classId || model.classID == Product.GC67r.classId || model.classID == Product.GD77r.classId)
                && deviceModel.hotWaterReservationModeE75() > 0) {
                // The schedule holds 24 entries per reservation mode, and the mode number is
                // 1-based. Example: mode 2 uses entries 24..47. Mode 0 (no reservation) has none.
                val boolArray: BooleanArray =
                    deviceModel.getScheduleInfoE75().scheduleTime.slice((deviceModel.hotWaterReservationModeE75() - 1) * 24..deviceModel.hotWaterReservationModeE75() * 24 - 1).toBooleanArray()
                // Both sides are lowercased, so case alone does not count as a difference; a null
                // device time always counts as different.
                val time = deviceModel.getReversationTimeE75(boolArray).lowercase()
                val ocTime = deviceModel.hotWaterReservationTime()?.lowercase()
                if (time != ocTime && !firstEnterView) {
                    firstEnterView = true
                    deviceModel.sReversationTimeE75(boolArray)
                }
            }
            val online = deviceModel.isOnline()
            val powerOn = deviceModel.isPowerOn()
            val error = deviceModel.error()
            // Only an error whose isControl is false disables the controls.
            val enabled = if (error != null && !error.isControl) {
                false
            } else {
                true
            }
            // Gray icons are used when the device is off, offline or disabled.
            val modes = when {
                !powerOn -> {
                    grayMoreDrawable
                }
                enabled && online -> moreDrawable
                else -> grayMoreDrawable
            }

            // The seek bar works only when the device is enabled, online and on.
            tseeker.isEnabled = enabled && online && powerOn
            // isEnabled is reset to true on each pass, so a device that recovers gets its power
            // button back; offline or a blocking error then overrides it with the disabled image.
            power.setImageResource(if (online && powerOn) R.drawable.v2_panel_check_on else R.drawable.v2_panel_check_off)
            power.isEnabled = true
            if (!online) {
                power.isEnabled = false
                power.setImageResource(R.drawable.v2_panel_check_disabled)
            } else if (error != null && !error.isControl) {
                power.isEnabled = false
                power.setImageResource(R.drawable.v2_panel_check_disabled)
            }
            power_label.text = when {
                powerOn -> "ON"
                else -> "OFF"
            }
            //MARK: 如果这，为整数温度的时候，就不会显示.5 | .0 之类的
            var temperature = "${deviceModel.temperatureIntPart()}"


            // The fraction view is hidden for stride 1.
            temperature_fraction.visibility = if (deviceModel.temperatureStride() == 1) View.GONE else View.VISIBLE
            when {
                deviceModel.isPowerOn() && deviceModel.isOnline() -> {
                    show_temperature.text = temperature
                    temperature_fraction.text = if (deviceModel.temperatureFractionPart() == 0) ".0" else ".5"
                }
                else -> {
                    show_temperature.text = "- -"
                    temperature_fraction.text = ""
                }
            }
            // temperatureMode() must be 0 to 4 to index the five icons.
            icon_mode.setImageDrawable(modes[deviceModel.temperatureMode()])
            // `error?.isControl != false` is true both with no error and with a controllable
            // error, so only blocking errors gray the icon.
            icon_burning.setColorFilter(
                when {
                    deviceModel.isBurningOn() && powerOn && online && error?.isControl != false -> 0xFF1FDBD0.toInt()
                    else -> 0xFFD5DAE1.toInt()
                }
            )
            icon_eco.setColorFilter(
                when {
                    deviceModel.isEcoModeOn() && powerOn && online && error?.isControl != false -> 0xFF1FDBD0.toInt()
                    else -> 0xFFD5DAE1.toInt()
                }
            )

            //MARK: For  E51
            if (PRODUCT_ALL[model.classID]?.shadowClassId == Product.E51.classId) {
                icon_reservation.visibility = View.VISIBLE
                icon_reservation.setColorFilter(
                    when {
                        deviceModel.isWaterCycleReservationOn() && powerOn && online && error?.isControl != false -> 0xFF1FDBD0.toInt()
                        else -> 0xFFD5DAE1.toInt()
                    }
                )

            } else if (PRODUCT_ALL[model.classID]?.shadowClassId == Product.E75.classId ||
                PRODUCT_ALL[model.classID]?.shadowClassId == Product.E89.classId || PRODUCT_ALL[model.classID]?.shadowClassId == Product.GC67r.classId || PRODUCT_ALL[model.classID]?.shadowClassId == Product.R66G.classId
            ) {
                // E75-family products read reservation state from the E75-specific method.
                icon_reservation.visibility = View.VISIBLE
                icon_reservation.setColorFilter(
                    when {
                        deviceModel.isWaterCycleReservationOnE75() && powerOn && online && error?.isControl != false -> 0xFF1FDBD0.toInt()
                        else -> 0xFFD5DAE1.toInt()
                    }
                )
                // The bath icon is lit only at 32℃ with the device on, online and not blocked by
                // an error.
                if (PRODUCT_ALL[model.classID]?.shadowClassId == Product.E89.classId) {
                    bathIcon.visibility = View.VISIBLE
                    if (deviceModel.temperatureIntPart() == 32 && powerOn && online && error?.isControl != false) {
                        bathIcon.setImageResource(R.drawable.ic_bath_mode)
                    } else {
                        bathIcon.setImageResource(R.drawable.ic_bath_mode_gray)
                    }
                }
            } else {
                icon_reservation.visibility = View.GONE
            }

            // Default colors are restored on every pass before the state branch overrides them;
            // otherwise red or gray from an earlier state would remain.
            state_label.setTextColor(0xFF2F3E5B.toInt())
            state_indicator.setBackgroundColor(0xFF1FDBD0.toInt())
            show_temperature.setTextColor(0xFF2F3E5B.toInt())
            temperature_fraction.setTextColor(0xFF2F3E5B.toInt())
            temperature_unit.setTextColor(0xFF2F3E5B.toInt())
            question.visibility = View.GONE
            // Label priority is offline, then off, then a controllable error (red, with its
            // content), then cycle mode name, anti-freeze, running; a blocking error shows red
            // with a grayed temperature.
            when {
                !online -> {
                    state_label.text = "离线"
                    show_temperature.setTextColor(0xFFD5DAE1.toInt())
                    temperature_fraction.setTextColor(0xFFD5DAE1.toInt())
                    temperature_unit.setTextColor(0xFFD5DAE1.toInt())
                    state_indicator.setBackgroundColor(0xFFD5DAE1.toInt())
                }
                !powerOn -> {
                    state_label.text = "关机"
                    show_temperature.setTextColor(0xFFD5DAE1.toInt())
                    temperature_fraction.setTextColor(0xFFD5DAE1.toInt())
                    temperature_unit.setTextColor(0xFFD5DAE1.toInt())
                    state_indicator.setBackgroundColor(0xFFD5DAE1.toInt())
                }
                else -> {
                    if (enabled) {
                        if (error != null && error.isControl) {
                            state_label.setTextColor(0xFFFF423B.toInt())
                            state_indicator.setBackgroundColor(0xFFFF423B.toInt())
                            state_label.text = error.content ?: "故障"
                            question.visibility = View.VISIBLE
                        } else {
                            if (deviceModel.isWaterCycleOn()) {
                                state_label.text = cycleModeString[deviceModel.cycleMode()]
                            } else if (deviceModel.isFrozenOn()) {
                                state_label.text = "防冻运行中"
                            } else {
                                state_label.text = "运行中"
                            }

                        }
                    } else {
                        state_label.setTextColor(0xFFFF423B.toInt())
                        state_indicator.setBackgroundColor(0xFFFF423B.toInt())
                        show_temperature.setTextColor(0xFFD5DAE1.toInt())
                        temperature_fraction.setTextColor(0xFFD5DAE1.toInt())
                        temperature_unit.setTextColor(0xFFD5DAE1.toInt())
                        state_label.text = error?.content ?: "故障"
                        question.visibility = View.VISIBLE
                    }
                }
            }
            // setRange runs before the index is assigned, so the new index is read in the current
            // range.
            updatePlushAndMinus()
            tseeker.setRange(
                deviceModel.temperatureLow(),
                deviceModel.temperatureHigh(),
                deviceModel.temperatureStride()
            )
            // Same formula as temperatureReal in beforeChanged. Example: low 35, stride 2 and
            // setting 40.5 give index 11.
            tseeker.index =
                (deviceModel.temperatureIntPart() - deviceModel.temperatureLow()) * deviceModel.temperatureStride() +
                        if (deviceModel.temperatureFractionPart() == 0) 0 else 1
            // While the sheet is expanded, each update queues a fresh blur; removing the old
            // posting first keeps a single pending blur.
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                view.removeCallbacks(updateBlur)
                view.post(updateBlur)
            }
            val sign = deviceModel.hotWaterUseableSign()
            // A sign of 0x2A or more, other than 0x2D, fetches the bath roles once per resume and
            // then opens BathModeActivity.
            if (sign >= 0x2A && sign != 0x2D && !bathRequest) {
                bathRequest = true
                val observable = deviceService.bathModeRoles(deviceModel.getDeviceId())
                observable.executeWithDefault(requireContext()) {
                    val bathUsers = BathModeUser()
                    bathUsers.selected = 0
                    // The selected index defaults to 0 and takes the index of any role with
                    // isSelected true. roleName, roleSn and roleId must be present, or `!!`
                    // throws.
                    it?.forEachIndexed { index, map ->
                        val bathModeUsers = bathUsers.users
                        val bathMap = HashMap<String, Any>()
                        if (map["isSelected"] == true) {
                            bathUsers.selected = index
                        }
                        bathMap["roleName"] = map["roleName"]!!
                        bathMap["roleSn"] = map["roleSn"]!!
                        bathMap["roleId"] = map["roleId"]!!
                        // The hex string is left-padded to 4 characters; the first two hex digits
                        // × 10 plus the last two give the value. Example: "1E05" gives 30 × 10 + 5
                        // = 305, and "A" becomes "000A", giving 10.
                        bathMap["hotWaterTempSetting"] =
                            (map["hotWaterTempSetting"] as String).padStart(4, '0').let {
                                ((it.substring(0, 2).toInt(16)) * 10 + (it.substring(2, 4).toInt(16)))
                            }
                        // Parsed as hex, with 0 for text that is not hex. Example: "C8" gives 200
                        // × waterUnit.
                        bathMap["bathWaterInjectionSetting"] =
                            ((map["bathWaterInjectionSetting"] as String).toIntOrNull(16)
                                ?: 0) * waterUnit
                        bathModeUsers.add(bathMap)
                    }
                    requireActivity()
                    activity?.let {
                        val intent = Intent(activity, BathModeActivity::class.java).apply {
                            putExtra("mac", deviceModel.mac)
                            putExtra("sign", deviceModel.hotWaterUseableSign())
                            putExtra("selected", bathUsers.selected)
                            putExtra("users", bathUsers.users)
                            putExtra("classID", deviceModel.classId)
                        }
                        it.startActivity(intent)
                    }
                }
            }
            // Error types "1" and "2" are padded to two digits; all others pass unchanged.
            val erType = when {
                model.errorType == "1" -> "01"
                model.errorType == "2" -> "02"
                else -> model.errorType
            }

            handleError(model.errorCode, erType)
        })
    }

    // Clears the one-shot flags so that returning to the screen can fetch bath roles and sync the
    // reservation time again.
    override fun onResume() {
        super.onResume()
        bathRequest = false
        firstEnterView = false
    }

    // Handles the reservation picker result. A missing time array returns without saving. The
    // picker index is 0-based and the saved mode is idx + 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (deviceModel.classId == Product.E75.classId || deviceModel.classId == Product.E89.classId || deviceModel.classId == Product.R66G.classId || deviceModel.classId == Product.GS87r.classId || deviceModel.classId == Product.GC67r.classId || deviceModel.classId == Product.GD77r.classId) {
            if (requestCode == ReservationSelectorActivity.SELECT_TIME_REQUEST) {
                val idx = data?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, 0) ?: 0
                val timeArray = data?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY) ?: return
                if (resultCode == Activity.RESULT_OK) {
                    deviceModel.saveScheduleInfoE75(
                        deviceModel.isWaterCycleReservationOnE75(),
                        idx + 1,
                        timeArray
                    )
                    // Takes the 24 entries for the chosen mode. Example: idx 1 gives entries 24 to
                    // 47, the same slice the observer reads for mode 2.
                    val oldTime = timeArray.toTypedArray().slice((idx) * 24..(idx + 1) * 24 - 1).toBooleanArray()
                    val ocTime = deviceModel.hotWaterReservationTime()?.lowercase()
                    // The reservation time is sent only when the chosen day differs from the
                    // device's time.
                    if ("${oldTime.fromTimeArray()}".lowercase() != ocTime) {
                        deviceModel.sReversationTimeE75(oldTime)
                    }
                }
            }
        } else {
            if (requestCode == ReservationSelectorActivity.SELECT_TIME_REQUEST) {
                val idx = data?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX, 0) ?: 0
                val timeArray = data?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY) ?: return
                if (resultCode == Activity.RESULT_OK) {
                    deviceModel.saveScheduleInfo(
                        deviceModel.isWaterCycleReservationOn(),
                        idx + 1,
                        timeArray
                    )
                }
            }
        }
    }

    // Errors are not shown while the bath sign meets the same test that opens the bath-mode
    // screen.
    override fun handleError(er: String, erType: String) {
        val sign = deviceModel.hotWaterUseableSign()
        if (sign >= 0x2A && sign != 0x2D) {
            return
        }
        super.handleError(er, erType)
    }

    // Sets the button images from the device state and the seek bar's current index. A blocking
    // error, or a device that is off or offline, disables both buttons.
    fun updatePlushAndMinus() {
        val error = deviceModel.error()
        var highTemperatureMax = 0
        val stride = deviceModel.temperatureStride()
        when {
            error != null && !error.isControl -> {
                minusDrawable = R.drawable.ic_minus_disabled
                plusDrawable = R.drawable.ic_plus_disabled
            }
            deviceModel.isPowerOn() && deviceModel.isOnline() -> {

                minusDrawable = when {
                    // Minus is enabled at any index above 0.
                    tseeker.index != 0 -> R.drawable.ic_minus
                    else -> R.drawable.ic_minus_disabled
                }
                (deviceModel.temperatureHigh() - deviceModel.temperatureLow()).let {
                    // While burning, the upper limit is 48℃.
                    when {
                        // Example: low 35, high 60, stride 2 while burning gives min(25, 13) = 13,
                        // so plus stays enabled while the index is below 26.
                        deviceModel.isBurningOn() -> highTemperatureMax = it.coerceAtMost(48 - deviceModel.temperatureLow())
                        else -> highTemperatureMax = it
                    }
                    plusDrawable = when {
                        tseeker.index < (highTemperatureMax * stride) ->
                            R.drawable.ic_plus
                        else -> R.drawable.ic_plus_disabled
                    }
                }
            }
            else -> {
                minusDrawable = R.drawable.ic_minus_disabled
                plusDrawable = R.drawable.ic_plus_disabled
            }
        }
        // The click handlers read plusDrawable and minusDrawable, which were stored above before
        // these images are applied.
        temperature_plus.setImageResource(plusDrawable)
        temperature_minus.setImageResource(minusDrawable)
        // The range is reapplied with the current limits each time the buttons are refreshed.
        tseeker.setRange(
            deviceModel.temperatureLow(),
            deviceModel.temperatureHigh(),
            stride
        )
    }

    // Back pops a child panel page first, then collapses an expanded sheet; it returns false so
    // the host handles back only when neither applies.
    override fun onBackPressed(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        if (mBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }
}
