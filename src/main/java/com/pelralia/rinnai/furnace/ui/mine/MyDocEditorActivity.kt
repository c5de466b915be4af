/*
 * Profile-editing screen that shows the signed-in user's details from KEY_REPOSITORY and sends
 * each kind of edit down its own path. Text fields open TextEditorActivity or
 * AddressEditorActivity, and onResume re-reads KEY_REPOSITORY so values changed elsewhere appear
 * on return. Sex is sent straight to the user service. Avatar changes start a camera or gallery
 * intent, and onActivityResult hands the decoded Bitmap to MineViewModel.avatar, whose msg
 * LiveData reports the outcome back. The camera path needs the CAMERA permission first, which is
 * requested with code 1 and resumed in onRequestPermissionsResult.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.AreaEntity
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.common.RoundImageView
import com.pelralia.rinnai.furnace.ui.mine.dialog.SexDialog
import com.pelralia.rinnai.furnace.ui.mine.dialog.TakePhotoDialog
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyDocEditorActivity : BaseActivityV2() {

    override val myToolbarTitle = "我的资料"
    /**
     * Created lazily so the ViewModel is fetched only after the activity exists; its msg LiveData
     * is observed in initView.
     */
    private val model by lazy { ViewModelProviders.of(this).get(MineViewModel::class.java) }
    /**
     * Province, city and district names joined together, built off the main thread in initData and
     * shown before the street address.
     */
    private var cityA: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }
    @SuppressLint("SetTextI18n")
    private fun initData() {
        // The three database lookups run in async, and the label is set through runOnUiThread
        // because views may only be touched on the main thread.
        async {
            KEY_REPOSITORY.run {
                // With no province chosen, the address label is left as it is.
                if (PROVINCEID.isNotEmpty()) {
                    val glAreaProvinceEntity: AreaEntity? = RinnaiDatabase.get(this@MyDocEditorActivity).areaDao().find(PROVINCEID)
                    val glAreaCityEntity: AreaEntity? = RinnaiDatabase.get(this@MyDocEditorActivity).areaDao().find(CITYID)
                    val glAreaCountyEntity: AreaEntity? = RinnaiDatabase.get(this@MyDocEditorActivity).areaDao().find(DISTRICTID)
                    // Example: names "A", "B" and "C" give "ABC"; ADDRESS is appended after this
                    // when shown.
                    cityA = glAreaProvinceEntity?.name + glAreaCityEntity?.name + glAreaCountyEntity?.name

                    runOnUiThread { findViewById<TextView>(R.id.address).text = cityA + ADDRESS }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so values in KEY_REPOSITORY that changed while another screen was
        // on top are shown on return; a failed avatar load falls back to ic_avatar.
        Glide.with(this).load(KEY_REPOSITORY.AVATAR).error(R.mipmap.ic_avatar).into(findViewById<RoundImageView>(R.id.avatar))
        findViewById<TextView>(R.id.nick_name).text = KEY_REPOSITORY.NICKNAME
        findViewById<TextView>(R.id.name).text = KEY_REPOSITORY.REALNAME
        findViewById<TextView>(R.id.job).text = KEY_REPOSITORY.OCCUPATION
        // SEX is stored as the strings "1" and "2", matching the ints onSexChange sends; any other
        // value shows an empty label.
        findViewById<TextView>(R.id.sex).text = when {
            KEY_REPOSITORY.SEX == "1" -> "男"
            KEY_REPOSITORY.SEX =="2"-> "女"
            else -> ""
        }
        initData()
    }

    private fun initView() {
        model.apply {
            // Every message is toasted; only the avatar-success text also reloads the avatar from
            // KEY_REPOSITORY.AVATAR.
            msg.observe(this@MyDocEditorActivity, {
                makeToast(it)
                if (it == "头像设置成功") {
                    Glide.with(this@MyDocEditorActivity).load(KEY_REPOSITORY.AVATAR).error(R.drawable.ic_default).into(findViewById<RoundImageView>(R.id.avatar))
                }
            })
        }
        // Set once in onCreate rather than on each resume, so a change to PHONE_NUMBER shows only
        // when the screen is recreated.
        findViewById<TextView>(R.id.phone_number).text = KEY_REPOSITORY.PHONE_NUMBER
    }

    fun onNickName(view: View) {
        // Passes the title, hint, current text and a maximum length of 10 to the editor.
        startActivity(TextEditorActivity.parseIntent(
                this@MyDocEditorActivity,
                "昵称",
                "名称长度控制在10个汉字以内",
                findViewById<TextView>(R.id.nick_name).text.toString(),
                10))

    }


    private fun onSexChange(sex: Int) {
        // Called after onSex has already updated the label. KEY_REPOSITORY.SEX is written only
        // when the server reports success; otherwise the server message or the error message is
        // toasted.
        com.pelralia.rinnai.furnace.service.user.setUser(sex.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success) {
                        KEY_REPOSITORY.SEX = sex.toString()
                    } else {
                        makeToast(it.message)
                    }
                }, {
                    makeToast(it.message)
                })
    }

    fun onSex(view: View) {
        // The first callback is for male (1), the second for female (2).
        SexDialog(
                this
                , {
            findViewById<TextView>(R.id.sex).text = "男"
            onSexChange(1)
        }, {
            findViewById<TextView>(R.id.sex).text = "女"
            onSexChange(2)
        }
        ).show()
    }

    fun onName(view: View) {
        startActivity(TextEditorActivity.parseIntent(
                this@MyDocEditorActivity,
                "姓名",
                "名字长度控制在10个汉字以内",
                findViewById<TextView>(R.id.name).text.toString(),
                10))
    }
    fun onJob(view: View) {
        startActivity(TextEditorActivity.parseIntent(
                this@MyDocEditorActivity,
                "职业",
                "名称长度控制在10个汉字以内",
                findViewById<TextView>(R.id.job).text.toString(),
                10))
    }
    fun onAddress(view: View) {
        startActivity(AddressEditorActivity.parseIntent(
                this@MyDocEditorActivity
        ))
    }




    /**
     * 取完照片的回调请求码
     */
    private val REQUEST_THUMBNAIL = 0x101

    /**
     * 选择图片后的回调请求码
     */
    private val REQUEST_INMG = 0x102

    fun onTakePhoto(view: View){
        TakePhotoDialog(
                this,
                {
                    // With permission, the camera opens at once; otherwise a rationale dialog is
                    // shown, and the request is made only if its positive button is pressed.
                    if (checkPermission(Manifest.permission.CAMERA)) {
                        openCamera()
                    } else {
                        showDialog(this,
                                getString(R.string.permission_require_camera_avatar)
                        ) { _: DialogInterface, i: Int ->
                            if (i == DialogInterface.BUTTON_POSITIVE)
                                // Request code 1 makes onRequestPermissionsResult open the camera
                                // once the permission is granted.
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
                        }
                    }
                },
                {
                    openChoosePic()
                }
        ).show()
    }

    /**
     * 检查权限是否给过
     *
     * @param permission 要检查哪个权限
     */
    private fun checkPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 打开相机进行拍照
     */
    fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no output Uri supplied, the camera returns a small thumbnail Bitmap in the "data"
        // extra, which onActivityResult reads.
        startActivityForResult(intent, REQUEST_THUMBNAIL)
    }

    /**
     * 打开相册选取图片
     */
    fun openChoosePic() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_INMG)
    }

    /**
     * 取完照片或选完图片择的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_THUMBNAIL) {
                val bundle = data?.extras
                // Returns silently if the extra is missing or is not a Bitmap.
                val image = bundle?.get("data") as? Bitmap ?: return
                model.avatar(image)
            }

            if (requestCode == REQUEST_INMG) {
                val imageUri = data?.data
                try {
                    // A null Uri throws here and, like a failed open, is caught and toasted; use
                    // closes the stream after decoding.
                    contentResolver.openInputStream(imageUri!!).use { stream ->
                        val image = BitmapFactory.decodeStream(stream)
                        model.avatar(image)
                    }
                } catch (e: Exception) {
                    makeToast(e.message)
                }

            }
        }
    }

    /**
     * 权限申请结果回调方法
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any requested permission is denied, nothing further happens.
        grantResults.forEach {
            if (it == PackageManager.PERMISSION_DENIED) return
        }
        when (requestCode) {
            1 -> openCamera()

            2 -> openChoosePic()

        }
    }

    companion object {
        /**
         * Entry point for other screens; the intent carries no extras, since all data is read from
         * KEY_REPOSITORY.
         */
        fun parseIntent(context: Context) = Intent(context, MyDocEditorActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_my_data_editor
}
