/*
 * Shows a two-column grid of products grouped under section titles, with a row of category tabs
 * above it that scroll the grid to each section and are highlighted as the grid scrolls. The grid
 * is backed by one flat list of (view type, payload) pairs. The section start indices recorded
 * while the list is built drive both the tab clicks and the tab highlighting. Tapping a product
 * opens WifiSetActivityV2 with its classId, except Product.TFT, which first checks camera and
 * location permissions and then opens QrScanActivity. Any new intent delivered to this activity
 * finishes it.
 */
package com.pelralia.rinnai.ripple.view.wifi

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.commercial.ui.QrScanActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.PRODUCT_HEATER
import com.pelralia.rinnai.v2.util.PRODUCT_WATER
import com.pelralia.rinnai.v2.util.IMAGE_RES
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.v2.wifi.WifiSetActivityV2
import kotlinx.android.synthetic.main.activity_wifipairtype.*

class WiFiTypePickActivity : BaseActivityV2() {

    companion object {}

    override val myToolbarTitle = "添加设备"

    // These three codes are both the first element of each list pair and the value returned by
    // getItemViewType, so they must stay distinct.
    private val ITEM_TYPE_TITLE = 0
    internal val ITEM_TYPE_ITEM = 1
    private val ITEM_TYPE_BOTTOM = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifipairtype)

        // Each entry pairs a view type with a payload: a title String, a Product, or a placeholder
        // object for the bottom spacer. onBindViewHolder casts the payload according to the type.
        val datas = ArrayList<Pair<Int, Any>>()

        datas.add(ITEM_TYPE_TITLE to "智能采暖炉")
        for (product in PRODUCT_FURNACE.values) {
            datas.add(ITEM_TYPE_ITEM to product)
        }

        // This is read before the section title is added, so it is the title's own position. For
        // example, with three furnace products the furnace section fills positions 0 to 3 and
        // heaterStart is 4.
        val heaterStart = datas.size
        datas.add(ITEM_TYPE_TITLE to "智能热水器")
        for (product in PRODUCT_HEATER.values) {
            datas.add(ITEM_TYPE_ITEM to product)
        }

        val waterStart = datas.size
        datas.add(ITEM_TYPE_TITLE to "智能净水器")
        for (product in PRODUCT_WATER.values) {
            datas.add(ITEM_TYPE_ITEM to product)
        }

        val commercialStart = datas.size
        datas.add(ITEM_TYPE_TITLE to "商用系统")
        datas.add(ITEM_TYPE_ITEM to Product.TFT)

        val toolStart = datas.size
        datas.add(ITEM_TYPE_TITLE to "智能灶具")
        datas.add(ITEM_TYPE_ITEM to Product.ZJ)

        // The final spacer entry lets the last section scroll up to the top of the grid.
        datas.add(ITEM_TYPE_BOTTOM to Any())

        // The grid has two columns. Products take one span each, while titles and the spacer take
        // the full width, so every section begins on a new row.
        val lm = GridLayoutManager(this, 2)
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (datas[position].first == ITEM_TYPE_ITEM) 1 else 2
            }
        }
        recycle.layoutManager = lm

        // Holds the one tab that is currently highlighted. Only the scroll listener changes it,
        // and it starts on the furnace tab.
        var selectedItem = furnace
        furnace.isSelected = true
        furnace.setOnClickListener {
            // An offset of 0 places the section title flush with the top of the grid.
            lm.scrollToPositionWithOffset(0, 0)
        }
        heater.setOnClickListener {
            lm.scrollToPositionWithOffset(heaterStart, 0)
        }
        water_cleaner.setOnClickListener {
            lm.scrollToPositionWithOffset(waterStart, 0)
        }
        hot_water_system.setOnClickListener {
            lm.scrollToPositionWithOffset(commercialStart, 0)
        }
        zj.setOnClickListener {
            lm.scrollToPositionWithOffset(toolStart, 0)
        }

        recycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Thresholds are tested from the last section to the first, so the first match is
                // the section containing the top visible row. A result of -1, when nothing is
                // visible, falls through to else and keeps the current tab.
                val first = lm.findFirstVisibleItemPosition()
                val newItem = when {
                    first >= toolStart -> zj
                    first >= commercialStart -> hot_water_system
                    first >= waterStart -> water_cleaner
                    first >= heaterStart -> heater
                    first >= 0 -> furnace
                    else -> selectedItem
                }
                // This is an identity comparison, so the highlight is toggled only when the top
                // row moves into a different section.
                if (newItem !== selectedItem) {
                    selectedItem.isSelected = false
                    selectedItem = newItem
                    selectedItem.isSelected = true
                }
            }
        })

        recycle.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                if (viewType == ITEM_TYPE_TITLE) {
                    val v1 = layoutInflater.inflate(R.layout.item_category, parent, false)
                    return object : RecyclerView.ViewHolder(v1) {}
                }
                if (viewType == ITEM_TYPE_ITEM) {
                    val v2 = layoutInflater.inflate(R.layout.item_product, parent, false)
                    val v2VH = object : RecyclerView.ViewHolder(v2) {}
                    val list = datas
                    v2.setOnClickListener {
                        // The position is read at click time because a holder is reused for
                        // different rows as the list scrolls.
                        val position = v2VH.adapterPosition
                        if (list[position].first != ITEM_TYPE_ITEM) return@setOnClickListener
                        val product = list[position].second as Product
                        // TFT opens QR scanning instead of the Wi-Fi setup screen.
                        if (product == Product.TFT) {
                            // Without the camera permission, a dialog is shown, and only its
                            // positive button requests the permission, with code 1. The click ends
                            // here, and scanning resumes only through onRequestPermissionsResult.
                            if (!checkPermission(Manifest.permission.CAMERA)) {
                                showDialog(
                                        this@WiFiTypePickActivity,
                                        getString(R.string.permission_require_camera_scan)
                                ) { _, which ->
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(
                                                this@WiFiTypePickActivity,
                                                arrayOf(Manifest.permission.CAMERA), 1
                                        )
                                    }
                                }
                                return@setOnClickListener
                            }
                            // Location is checked only once the camera permission is held. If
                            // either location permission is missing, the dialog requests both.
                            if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    || !checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                showDialog(
                                        this@WiFiTypePickActivity,
                                        getString(R.string.permission_require_location)
                                ) { _, which ->
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(
                                                this@WiFiTypePickActivity,
                                                arrayOf(
                                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                                ), 1
                                        )
                                    }
                                }
                                return@setOnClickListener
                            }
                            realShowScanQr()
                            return@setOnClickListener
                        }

                        // Every product except TFT goes straight to Wi-Fi setup, keyed by its
                        // classId.
                        WifiSetActivityV2.startActivity(this@WiFiTypePickActivity, product.classId)
                    }
                    return v2VH
                }
                // Bottom spacer so the last section can scroll up to the top
                val v = View(parent.context)
                // The spacer height is the list height minus title_height, measured when the
                // holder is created. That leaves just enough room for the last section to scroll
                // to the top.
                v.layoutParams = RecyclerView.LayoutParams(
                        parent.width,
                        parent.height - parent.resources.getDimension(R.dimen.title_height).toInt()
                )
                return object : RecyclerView.ViewHolder(v) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val pair = datas[position]
                if (pair.first == ITEM_TYPE_TITLE) {
                    val tv = holder.itemView.findViewById<TextView>(R.id.tv_name)
                    tv.text = pair.second as String
                } else if (pair.first == ITEM_TYPE_ITEM) {
                    val product = pair.second as Product
                    val brand = holder.itemView.findViewById<TextView>(R.id.brand)
                    // An empty brand hides the brand label entirely, so a recycled holder must
                    // reset its visibility both ways.
                    if (product.brand.isEmpty()) {
                        brand.visibility = View.GONE
                    } else {
                        brand.visibility = View.VISIBLE
                        brand.text = product.brand
                    }
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = product.aliasName
                    // Every listed product's classId must have an entry in IMAGE_RES, otherwise
                    // binding throws a NullPointerException.
                    holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(
                            IMAGE_RES[product.classId]!!
                    )
                }
            }

            override fun getItemCount() = datas.size

            // The view type is taken from the pair, which is how onCreateViewHolder chooses title,
            // product or spacer.
            override fun getItemViewType(position: Int) = datas[position].first
        }

    }

    // Returns true only when the permission is currently granted to this activity.
    private fun checkPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denial aborts. An empty result array, as when the request is cancelled, also
        // aborts.
        if (grantResults.isEmpty()) return
        // The scanner opens only if every entry in the result is granted.
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return
            }
        }
        // Both the camera request and the location request use code 1, so a full grant of either
        // one opens the scanner.
        when (requestCode) {
            1 -> realShowScanQr()
        }
    }

    private fun realShowScanQr() {
        // Opens the scanner with this activity and the argument 0.
        QrScanActivity.show(this, 0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Receiving any new intent closes this picker.
        finish()
    }
}
