/*
 * Opens the screen for one device. onCreate reads a product or class id, a virtual flag and a MAC
 * from the intent, and matches the id against Product entries to pick a fragment and an
 * activity-scoped view model. It passes the model class and raw id to the fragment as arguments,
 * loads the device, then commits the fragment. The model supplies the MAC that the settings menu
 * looks up, and the fragment gets first refusal on the settings item and on back presses. While
 * started, it listens on the default EventBus for deletions and closes behind a blocking dialog
 * when the deleted device is stored locally.
 */
package com.pelralia.rinnai.v2

import com.pelralia.rinnai.furnace.R

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.v2.heatpumper.HeaterPumperMachineFragment
import com.pelralia.rinnai.v2.heatpumper.HeaterPumperMachineModel
import com.pelralia.rinnai.v2.heatpumper.HeaterPumperThermostatFragment
import com.pelralia.rinnai.v2.heatpumper.HeaterPumperThermostatModel
import com.pelralia.rinnai.v2.heatpumper.VirtualHeatPumperMachineModel
import com.pelralia.rinnai.v2.heatpumper.VirtualHeaterPumperThermostatModel
import com.pelralia.rinnai.v2.hotwatermachine.HotWaterMachineFragmentV2
import com.pelralia.rinnai.v2.hotwatermachine.HotWaterMachineModel
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModel
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModelE65
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModelE75
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModelE89
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModelGC67R
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModelGS87r
import com.pelralia.rinnai.v2.hotwatermachine.VirtualHotWaterMachineModelR66G
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceViewModelBase
import com.pelralia.rinnai.v2.water.dispenser.WaterDispenserFragment
import com.pelralia.rinnai.v2.water.dispenser.WaterDispenserViewModel
import com.pelralia.rinnai.v2.water.soft.WaterSofterViewModel
import com.pelralia.rinnai.v2.water.softer.WaterSoftenFragment
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.webview.c35heating.C35DeviceWebView
import com.pelralia.rinnai.webview.c35heating.C35HeatingFuraceMachineModel
import com.pelralia.rinnai.webview.c35heating.VirtualHeatingC35MachineModel
import com.pelralia.rinnai.webview.cook.CookerMachineModel
import com.pelralia.rinnai.webview.cook.CookerWebView
import com.pelralia.rinnai.webview.cook.VirtualCookerMachineModel
import com.pelralia.rinnai.webview.electrichotwater.ElectricHotWaterMachineModel
import com.pelralia.rinnai.webview.electrichotwater.ElectricHotWaterWebView
import com.pelralia.rinnai.webview.electrichotwater.VirtualE21EletricHotWaterMachineModel
import com.pelralia.rinnai.webview.electrichotwater.VirtualEletricHotWaterMachineModel
import com.pelralia.rinnai.webview.heating.DeviceWebView2
import com.pelralia.rinnai.webview.heating.HeatingFurnaceMachineModel
import com.pelralia.rinnai.webview.heating.VirtualHeatingG53MachineModel
import com.pelralia.rinnai.webview.heating.VirtualHeatingG58MachineModel
import com.pelralia.rinnai.webview.heating.VirtualHeatingMachineModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Needs a non-empty DEVICE_TYPE extra that one of onCreate's branches recognises, or it shows an
 * error toast and finishes; a real device also needs MAC_FLAG, or onCreate returns after choosing
 * the model with no fragment attached.
 */
class DeviceBaseActivity : BaseActivityV2() {

    /**
     * Any call to loadDevice on an activity whose id matched no branch would throw
     * UninitializedPropertyAccessException, since only the matching branches assign this.
     */
    private lateinit var deviceModel: DeviceViewModelBase
    /**
     * Set only after loadDevice has run in onCreate, so it stays uninitialised when the id is
     * unknown or a real device has no MAC; the menu and back handlers check isInitialized for that
     * reason.
     */
    private lateinit var mFragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string so the emptiness check below catches it; the map
        // lookup runs before that check but a miss just yields null.
        val classIdOrProductId = intent.getStringExtra(DEVICE_TYPE) ?: ""
        val product = PRODUCT_ALL[classIdOrProductId]
        // When the id is a key of PRODUCT_ALL, classId becomes that product's shadowClassId,
        // otherwise it equals the raw id; branches below compare one or the other, so a product
        // whose shadowClassId is E51's class id reaches the hot-water branch even though its own
        // id is not listed.
        val classId = product?.shadowClassId ?: classIdOrProductId
        val isVirtual = intent.getBooleanExtra(DEVICE_VIRTUAL, false)

