/*
 * Builds the Intent that opens a device's control screen. The entity's classID is looked up in
 * PRODUCT_ALL, and the product's shadowClassId picks the branch. Most branches call a screen's
 * parseIntent with the mac and authCode. Water machines go through
 * ActivityStartManager.IntentBuilder with a MacData parcelable. The remaining models share
 * DeviceBaseActivity and are told apart by the "dt" extra. The result stays null when no branch
 * matches.
 */
@file:JvmName("ControlMainFragmentKt")

package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.app.Activity
import android.content.Intent

import com.pelralia.rinnai.commercial.ui.TftMainActivity
import com.pelralia.rinnai.commercial.ui.tft2.TftMainActivity2
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.C66LControlActivity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlActivity
import com.pelralia.rinnai.furnace.ui.control.G56ControlActivity
import com.pelralia.rinnai.furnace.ui.control.OtRemoteControlActivity
import com.pelralia.rinnai.furnace.ui.control.Q85ControlActivity
import com.pelralia.rinnai.ripple.view.control.HotWaterMachine
import com.pelralia.rinnai.ripple.view.control.HotWaterMachineE73
import com.pelralia.rinnai.ripple.view.control.HotWaterMachineE76
import com.pelralia.rinnai.ripple.view.control.MacData
import com.pelralia.rinnai.ripple.view.control.WaterActivity
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.thermostat.ui.ThermostatControlActivity
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

/**
 * Builds the intent that opens the control screen for the device's product type; null when the type is unknown.
 */
