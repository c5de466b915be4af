/*
 * Model-picker screen that shows a grid of device-type tiles and hides the tiles that do not
 * belong to the category given by the TYPE extra. Tapping a tile writes its index to
 * KEY_REPOSITORY.WIFI_SET_TYPE and then opens WifiSetActivity. onCreate also starts a product-list
 * request on the IO scheduler. Its result arrives on the main thread and renames tile labels
 * through getText, which looks up each label by class ID. onDestroy disposes that request so its
 * callback no longer runs after the activity is gone.
 */
package com.pelralia.rinnai.ripple.view.wifi

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.BaseActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.user as userService // alias: in an Activity, `user` is Context.getUser() (android-all 15)
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.wifiset.WifiSetActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Deprecated("选择型号页已经没用了")
class WiFiTypeHotWaterActivity : BaseActivity() {

    /**
     * These values are compared against the TYPE intent extra to choose which tiles stay visible.
     */
    companion object {
        const val TYPE_ROAST = "0"
        const val TYPE_HEAT = "1"
        const val TYPE_WASHER = "2"
    }

    /**
     * Kept so onDestroy can dispose the product-list subscription.
     */
    private var productListDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_type_pick
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra may be null. A null or unknown value matches no branch of the when below, so
        // every tile stays visible.
        val type = intent.getStringExtra("TYPE")
        val toolbar = findViewById<RinnaiToolbar>(R.id.type_pick_toolbar)
        toolbar.setLeftImgBtn(R.mipmap.green_back)
        toolbar.setTitle("选择型号")
        toolbar.setTitleColor(ContextCompat.getColor(this, R.color.green2))
        toolbar.setLeftImgBtnClickListener { onBackPressed() }

        // Every tile gets a shadow, including tiles that the category filter hides later.
        findViewById<View>(R.id.type1).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type2).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type3).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type4).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type5).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type6).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.typeC66L).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.typeQ85).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type7).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)

        findViewById<View>(R.id.type8).addRectShadow(ContextCompat.getColor(this, R.color.shadow), 1)



        // The indexes do not follow layout order. typeC66L gives 8 and typeQ85 gives 9, after
        // type8's 7, and type3 gives 2 even though it is declared after the C66L and Q85 tiles.
        findViewById<LinearLayout>(R.id.type1).setOnClickListener {
            toSet(0)
        }

        findViewById<LinearLayout>(R.id.type2).setOnClickListener {
            toSet(1)
        }

        findViewById<LinearLayout>(R.id.typeC66L).setOnClickListener {
            toSet(8)
        }

        findViewById<LinearLayout>(R.id.typeQ85).setOnClickListener {
            toSet(9)
        }

        findViewById<LinearLayout>(R.id.type3).setOnClickListener {
            toSet(2)
        }

        findViewById<LinearLayout>(R.id.type4).setOnClickListener {
            toSet(3)
        }

        findViewById<LinearLayout>(R.id.type5).setOnClickListener {
            toSet(4)
        }

        findViewById<LinearLayout>(R.id.type6).setOnClickListener {
            toSet(5)
        }
        findViewById<LinearLayout>(R.id.type7).setOnClickListener {
            toSet(6)
        }
        findViewById<LinearLayout>(R.id.type8).setOnClickListener {
            toSet(7)
        }

        // Each branch hides the tiles outside its category. TYPE_ROAST leaves type1, type6,
        // typeC66L and typeQ85. TYPE_HEAT leaves type2, type4, type5, type7 and type8. TYPE_WASHER
        // leaves only type3.
        when (type) {
            TYPE_ROAST -> {
                findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type4).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type5).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type7).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type8).visibility = View.GONE
            }
            TYPE_HEAT -> {
                findViewById<LinearLayout>(R.id.type1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type6).visibility = View.GONE
                findViewById<LinearLayout>(R.id.typeC66L).visibility = View.GONE
                findViewById<LinearLayout>(R.id.typeQ85).visibility = View.GONE
            }
            TYPE_WASHER -> {
                findViewById<LinearLayout>(R.id.type1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type4).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type5).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type6).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type7).visibility = View.GONE
                findViewById<LinearLayout>(R.id.type8).visibility = View.GONE
                findViewById<LinearLayout>(R.id.typeC66L).visibility = View.GONE
                findViewById<LinearLayout>(R.id.typeQ85).visibility = View.GONE
            }
        }


        // Replace the model labels with the names from the product list
        productListDisposable = userService.productGetList().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Unsuccessful responses are ignored, and the empty error handler swallows
                // failures, so the layout's default labels remain.
                if(it.success){
                    // A null data or list skips renaming entirely. Class IDs that getText does not
                    // map return null, and the safe call skips them.
                    it.data?.list?.forEach {type->
                        getText(type.classID)?.text = type.classIDName
                    }
                }
            },{})
    }

    override fun onDestroy() {
        // The field is cleared after disposing so the finished subscription is not referenced
        // again.
        productListDisposable?.dispose()
        productListDisposable = null
        super.onDestroy()
    }

    /**
     * Maps a product class ID to the label TextView of its tile and returns null for any other ID.
     * For example, 0F060008 is not mapped here, so only 0F060001 renames the Q85 label.
     */
    private fun getText(id : String):TextView?{
       return when(id){
            "02720E76" -> findViewById<TextView>(R.id.t3)
            "02720E66" -> findViewById<TextView>(R.id.t4)
            "02720E86" -> findViewById(R.id.t2)
            "02720E32" -> findViewById(R.id.t7)
            "02720E73" -> findViewById(R.id.t8)
            "0F060G55" -> findViewById(R.id.t1)
            "0F060B0B" -> findViewById(R.id.t6)
            "0F07RWTS" -> findViewById(R.id.t5)
            "0F060001" -> findViewById(R.id.Q85Tv)
            "0F060002" -> findViewById(R.id.c66LTv)
            else -> null

        }
    }

    /**
     * The index is stored in the shared KEY_REPOSITORY field before the activity starts, so the
     * value is already set when WifiSetActivity launches.
     */
    private fun toSet(pos: Int) {
        KEY_REPOSITORY.WIFI_SET_TYPE = pos
        startActivity(WifiSetActivity.parseIntent(this))
    }
}
