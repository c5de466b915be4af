/*
 * Runs a scan screen on top of BaseCaptureActivity and hands the decoded text back to whoever
 * launched it. Callers start it with startScan, which puts a display message under "msgarg" and a
 * caller-owned Bundle under "rstarg". A result comes from one of two paths: the camera path
 * through handleDecode, or a gallery image picked from the menu, shrunk to about 500 px and
 * decoded with ZXing's QRCodeReader in onActivityResult. Both paths put the text under
 * "12scan_result", send the "rstarg" bundle back, set RESULT_OK and finish. parseActivityResult
 * reads those keys back into an IntentResult.
 */
package com.pelralia.rinnai.zxing.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.SurfaceView
import android.view.View
import android.widget.Toast
import android.widget.Toolbar

import androidx.fragment.app.Fragment

import com.pelralia.rinnai.furnace.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zxing.android.BaseCaptureActivity
import com.zxing.android.finderview.ViewfinderView2

import java.io.FileNotFoundException

class ScanActivity : BaseCaptureActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_console)
        // 浅色状态栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // StatusBar
        if (findViewById<Toolbar>(R.id.scan_top_toolbar) != null) {
            // The toolbar is only installed as the action bar when the layout contains it;
            // otherwise the action bar keeps its default setup.
            setActionBar((findViewById<Toolbar>(R.id.scan_top_toolbar)))
            (findViewById<Toolbar>(R.id.scan_top_toolbar)).setBackgroundColor(Color.WHITE)
            if (actionBar != null) {
                actionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                // Color 0 is fully transparent in ARGB, and it replaces the white drawable set on
                // the line above.
                actionBar!!.setBackgroundDrawable(ColorDrawable(0))
                actionBar!!.setHomeAsUpIndicator(R.drawable.title_black_back)
                actionBar!!.setDisplayHomeAsUpEnabled(true)
                actionBar!!.setHomeButtonEnabled(true)
                // A null title leaves only the back arrow on the bar.
                actionBar!!.setTitle(null)
            }
        }

        (findViewById<ViewfinderView2>(R.id.viewfinderView)).msg = intent.getStringExtra("msgarg") ?: ""

        // The `as` cast throws if previewView in the layout is not a SurfaceView.
        putViewfinderAndSurface(findViewById<View>(R.id.previewView) as SurfaceView, findViewById<ViewfinderView2>(R.id.viewfinderView))
    }

    override fun handleDecode(rawResult: Result, barcode: Bitmap?, scaleFactor: Float) {
        // The launching intent's "rstarg" bundle is sent back unchanged, so the caller gets back
        // what it passed to startScan; the key "12scan_result" must match the one
        // parseActivityResult reads.
        setResult(Activity.RESULT_OK, Intent().putExtra("12scan_result", rawResult.text).putExtra("rstarg", intent.getBundleExtra("rstarg")))
        finish()
    }

    // region menu

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // SHOW_AS_ACTION_ALWAYS keeps the photo item as an icon in the bar rather than in the
        // overflow menu; returning true makes the menu show.
        menuInflater.inflate(R.menu.scan_console_menu, menu)
        if (menu != null) {
            if (menu.findItem(R.id.scan_console_menu_action_photo) != null) {
                menu.findItem(R.id.scan_console_menu_action_photo).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.scan_console_menu_action_photo -> {
                // 打开 相册
                val innerIntent = Intent()
                innerIntent.type = "image/*"
                innerIntent.action = Intent.ACTION_PICK
                // This request code must match the 0x0b branch in onActivityResult, or the picked
                // image is never decoded.
                startActivityForResult(innerIntent, 0x0b)
            }
            android.R.id.home -> {
                // The home arrow acts like the back key, and returning true consumes the event.
                onBackPressed()
                return true
            }
        }
        // The photo item also reaches this line, so its return value comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    // endregion

    // 此处主要用于处理通过相册选择图片再识别
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for every request code, including a cancelled
        // gallery pick.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            0x0b -> {
                // 相册选择
                var bitmap: Bitmap? = null
                // With no image URI in the result, the method returns without any message.
                val uri: Uri = data?.data ?: return
                val cr = contentResolver
                try {
                    run {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        // With inJustDecodeBounds set, decodeStream returns null and only fills
                        // outWidth and outHeight, so the stream is opened a second time for the
                        // real decode.
                        bitmap = cr.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                        //获取图片的宽和高
                        val imgWidth = options.outWidth
                        val imgHeight = options.outHeight
                        // 按约 500 像素的边长计算采样率
                        val limitLen = 500
                        var sampleSizeWidth = 1
                        var sampleSizeHeight = 1
                        if (imgWidth > limitLen) {
                            // Integer division happens before the 0.5 is added; for example, a
                            // width of 1200 gives 1200/500 = 2, then 2.5, then toInt gives 2.
                            sampleSizeWidth = (imgWidth / limitLen + 0.5).toInt()
                        }
                        if (imgHeight >= limitLen) {
                            sampleSizeHeight = (imgHeight / limitLen + 0.5).toInt()
                        }
                        // The larger factor wins, so the longer side controls the shrink; for
                        // example, 1200×3000 gives 2 and 6, so 6 is used, and BitmapFactory rounds
                        // that down to a power of two, 4.
                        val compressSampleSize = if (sampleSizeWidth > sampleSizeHeight) sampleSizeWidth else sampleSizeHeight
                        options.inJustDecodeBounds = false
                        options.inSampleSize = compressSampleSize
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        bitmap = cr.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                    }
                } catch (e: FileNotFoundException) {
                    // Only a missing file is reported here; other exceptions thrown while decoding
                    // are not caught in this block.
                    Toast.makeText(this@ScanActivity, "无法打开图片", Toast.LENGTH_LONG).show()
                    return
                }

                if (bitmap == null) {
                    return
                }
                val height = bitmap!!.height//获取图片的高
                val width = bitmap!!.width  //获取图片的宽
                val pixels = IntArray(width * height)//保存所有的像素的数组，图片宽×高
                // getPixels fills the array row by row with stride = width, which
                // RGBLuminanceSource then turns into luminance values.
                bitmap!!.getPixels(pixels, 0, width, 0, 0, width, height)
                val source = RGBLuminanceSource(width, height, pixels)
                // HybridBinarizer turns the luminance into black and white before decoding.
                val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                try {
                    // Only QR codes are read from gallery images; other barcode formats fail and
                    // fall into the catch.
                    val reader = QRCodeReader()
                    val re = reader.decode(binaryBitmap)
                    val intent = Intent().putExtra("12scan_result", re.text)
                    // getIntent() is needed here because the local val `intent` hides the
                    // activity's own intent.
                    setResult(Activity.RESULT_OK, intent.putExtra("rstarg", getIntent().getBundleExtra("rstarg")))
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If decoding fails, the activity stays open so the user can scan with the
                    // camera or pick another image.
                    Toast.makeText(this, "解析失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    companion object {
        /**
         * Invoke barcode scanner to scan.
         * @result 1211:ScanActivity.parseActivityResult(requestCode, resultCode, data)
         * @result IntentResult.arg 你可以通过startScan(arg:Bundle)传入它,默认是Bundle.EMPTY;
         * @result IntentResult.contents 扫码结果
         */
        fun startScan(activity: Activity, requestCode: Int = 1211, showMsg: String = "", bundle: Bundle? = null) {
            val intent = Intent(activity, ScanActivity::class.java)
            intent.putExtra("msgarg", showMsg)
            // A null bundle is replaced by an empty one, so "rstarg" is always present when the
            // activity starts.
            intent.putExtra("rstarg", bundle ?: Bundle())
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Invoke barcode scanner to scan.
         * @result 1211:ScanActivity.parseActivityResult(requestCode, resultCode, data)
         * @result IntentResult.arg 你可以通过startScan(arg:Bundle)传入它,默认是Bundle.EMPTY;
         * @result IntentResult.contents 扫码结果
         */
        fun startScan(fragment: Fragment, requestCode: Int = 1211, showMsg: String = "", bundle: Bundle? = null) {
            val intent = Intent(fragment.context, ScanActivity::class.java)
            intent.putExtra("msgarg", showMsg)
            intent.putExtra("rstarg", bundle ?: Bundle())
            // The result goes to the fragment's onActivityResult with this requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * requestCode is not checked here, so the caller must compare it with the code passed to
         * startScan. The method returns null unless resultCode is RESULT_OK and an intent is
         * present; missing extras fall back to "" and Bundle.EMPTY.
         */
        fun parseActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): IntentResult? {
            if (resultCode != Activity.RESULT_OK) {
                return null
            } else {
                if (intent == null) return null
                // contents 主要经过 ScanActivity.handleDecode(rawResult)
                // arg 主要经过 callFrom.startScan(bundle) --> ScanActivity.getIntent().getBundleExtra("rstarg")
                return IntentResult(intent.getStringExtra("12scan_result") ?: "", intent.getBundleExtra("rstarg") ?: Bundle.EMPTY)
            }
        }
    }
}
