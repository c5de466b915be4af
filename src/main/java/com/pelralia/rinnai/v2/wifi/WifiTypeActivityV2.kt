/*
 * Shows the product types a user can pick for Wi-Fi setup, filtered by the product family in the
 * TYPE extra. onCreate maps TYPE to one of three product maps and passes its keys to adapter.
 * adapter returns an adapter that starts empty and requests the product list; matching entries
 * fill the shared data list and refresh the view. Tapping a row opens WifiSetActivityV2 with that
 * row's class ID.
 */
package com.pelralia.rinnai.v2.wifi

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.getUser as userService // alias: in an Activity, `user` is Context.getUser() (android-all 15)
import com.pelralia.rinnai.v2.util.IMAGE_RES
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.PRODUCT_HEATER
import com.pelralia.rinnai.v2.util.PRODUCT_WATER
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WifiTypeActivityV2 : BaseActivityV2() {
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558499)
        findViewById<Toolbar>(R.id.toolbar)?.elevation = 0F
        // Pull-to-refresh is turned off, so the SwipeRefreshLayout serves only as the loading
        // spinner toggled in adapter.
        findViewById<SwipeRefreshLayout>(R.id.swipe).isEnabled = false

        val type = intent.getStringExtra("TYPE")
        Log.e("123", type.toString())

        // Any TYPE other than "0" or "1", including a missing extra, falls back to PRODUCT_WATER;
        // only the map keys are used, as class IDs to filter on.
        val idSet = when (type) {
            "0" -> PRODUCT_FURNACE
            "1" -> PRODUCT_HEATER
            else -> PRODUCT_WATER
        }.keys

        findViewById<ListView>(R.id.list).adapter = adapter(idSet)
    }

    private fun adapter(idSet: Set<String>): ListAdapter {
        // The adapter and the subscription callbacks share this list, which stays empty until the
        // request succeeds.
        val data = arrayListOf<Pair<String, String>>()

        val inflater = LayoutInflater.from(baseContext)
        val adapter = object : BaseAdapter() {
            override fun getItem(position: Int): Pair<String, String> {
                return data[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return data.size
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Recycled rows come in as convertView, so the image, label and click listener are
                // reset on every call; a class ID missing from IMAGE_RES sets resource 0.
                val view = (convertView ?: inflater.inflate(2131558498, parent, false))
                val item = data[position]

                view.findViewById<ImageView>(R.id.image).setImageResource(IMAGE_RES[item.first] ?: 0)
                view.findViewById<TextView>(R.id.label).text = item.second
                view.setOnClickListener { WifiSetActivityV2.startActivity(this@WifiTypeActivityV2, item.first) }

                return view
            }
        }

        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
        userService().productGetList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .concatMap { bean ->
                val list = bean.data?.list ?: arrayListOf()
                // A failed response or an empty list becomes an error; this exception has no
                // message, so the alert shows the fallback text.
                if (!bean.success || list.size <= 0) throw RuntimeException()
                // Keeps matching entries in response order as (classID, classIDName) pairs; with
                // idSet {A} and list A, B, only A's pair survives.
                ObservableSource<List<Pair<String, String>>> { it.onNext(ArrayList<Pair<String, String>>().apply { list.forEach { if (idSet.contains(it.classID)) add(Pair(it.classID, it.classIDName)) } }) }
            }
            .subscribe(Consumer {
                // Refilling in place keeps the list the adapter reads, and notifyDataSetChanged
                // then redraws the rows.
                data.clear()
                data.addAll(it)
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                adapter.notifyDataSetChanged()
            }, Consumer {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                showAlert(it.message ?: "网络错误，请退出重试！")
            })

        return adapter
    }

    companion object
}