fun goToControlActivity(sourceActivity: Activity, it: DeviceEntity): Intent? {
    // A classID missing from PRODUCT_ALL gives a null product, so scid is null as well.
    val product = PRODUCT_ALL[it.classID]
    var intent: Intent? = null
    val scid = product?.shadowClassId
    // The match is on the shadow id, not on classID. Any product whose shadowClassId equals
    // another product's classId opens that product's screen.
    when (scid) {
        Product.C66L.classId -> {
            intent = C66LControlActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }
        // Q55 and Q85 share the Q85 screen.
        Product.Q55.classId, Product.Q85.classId -> {
            intent = Q85ControlActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }

        Product.GBoiler.classId -> {
            intent = GBuilderActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }

        Product.OT.classId -> {
            intent = OtRemoteControlActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }

        Product.Thermostat.classId -> {
            intent = ThermostatControlActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }
        Product.G56.classId -> {
            intent = G56ControlActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }
        Product.G55.classId -> {
            intent = DeviceControlActivity.parseIntent(sourceActivity, it.mac, it.authCode)
        }

        Product.WSoft.classId -> {
            // Here "dt" is the fixed WSoft classId rather than the entity's classID. The toolbar
            // title is read from a string resource.
            intent = Intent(sourceActivity, DeviceBaseActivity::class.java)
            intent.putExtra("mac", it.mac)
            intent.putExtra("dt", Product.WSoft.classId)
            intent.putExtra("toolbartitle", sourceActivity.getString(2131886467))
        }

        Product.WRO.classId -> {
            // Only the mac is passed, wrapped in MacData. The authCode does not go into this
            // intent.
            intent = ActivityStartManager.IntentBuilder(sourceActivity)
                .activityType(WaterActivity::class.java)
                .extraParcelable(MacData(it.mac))
                .parse()
        }

        Product.TFT.classId -> {
            // A systemCategory of "01" selects TftMainActivity2. "00" and every other value fall
            // back to TftMainActivity.
            when (it.systemCategory) {
                "00" -> {
                    intent = TftMainActivity.parseIntent(sourceActivity, it.mac, it.authCode)
                }
                "01" -> {
                    intent = TftMainActivity2.parseIntent(sourceActivity, it.mac, it.authCode)
                }
                else -> {
                    intent = TftMainActivity.parseIntent(sourceActivity, it.mac, it.authCode)
                }
            }
        }

        // These four product classes all open the same HotWaterMachine screen.
        Product.E66.classId, Product.E86.classId, Product.E88.classId, Product.E32.classId -> {
            intent = ActivityStartManager.IntentBuilder(sourceActivity)
                .activityType(HotWaterMachine::class.java)
                .extraParcelable(MacData(it.mac))
                .parse()
        }

        Product.E76.classId -> {
            intent = ActivityStartManager.IntentBuilder(sourceActivity)
                .activityType(HotWaterMachineE76::class.java)
                .extraParcelable(MacData(it.mac))
                .parse()
        }

        Product.E73.classId -> {
            intent = ActivityStartManager.IntentBuilder(sourceActivity)
                .activityType(HotWaterMachineE73::class.java)
                .extraParcelable(MacData(it.mac))
                .parse()
        }

        Product.E51.classId
            , Product.E65.classId
            , Product.E75.classId
            , Product.GS87r.classId
            , Product.E89.classId
            , Product.GC67r.classId
            , Product.GD77r.classId
            , Product.R66G.classId -> {
            // Unlike the WSoft branch, "dt" carries the entity's own classID, not the shadow id
            // that matched.
            intent = Intent(sourceActivity, DeviceBaseActivity::class.java)
            intent.putExtra("dt", it.classID)
            intent.putExtra("mac", it.mac)
        }

        Product.G58.classId
            , Product.G53.classId
            , Product.G68.classId
            , Product.NG58.classId
            , Product.C35.classId -> {
            // This builds the same intent as the previous group of products.
            intent = Intent(sourceActivity, DeviceBaseActivity::class.java)
            intent.putExtra("dt", it.classID)
            intent.putExtra("mac", it.mac)
        }

        Product.E16.classId
            , Product.E17.classId
            , Product.E20.classId
            , Product.E23.classId -> {
            // This is again identical to the other DeviceBaseActivity groups; only the matched ids
            // differ.
            intent = Intent(sourceActivity, DeviceBaseActivity::class.java)
            intent.putExtra("dt", it.classID)
            intent.putExtra("mac", it.mac)
        }

        Product.ZJ.classId -> {
            // This branch is the same as the groups above, just for a single product class.
            intent = Intent(sourceActivity, DeviceBaseActivity::class.java)
            intent.putExtra("dt", it.classID)
            intent.putExtra("mac", it.mac)
        }
        // The "mac" extra is chosen in steps. A controller number of "00" or "0" sends the
        // device's own mac. Otherwise the parent's mac is used, but only if the parent is found in
        // the database and has the HeatPumperThermostat classID. Example: controllerNumber "02"
        // whose stored parent is a heat-pump thermostat sends the parent's mac.
        Product.HeatPumperThermostat.classId -> {
            //热泵遥控器 根据控制器编码判断
            intent = Intent(sourceActivity, DeviceBaseActivity::class.java)
            intent.putExtra("dt", it.classID)
            if (it.controllerNumber == "00" || it.controllerNumber == "0") {
                //根设备
                intent.putExtra("mac", it.mac)
            } else {
                // An absent or empty parentMac skips the database lookup and uses the device's own
                // mac.
                val modelParentMac = it.parentMac //父级mac
                if (modelParentMac.isNullOrEmpty()) {
                    intent.putExtra("mac", it.mac)
                } else {
                    //查询数据库
                    val parentDevice = RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(modelParentMac)
                    // The query runs on the calling thread. A null database instance or a parent
                    // that isn't found leaves pdClass null, so the own mac is used.
                    val pdClass = parentDevice?.classID
                    // The check uses the parent's raw classID, not a shadow id.
                    if (pdClass == Product.HeatPumperThermostat.classId) {
                        //是热泵
                        intent.putExtra("mac", parentDevice?.mac)
                    } else {
                        intent.putExtra("mac", it.mac)
                    }
                }
            }
            // "sem" always carries the device's own mac, even when "mac" points at the parent.
            intent.putExtra("sem", it.mac)
        }
    }
    // The result is null when no case above matched.
    return intent
}
