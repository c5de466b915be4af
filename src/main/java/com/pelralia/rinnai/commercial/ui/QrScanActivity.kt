/*
 * Runs a QR scanner that registers a device with the server, taking one of two paths chosen by the
 * integer "type" extra that show puts on the intent. onCreate hands the preview and viewfinder
 * views to the base capture class and asks for location permission. Once permission is granted, it
 * turns the device's coordinates into a province and city stored in location. Each decoded code
 * arrives in handleDecode, which sends type 0 to scanTft and type 1 to scanCamera. Failures show a
 * toast or a showMsg dialog, and scanning resumes through restartPreviewAfterDelay.
 */
package com.pelralia.rinnai.commercial.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeviceDeleted
import com.pelralia.rinnai.furnace.bean.Location
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.service.tftService
import com.pelralia.rinnai.furnace.service.user as userService // alias: in an Activity, `user` is Context.getUser() (android-all 15)
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.common.OperationDialog2
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.mine.TextEditorActivity
import com.pelralia.rinnai.furnace.ui.wifiset.SetSuccessActivity
import com.pelralia.rinnai.furnace.util.GpsSettingUtil
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.Logz
import com.pelralia.xingxing.uikit.util.toJson
import com.google.zxing.Result
import com.zxing.android.BaseCaptureActivity
import com.zxing.android.finderview.ViewfinderView2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QrScanActivity : BaseCaptureActivity(){
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * Read lazily from the launching intent, so it is null only when there is no intent; a missing
     * extra gives 0, the TFT path.
     */
    private val type by lazy { intent?.getIntExtra("type",0) }
    private val deviceId by lazy { intent?.getStringExtra("deviceId") }
    /**
     * Falls back to an empty string so the viewfinder always receives a non-null prompt.
     */
    private val msg by lazy { intent?.getStringExtra("msg") ?: "" }
    private val gpsUtil = GpsSettingUtil

    //定位得到的省市，添加设备时使用
    private var location : Location = Location("","")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scan)
        // Must run after setContentView, because both views are looked up in that layout.
        putViewfinderAndSurface(findViewById(R.id.previewView),findViewById(R.id.viewfinderView))
        //gps定位初始化
        gpsUtil.registerGPSReceiver()
        if (!gpsUtil.gpsIsOpen(this)) {
            Toast.makeText(this, "GPS未打开", Toast.LENGTH_LONG).show()
        }
        val fineLocationPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val coarseLocationPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // The request is made if either permission is missing, and code 17 is matched again in
        // onRequestPermissionsResult. If both permissions are already held, the location is
        // fetched at once.
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED || coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                ), 17
            )
        } else {
            getLocation(this)
        }
        findViewById<RinnaiToolbar>(R.id.type_pick_toolbar).setLeftImgBtn(R.drawable.ic_back)
            .setTitle("扫码")
            .setTitleColor(ContextCompat.getColor(this, R.color.white))
            .setLeftImgBtnClickListener{
                onBackPressed()
            }
        //只有扫描摄像头二维码才显示输入序列号
        if (type != null && type == 1){
            // Only the camera path (type 1) gets the serial-number link; for type 0 the hint view
            // is left as it is.
            findViewById<TextView>(R.id.hintInputCodeTv).text = Html.fromHtml("<u>无法识别？尝试输入序列号</u>")
            findViewById<TextView>(R.id.hintInputCodeTv).setOnClickListener {
                // Uses startActivity rather than startActivityForResult, so no result from the
                // editor comes back to this screen.
                startActivity(TextEditorActivity.parseIntent(this, "序列号", "", "", 999))
            }
        }

        val viewFindView = findViewById<ViewfinderView2>(R.id.viewfinderView)
        // Shows the prompt that show picked for the scan type.
        viewFindView.msg = msg
    }

    /**
     * LocationManager is initialised before the request is made; the fix it returns is passed to
     * loca as longitude, latitude.
     */
    private fun getLocation(context: Context) {
        LocationManager.init(context)
        LocationManager.getLocation {
            loca(it.longitude, it.latitude)
        }
    }

    /**
     * The lookup runs on the io scheduler, and its result is delivered on the main thread so that
     * location can be updated and the toast shown. Location is replaced only on success with
     * non-null data. Otherwise it keeps its earlier value, at first an empty province and city,
     * and addDevice later sends that value.
     */
    @SuppressLint("CheckResult")
    private fun loca(longitude: Double, latitude: Double) {
        userService.userLoaction(longitude, latitude)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.success) {
                    val data = it.data
                    if (data != null) {
                        location = data
                        Logz.e("loca",location.toString())
                    }
                }
            },{
                Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 17) {
            // Location is fetched only when both the fine and the coarse permission are granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getLocation(this)
            } else {
                Toast.makeText(this, "权限被拒绝可能无法添加设备", Toast.LENGTH_LONG).show()

            }
        }
    }

    companion object{
        /**
         * @param type 0：扫描TFT系统二维码， 1：扫描摄像头二维码
         */
        fun show(activity: Activity,type : Int,deviceId : String = "",requestCode : Int = 1){
            // Type 0 gets the TFT prompt and any other value gets the camera prompt, although
            // handleDecode acts only on 0 and 1.
            val msg = if (type == 0){
                "请扫描TFT系统信息中的二维码"
            }
            else{
                "请扫描摄像头上的二维码"
            }
            val intent = Intent(activity,QrScanActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("msg",msg)
            intent.putExtra("deviceId",deviceId)
            // The caller receives the result under requestCode, which is 1 unless it passes
            // another value.
            activity.startActivityForResult(intent,requestCode)
        }
    }

    override fun handleDecode(result: Result, barcode: Bitmap?, scaleFactor: Float) {
        val resultString = result.text
        Logz.e("handleDecode",resultString)
        if (location == null){
            Toast.makeText(this, "获取地理位置失败，请重试", Toast.LENGTH_LONG).show()
            //暂停五秒
            restartPreviewAfterDelay(5000)
            return
        }
        // Any type other than 0 or 1 is ignored here, and the preview is not restarted.
        if (type != null && type == 0 ){
            //处理扫码逻辑
            scanTft(resultString)
        }else if (type != null && type == 1 ){
            //添加摄像头逻辑
            scanCamera(resultString)
        }
    }

    /**
     * Makes three server calls in a row, each started only after the one before succeeds:
     * scanAddTFT, then productGetList, then addDevice. After that it publishes to MQTT, opens the
     * success screen and closes the activities.
     */
    fun scanTft(scanText : String){
        var code = ""
        try {
            // Takes the text between the first and second '='. For example, "a=SN123" gives
            // "SN123" and "a=b=c" gives "b". Text with no '=' throws, and code stays "".
            code = scanText.split("=")[1]
        }catch (e : Exception){
            //二维码格式不对时使用空序列号
        }
        tftService.scanAddTFT(code).netWorkMode({ result ->
            if (result.success){
                userService.productGetList().netWorkMode({
                    //从列表里拿到classIdName

                    val classIDName = it.data?.list?.firstOrNull { it.classID == Product.TFT.classId }?.classIDName ?: "我的设备"

                    // The scanned code fills both of the first two arguments, and the province and
                    // city come from the last successful loca.
                    deviceService.addDevice(code, code, "",
                        location.province, location.city, "").netWorkMode({ deviceBean ->
                        if (deviceBean.success) {
                            //发布TFT删除设备事件
                            MQTTHelper.getInstance()?.publish(
                                code.getTopic("sys"),
                                toJson(DeviceDeleted("", KEY_REPOSITORY.PHONE_NUMBER)),
                                {

                                }
                            )
                            // On success, the returned data is asserted non-null, and its id is
                            // passed to the success screen.
                            startActivity(
                                SetSuccessActivity.parseIntent(this, deviceBean.data!!.id, classIDName, "", dType = Product.TFT.classId))
                            // finishAllWithout comes first and finish follows, so this activity
                            // closes as well.
                            finishAllWithout()
                            finish()
                        } else {
                            Toast.makeText(this, deviceBean.message, Toast.LENGTH_SHORT   ).show()
                            // If adding the device fails, scanning starts again after 5000 ms.
                            restartPreviewAfterDelay(5000)
                        }
                    })
                })

            }else{
                // The dialog's confirm listener restarts the preview, so scanning stays paused
                // until the user dismisses it.
                showMsg("",result.message ?: "")
            }
        })
    }

    fun scanCamera(scanText : String){
        try {
            // The fields are separated by carriage returns. For example, "X\rSN1\rV9" gives sn
            // "SN1" and validateCode "V9". Fewer than three fields throws, and the catch below
            // shows the wrong-code message.
            val fields = scanText.split('\r')
            val sn = fields[1]
            val validateCode = fields[2]
            // A missing deviceId is sent as an empty string.
            tftService.scanAddCamera(deviceId ?: "", sn, validateCode).netWorkMode({ result ->
                if (result.success){
                    startActivity(SetSuccessActivity.parseIntentCamera(this, sn,
                        "我的摄像头"))
                    // Only this activity is closed; unlike the TFT path, finishAllWithout is not
                    // called.
                    this.finish()
                }else{
                    showMsg("",result.message ?: "")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            showMsg("","请扫描正确的二维码")
        }
    }

    /**
     * The first listener does nothing. The second dismisses the dialog and resumes scanning after
     * 1000 ms.
     */
    fun showMsg(title : String,msg : String){
        OperationDialog2(
            this, title,  msg, "", "确定", 0,
            Color.parseColor("#28B4AD"), { dialog, any ->

            }, { dialog, any ->
                dialog.dismiss()
                restartPreviewAfterDelay(1000)
            },true).show()
    }
}
