/*
 * Edits a contact address made of a three-level area choice and a free-text detail. Area rows load
 * from the local database inside async, and then the picker dialog is built on the UI thread and
 * seeded with the ids stored in KEY_REPOSITORY. The id fields and prefixAddress are shared by the
 * dialog callback, the text watcher and the save handler. These gate saving on a detail of at
 * least five characters and a non-empty provinceId. A successful save writes the values back to
 * KEY_REPOSITORY and returns them as extras with RESULT_OK.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.mine.dialog.AreaSelectorDialog
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.widget.BaseActivityV2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressEditorActivity : BaseActivityV2() {

    private val model by lazy {
        ViewModelProviders.of(this)[MineViewModel::class.java]
    }
    private lateinit var areaSelectorDialog: AreaSelectorDialog
    /**
     * An empty provinceId means no area is known; only provinceId, not cityId or districtId, is
     * checked before saving.
     */
    private var provinceId = ""
    private var cityId = ""
    private var districtId = ""
    /**
     * Holds the area names joined with no separator, later prepended to the detail for
     * FULL_ADDRESS; for names "A", "B", "C" the label shows "A B C" while this holds "ABC".
     */
    private var prefixAddress = ""

    override fun getLayoutId() = R.layout.activity_address_editor

    override val myToolbarTitle: String
        get() = "联系地址"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initData()
        initView()

        observer()

    }

    private fun observer() {
        model.msg.observe(this, Observer {
            makeToast(it)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        model.checkVersion()

        async({
            val db = RinnaiDatabase.get(this)
            val data = db.areaDao().findAllLevels()
            runOnUiThread {
                // All three levels are dereferenced with !!, so the callback expects a non-null
                // province, city and district on every pick.
                val dialog = AreaSelectorDialog(this, data) { first, seconds, thrid ->
                    val firstName = first!!.name
                    val secondName = seconds!!.name
                    val thridName = thrid!!.name
                    findViewById<TextView>(R.id.address_disp).text = "$firstName $secondName $thridName"

                    provinceId = first.id
                    cityId = seconds.id
                    districtId = thrid.id
                    prefixAddress = "${first.name}${seconds.name}${thrid.name}"

                    // provinceId 代表用户设置过省份 那么这个就可以改变按钮颜色 并设置可以被点击
                    if (findViewById<EditText>(R.id.detail_editor).length() >= 5) {
                        // The highlight background is applied only when the detail is long enough,
                        // but the button is enabled on the next line regardless; the click handler
                        // rechecks the length, so a short detail still cannot be saved.
                        findViewById<TextView>(R.id.save).setBackgroundResource(R.drawable.shape_bg)
                    }
                    findViewById<TextView>(R.id.save).isEnabled = true
                }
                // setSelected receives the stored ids and returns a prefix; an empty result leaves
                // the label and prefixAddress untouched.
                val prefix = dialog.setSelected(KEY_REPOSITORY.PROVINCEID, KEY_REPOSITORY.CITYID, KEY_REPOSITORY.DISTRICTID)

                // The stored ids are taken over whether or not a prefix came back, so a saved
                // province alone is enough to pass the provinceId check.
                provinceId = KEY_REPOSITORY.PROVINCEID
                cityId = KEY_REPOSITORY.CITYID
                districtId = KEY_REPOSITORY.DISTRICTID

                // 返回的 前缀地址
                if (prefix != "") {
                    findViewById<TextView>(R.id.address_disp).text = prefix
                    prefixAddress = prefix
                }

                // This is the same rule as in the watcher and the click handler: with a
                // 4-character detail the button stays disabled even when a province is set.
                findViewById<TextView>(R.id.save).isEnabled = findViewById<EditText>(R.id.detail_editor).length() >= 5 && provinceId != ""

                // The dialog is only assigned here, after the async load. onAreaSelector before
                // this point does nothing.
                areaSelectorDialog = dialog
            }
        })
    }

    private fun initView() {
        // Prefills the detail with the stored address; the cursor is moved to its end at the
        // bottom of this method.
        findViewById<EditText>(R.id.detail_editor).setText(KEY_REPOSITORY.ADDRESS)
        findViewById<EditText>(R.id.detail_editor).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit and only toggles isEnabled; the background set in the
                // dialog callback is not reset here.
                findViewById<TextView>(R.id.save).isEnabled = findViewById<EditText>(R.id.detail_editor).length() >= 5 && provinceId != ""
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        })
        findViewById<TextView>(R.id.save).setOnClickListener {
            // Checked again on click because the dialog callback can enable the button without
            // looking at the length.
            if (findViewById<EditText>(R.id.detail_editor).length() >= 5 && provinceId != "") {
                // The fields not named keep their defaults (the stored values).
                com.pelralia.rinnai.furnace.service.user.setUser(
                    provinceId = provinceId,
                    cityId = cityId,
                    districtId = districtId,
                    address = findViewById<EditText>(R.id.detail_editor).text.toString()
                )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        if (it.success) {

                            KEY_REPOSITORY.ADDRESS = findViewById<EditText>(R.id.detail_editor).text.toString()
                            KEY_REPOSITORY.PROVINCEID = provinceId
                            KEY_REPOSITORY.DISTRICTID = districtId
                            KEY_REPOSITORY.CITYID = cityId
                            val data = Intent()
                            data.putExtra(ADDRESS, findViewById<EditText>(R.id.detail_editor).text.toString())
                            data.putExtra(PROVINCEID, KEY_REPOSITORY.PROVINCEID)
                            data.putExtra(DISTRICTID, KEY_REPOSITORY.DISTRICTID)
                            data.putExtra(CITYID, KEY_REPOSITORY.CITYID)
                            // The caller gets the undelimited area names plus the detail, so "ABC"
                            // and "Room 5" give "ABCRoom 5".
                            data.putExtra(FULL_ADDRESS, prefixAddress + findViewById<EditText>(R.id.detail_editor).text.toString())
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        } else {
                            makeToast(it.message)
                        }
                    }, {
                        makeToast(it.message)
                    })
            }
        }

        Selection.setSelection(findViewById<EditText>(R.id.detail_editor).text, findViewById<EditText>(R.id.detail_editor).length())
    }

    fun onAreaSelector(view: View) {
        if (::areaSelectorDialog.isInitialized) {
            areaSelectorDialog.show()
        }
    }

    companion object {

        fun parseIntent(context: Context) = Intent(context, AddressEditorActivity::class.java)

        val ADDRESS = "address"
        val PROVINCEID = "provinceid"
        val CITYID = "cityid"
        val DISTRICTID = "districtid"
        val FULL_ADDRESS = "fullAddress"

    }

}