        if(classIdOrProductId.isEmpty()) {
            unknownProductType()
            return
        }

        // Whichever layout is set must contain a view with id container, because the fragment is
        // placed there with replace at the end of onCreate and FragmentManager throws when the
        // transaction runs without it.
        if (classIdOrProductId == Product.HeatPumperThermostat.classId){
            setContentView(R.layout.activity_heater_pumper_thermostat)
        }else{
            setContentView(R.layout.activity_device_base)
        }
        // Branches are tried top to bottom and the first match wins. Every branch except the else
        // must assign deviceModel, because loadDevice below reads it.
        // Inside a fragment's apply{} it is this@DeviceBaseActivity.deviceModel (a bare deviceModel is the fragment's).
        val deviceFragment = when {
            classIdOrProductId == Product.WDispenser.classId -> {
                // ViewModelProvider(this) scopes the model to this activity, so repeated get calls
                // with the same class return one instance, which also survives configuration
                // changes.
                deviceModel = ViewModelProvider(this).get(WaterDispenserViewModel::class.java)
                // Falls back to the application-wide role when the launcher supplies none.
                val role = intent.getStringExtra(ROLE_FLAG) ?: RinnaiApplication.thisRole
                val wdpn = intent.getStringExtra(WPDN_FLAG) ?: ""
                WaterDispenserFragment.newInstance(role, wdpn)
            }
            classIdOrProductId == Product.WSoft.classId -> {
                // Neither water branch reads isVirtual or sets fragment arguments, so a virtual
                // launch gets the same view model class as a real one.
                deviceModel = ViewModelProvider(this).get(WaterSofterViewModel::class.java)
                WaterSoftenFragment()
            }

            // E51 is the only id here tested through classId; the rest are compared raw, so a
            // product whose shadowClassId equals E65's class id but whose own id differs is not
            // matched here.
            classId == Product.E51.classId ||
            classIdOrProductId == Product.E65.classId ||
            classIdOrProductId == Product.E66G.classId ||
            classIdOrProductId == Product.E75.classId ||
            classIdOrProductId == Product.E89.classId ||
            classIdOrProductId == Product.R66G.classId ||
            classIdOrProductId == Product.GS87r.classId ||
            classIdOrProductId == Product.GC67r.classId ||
            classIdOrProductId == Product.GD77r.classId -> {
                HotWaterMachineFragmentV2().apply {
                    // The activity field is assigned inside apply before arguments is built,
                    // because the bundle reads deviceModel.javaClass.
                    this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                        when {
                            classId == Product.E65.classId -> ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModelE65::class.java)
                            // The virtual arm is chosen by classId, so the shadow mapping decides:
                            // a raw GS87r id whose product shadows E75 gets
                            // VirtualHotWaterMachineModelGS87r, while any other raw id shadowing
                            // E75 gets VirtualHotWaterMachineModelE75.
                            classId == Product.E75.classId -> if (classIdOrProductId == Product.GS87r.classId) ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModelGS87r::class.java) else ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModelE75::class.java)
                            classId == Product.E89.classId -> ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModelE89::class.java)
                            classId == Product.GC67r.classId -> ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModelGC67R::class.java)
                            classId == Product.R66G.classId -> ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModelR66G::class.java)
                            else -> ViewModelProvider(this@DeviceBaseActivity).get(VirtualHotWaterMachineModel::class.java)
                        }
                    } else {
                        // Every real hot-water product shares HotWaterMachineModel; only virtual
                        // ones get per-model classes.
                        ViewModelProvider(this@DeviceBaseActivity).get(HotWaterMachineModel::class.java)
                    }
                    // The fragment receives the concrete model class, which is Serializable as a
                    // Class object, together with the raw id rather than classId.
                    arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
                }
            }

            classIdOrProductId == Product.HeatPumperThermostat.classId -> {
                HeaterPumperThermostatFragment().apply {
                    this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                        ViewModelProvider(this@DeviceBaseActivity).get(VirtualHeaterPumperThermostatModel::class.java)
                    } else {
                        ViewModelProvider(this@DeviceBaseActivity).get(HeaterPumperThermostatModel::class.java)
                    }
                    arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
                }
            }

            classIdOrProductId == Product.HeatPumperHp.classId -> {
                HeaterPumperMachineFragment().apply {
                    this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                        ViewModelProvider(this@DeviceBaseActivity).get(VirtualHeatPumperMachineModel::class.java)
                    } else {
                        ViewModelProvider(this@DeviceBaseActivity).get(HeaterPumperMachineModel::class.java)
                    }
                    arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
                }
            }

            // 采暖炉
            classId == Product.G58.classId -> DeviceWebView2().apply {
                // Matched on classId, so any product shadowing G58 lands here; among virtual ones
                // only a raw G53 id gets the G53 model, and every real one shares
                // HeatingFurnaceMachineModel with the G68 branch.
                this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                    if (classIdOrProductId == Product.G53.classId) {
                        ViewModelProvider(this@DeviceBaseActivity).get(VirtualHeatingG53MachineModel::class.java)
                    } else {
                        ViewModelProvider(this@DeviceBaseActivity).get(VirtualHeatingG58MachineModel::class.java)
                    }
                } else {
                    ViewModelProvider(this@DeviceBaseActivity).get(HeatingFurnaceMachineModel::class.java)
                }
                arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
            }
            // 新型采暖炉
            classId == Product.C35.classId -> C35DeviceWebView().apply {
                // Also matched on classId, so products shadowing C35 reuse this web view.
                this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                    ViewModelProvider(this@DeviceBaseActivity).get(VirtualHeatingC35MachineModel::class.java)
                } else {
                    ViewModelProvider(this@DeviceBaseActivity).get(C35HeatingFuraceMachineModel::class.java)
                }
                arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
            }
            // Compared by raw id after the classId checks, so a G68 id whose product shadows G58
            // or C35 would be claimed by those earlier branches.
            classIdOrProductId == Product.G68.classId -> DeviceWebView2().apply {
                this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                    ViewModelProvider(this@DeviceBaseActivity).get(VirtualHeatingMachineModel::class.java)
                } else {
                    ViewModelProvider(this@DeviceBaseActivity).get(HeatingFurnaceMachineModel::class.java)
                }
                arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
            }
            // 炊具
            classIdOrProductId == Product.ZJ.classId -> CookerWebView().apply {
                this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                    ViewModelProvider(this@DeviceBaseActivity).get(VirtualCookerMachineModel::class.java)
                } else {
                    ViewModelProvider(this@DeviceBaseActivity).get(CookerMachineModel::class.java)
                }
                arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
            }
            // 电热水器
            classIdOrProductId == Product.E16.classId ||
            classIdOrProductId == Product.E17.classId ||
            classIdOrProductId == Product.E20.classId ||
            classIdOrProductId == Product.E23.classId -> ElectricHotWaterWebView().apply {
                this@DeviceBaseActivity.deviceModel = if (isVirtual) {
                    // E16 and E17 share one virtual model and E20 and E23 share
                    // VirtualE21EletricHotWaterMachineModel, while all four use
                    // ElectricHotWaterMachineModel when real.
                    if (classIdOrProductId == Product.E16.classId || classIdOrProductId == Product.E17.classId) {
                        ViewModelProvider(this@DeviceBaseActivity).get(VirtualEletricHotWaterMachineModel::class.java)
                    } else {
                        ViewModelProvider(this@DeviceBaseActivity).get(VirtualE21EletricHotWaterMachineModel::class.java)
                    }
                } else {
                    ViewModelProvider(this@DeviceBaseActivity).get(ElectricHotWaterMachineModel::class.java)
                }
                arguments = bundleOf(MODEL to this@DeviceBaseActivity.deviceModel.javaClass, CLASS_ID to classIdOrProductId)
            }
            else -> {
                // Returning skips loadDevice, which would otherwise read the deviceModel that no
                // branch assigned.
                unknownProductType()
                return
            }
        }

        // A missing MAC is accepted only for virtual devices, which load with a fixed literal; for
        // a real device return leaves onCreate with the layout shown, no fragment and mFragment
        // unset. The model starts loading before the fragment transaction is committed.
        loadDevice(intent.getStringExtra(MAC_FLAG) ?: if (isVirtual) "000000000000" else return)
        mFragment = deviceFragment
        // replace swaps out any fragment the manager restored into the container from saved state
        // instead of stacking the new instance over it.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, deviceFragment)
            commit()
        }
    }

    /**
     * Delegates to whichever model onCreate chose, so it is only valid after deviceModel has been
     * assigned.
     */
    fun loadDevice(mac: String) {
        deviceModel.loadDevice(mac)
    }

    /**
     * finish does not end onCreate, so every caller returns right after this.
     */
    private fun unknownProductType() {
        showToast("错误的产品类型，请联系开发人员！！！")
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the settings item is handled here, and only once a fragment exists; the fragment is
        // asked first, and returning true from it suppresses the settings screen.
        if(item.itemId == R.id.action_setting && ::mFragment.isInitialized) {
            val isIntercept = mFragment.onOptionsItemSelected(item)
            if(!isIntercept) {
                val mac = deviceModel.mac
                // Nothing opens if the database instance is null or holds no row for the model's
                // MAC.
                RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(mac)?.let { device ->
                    DeviceSettingActivityV2.openDeviceSetting(this, device)
                }
            }
            // The settings item is reported as handled even when nothing opened, so it never
            // reaches super.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // With entries on the back stack, the fragment last added to the manager decides; a
        // DeviceFragment that does not intercept has its entry popped here rather than through
        // super.
        if(supportFragmentManager.backStackEntryCount > 0) {
            val fragment = supportFragmentManager.fragments.last()
            if(fragment is DeviceFragment<*>) {
                val isIntercept = fragment.onBackPressed()
                if(isIntercept) return
                supportFragmentManager.popBackStack()
            } else {
                super.onBackPressed()
            }
        } else {
            // With an empty back stack the main fragment may intercept; otherwise default handling
            // runs, which finishes the activity.
            if (::mFragment.isInitialized) mFragment.apply {
                if(this is DeviceFragment<*>) {
                    val isIntercept = this.onBackPressed()
                    if(isIntercept) return
                }
            }
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // DEVICE_SETTING defaults to true, so real devices show the settings menu unless the
        // launcher turns it off; virtual devices never do.
        if (!intent.getBooleanExtra(DEVICE_VIRTUAL, false) && intent.getBooleanExtra(DEVICE_SETTING, true)) {
            menuInflater.inflate(R.menu.menu_setting, menu)
        }
        // Returns true even when nothing was inflated.
        return true
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so deletion events arrive only while the activity is
        // started; EventBus accepts registration because this class has a @Subscribe method.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread; the work is moved to
     * the UI thread because it builds a dialog.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        runOnUiThread {
            // Events arriving after finishing has begun are dropped so no dialog is attached to a
            // closing window.
            if (!this@DeviceBaseActivity.isDestroyed && !this@DeviceBaseActivity.isFinishing) {
                val device = RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(e.mac)
                // A failed lookup yields null, so with a non-null event MAC no dialog appears.
                if (device?.mac == e.mac) {
                    OperationDialog.Builder(this).setMessage("很抱歉，您的 ${device.name} 设备权限被取消了")
                        .setSubmitButton(
                            getString(R.string.ok),
                            Color.parseColor("#28B4AD")
                        ) {
                            dismiss()
                            // The row is deleted only when the user confirms, and finish follows
                            // so the screen stops showing the removed device.
                            RinnaiDatabase.INSTANCE?.deviceDao()?.deleteDevice(e.mac)
                            finish()
                        }.build(true).apply {
                            // Not cancelable, so back presses or outside touches cannot skip the
                            // confirm path that deletes the row and finishes.
                            setCancelable(false)
                            show()
                        }
                }
            }
        }
    }
}
