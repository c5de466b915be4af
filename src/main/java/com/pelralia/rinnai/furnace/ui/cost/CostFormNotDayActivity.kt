/*
 * Shows the same gas-consumption chart with only month and year tabs, and starts on month.
 * onCreate reads the device id, observes the CostModel's consumption and message data, requests
 * month data and wires both tabs. Each result is reversed, capped by getCount and redrawn, and
 * setType swaps the month and year indicators before requesting again.
 */
package com.pelralia.rinnai.furnace.ui.cost

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.BaseActivity
import kotlinx.android.synthetic.main.activity_costformnotdaychart.*

class CostFormNotDayActivity : BaseActivity() {

    private val model: CostModel by lazy {
        ViewModelProviders.of(this).get(CostModel::class.java)
    }

    // 2 is month and 3 is year; this screen starts on month, and its tabs set only these two
    // values.
    private var type = 2
    private lateinit var deviceId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        // Must run before model.find below, because find is passed the lateinit deviceId.
        initData()
        model.airConsumption.observe(this, Observer {
            if (it == null) return@Observer
            val list = costformview.data
            list.clear()
            // With type 2, 50 values reversed and cut to 36 keep the last 36 received, newest
            // first; the labels below are cut the same way, so each value keeps its label.
            it.airConsumption.reversed().subList(0, getCount(it.airConsumption.reversed())).forEach {
                list.add(it.toFloat())
            }
            val name = costformview.dataName
            name.clear()
            it.time.reversed().subList(0, getCount(it.time.reversed())).forEach {
                name.add(it)
            }
            // A non-empty result hides the empty layout and an empty one shows it; the chart is
            // redrawn either way, so the previous tab's curve does not stay under the notice.
            if (it.airConsumption.isNotEmpty()){
                empty_layout.visibility = View.GONE
            } else {
                empty_layout.visibility = View.VISIBLE
            }
            costformview.refresh()
        })
        model.msg.observe(this, Observer {
            makeToast(it)
        })
        // The first request for month data; its result reaches the observers registered above.
        model.find(deviceId, type)
        mon.setOnClickListener { setType(2) }
        year.setOnClickListener { setType(3) }
    }

    // Caps the number of entries shown: 30 for days, 36 for months, all for years
    private fun <E> getCount(time: List<E>): Int {
        return when (type) {
            1 -> {
                if (time.size > 30) {
                    30
                } else {
                    time.size
                }
            }
            2 -> {
                if (time.size > 36) {
                    36
                } else {
                    time.size
                }
            }
            else -> {
                time.size
            }
        }
    }

    private fun setType(i: Int) {
        // Tapping the tab already shown sends no request.
        if (type != i) {
            type = i
            when (i) {
                2 -> {
                    mon_n.visibility = View.VISIBLE
                    year_n.visibility = View.GONE
                }
                3 -> {
                    mon_n.visibility = View.GONE
                    year_n.visibility = View.VISIBLE
                }
            }
            // The result is capped by getCount using the type set just above.
            model.find(deviceId, type)
        }
    }

    private fun initData() {
        // Throws when the activity is started without the deviceid extra that parseIntent adds.
        deviceId = intent.getStringExtra(DEVICE_ID)!!
    }

    private fun initToolbar() {
        cost_form_toolbar.setTitleColor(resources.getColor(2131100318))
                .setTitle("耗气量")
                .setLeftImgBtn(2131231138)
                .setLeftImgBtnClickListener{onBackPressed()}
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_costformnotdaychart
    }


    companion object {
        private const val DEVICE_ID = "deviceid"
        /**
         * Builds an intent for this screen that carries the device id under the key initData
         * reads.
         */
        fun parseIntent(context: Context, deviceId: String): Intent {
            val intent = Intent(context, CostFormNotDayActivity::class.java)
            intent.putExtra(DEVICE_ID, deviceId)
            return intent
        }
    }

}
