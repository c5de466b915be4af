/*
 * Shows a device's gas-consumption chart with day, month and year tabs. onCreate reads the device
 * id from the intent, observes the CostModel's consumption and message data, requests day data and
 * wires the tabs to setType. Each result fills the chart's value and label lists, capped by
 * getCount for the current type, and redraws the chart; setType moves the tab indicator and
 * requests again.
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
import kotlinx.android.synthetic.main.activity_costformchart.*

class CostFormActivity : BaseActivity() {

    private val model: CostModel by lazy {
        ViewModelProviders.of(this).get(CostModel::class.java)
    }

    // 1 is day, 2 is month and 3 is year; it starts on day, which is the first request sent in
    // onCreate.
    private var type = 1
    private lateinit var deviceId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        // Must run before model.find below, since find is passed the lateinit deviceId.
        initData()
        model.airConsumption.observe(this, Observer {
            if (it == null) return@Observer
            val list = costformview.data
            list.clear()
            // Reversing and then taking the first getCount entries keeps the last entries
            // received, newest first: 40 day values give v40 down to v11. Labels below are cut the
            // same way, so they stay paired with values.
            it.airConsumption.reversed().subList(0, getCount(it.airConsumption.reversed())).forEach {
                list.add(it.toFloat())
            }
            val name = costformview.dataName
            name.clear()
            it.time.reversed().subList(0, getCount(it.time.reversed())).forEach {
                name.add(it)
            }
            // A non-empty result hides the empty layout and an empty one shows it; the chart is redrawn either way.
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
        // The first request; its result arrives through the two observers set up above.
        model.find(deviceId, type)
        day.setOnClickListener { setType(1) }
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
        // A tap on the tab already shown sends no new request.
        if (type != i) {
            type = i
            when (i) {
                1 -> {
                    day_n.visibility = View.VISIBLE
                    mon_n.visibility = View.GONE
                    year_n.visibility = View.GONE
                }
                2 -> {
                    day_n.visibility = View.GONE
                    mon_n.visibility = View.VISIBLE
                    year_n.visibility = View.GONE
                }
                3 -> {
                    day_n.visibility = View.GONE
                    mon_n.visibility = View.GONE
                    year_n.visibility = View.VISIBLE
                }
            }
            // The observer caps this result with getCount using the type just set.
            model.find(deviceId, type)
        }
    }

    private fun initData() {
        // The !! throws if the activity was started without the deviceid extra that parseIntent
        // adds.
        deviceId = intent.getStringExtra(DEVICE_ID)!!
    }

    private fun initToolbar() {
        cost_form_toolbar.setTitleColor(resources.getColor(2131100318))
                .setTitle("耗气量")
                .setLeftImgBtn(2131231138)
                .setLeftImgBtnClickListener{onBackPressed()}
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_costformchart
    }

    companion object {
        private const val DEVICE_ID = "deviceid"
        /**
         * Builds an intent for this screen that carries the device id under the key initData
         * reads.
         */
        fun parseIntent(context: Context, deviceId: String): Intent {
            val intent = Intent(context, CostFormActivity::class.java)
            intent.putExtra(DEVICE_ID, deviceId)
            return intent
        }
    }
}
