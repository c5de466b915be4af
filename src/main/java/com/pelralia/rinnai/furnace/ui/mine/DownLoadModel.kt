/*
 * Downloads an APK over HTTP into the app's external files folder, then opens the system installer
 * for it. It reports to the UI through three LiveData fields. downLoad starts the transfer only if
 * storage write permission is already granted. startDownLoad copies the file on an RxJava IO
 * thread and delivers percentages, errors and completion on the main thread. The volatile
 * isCanceled flag is shared between the worker loop and callers: it is false only while a transfer
 * runs, and setting it to true stops the loop after the current chunk and skips completion and
 * installation.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownLoadModel : ViewModel() {

    companion object {
        /**
         * Both permissions are requested together with request code 0, but only the write
         * permission is checked before asking.
         */
        private val PERMISSIONS_STORAGE = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    /**
     * Receives the message text of an HTTP error or caught exception, posted from the main-thread
     * observer.
     */
    val msg: MutableLiveData<String> = MutableLiveData()

    /**
     * Holds percentages from onNext; it stays at 0 when the server sends no content length.
     */
    val progress: MutableLiveData<Int> = MutableLiveData()

    /**
     * Set to true once the whole body is written, just before the installer opens.
     */
    val completed: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Starts as true so an idle model counts as not downloading. Every exit path of a transfer
     * sets it back to true.
     */
    @Volatile
    var isCanceled: Boolean = true

    /**
     * Returns false when the permission dialog had to be shown; nothing here retries after a
     * grant, so the caller must call again. A true result means the transfer has started
     * asynchronously, not that it has finished.
     */
    fun downLoad(activity: Activity, url: String): Boolean {
        if (ContextCompat.checkSelfPermission(
                activity,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                0
            )
            return false
        }
        startDownLoad(activity, url)
        return true
    }

    @SuppressLint("CheckResult")
    private fun startDownLoad(activity: Activity, url: String) {
        // Cleared before the worker starts, otherwise the read loop would not run at all.
        isCanceled = false
        Observable.create<Any> {
            var conn: HttpURLConnection? = null
            try {
                Log.i("DownLoad", "Start")
                conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 3000
                conn.requestMethod = "GET"
                conn.connect()
                if (conn.responseCode == 200) {

                    val inputStream = conn.inputStream

                    // contentLength is -1 when the server sends no length, and the percentage step
                    // below then reports 0.
                    val responseSize = conn.contentLength

                    // The app's own folder, which other apps cannot write to.
                    val downloadDir = activity.getExternalFilesDir(null)
                    // Uses a fixed name, so each download overwrites the last one; installApk
                    // reads the same path.
                    val file = File(downloadDir, "tmp.apk")
                    val fileOutputStream = FileOutputStream(file)

                    val bufferedInput = BufferedInputStream(inputStream)
                    val buff = ByteArray(1024)
                    var hasRead: Int
                    var size = 0
                    try {
                        // Checked before each 1024-byte read, so a cancel takes effect within one
                        // chunk.
                        while (!isCanceled) {
                            hasRead = bufferedInput.read(buff)
                            Log.e("DownLoad", hasRead.toString())
                            // read returns -1 at end of stream, which ends the loop normally.
                            if (hasRead <= 0) {
                                break
                            }
                            fileOutputStream.write(buff, 0, hasRead)
                            size += hasRead
                            // Percentage of the announced length received so far
                            val current = if (responseSize > 0) (size.toLong() * 100 / responseSize).toInt() else 0
                            // For example, 500000 of 2000000 bytes gives 500000*100/2000000 = 25.
                            // The Long product avoids Int overflow once size passes about 21 MB.
                            it.onNext(current)
                            Log.e("DownLoad", current.toString())
                        }
                    } finally {
                        inputStream.close()
                        fileOutputStream.close()
                        bufferedInput.close()
                    }
                    // A cancelled transfer emits neither completion nor an error, so no LiveData
                    // changes and a partial tmp.apk stays on disk.
                    if (!isCanceled) {
                        it.onComplete()
                        Log.i("DownLoad", "Complete")
                    }
                    isCanceled = true
                } else {
                    // Any status other than 200, redirects included, is reported as an error.
                    it.onError(Throwable("Server responded with " + conn.responseCode))
                    isCanceled = true
                }
            } catch (e: Exception) {
                // Only the message is kept, so the original exception type does not reach msg.
                it.onError(Throwable(e.message))
                isCanceled = true
            } finally {
                conn?.disconnect()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Any) {
                    // The loop emits only Ints, which are cast back here from Any.
                    val percent = (t as Number).toInt()
                    progress.postValue(percent)
                }

                override fun onError(e: Throwable) {
                    msg.postValue(e.message)
                    isCanceled = true
                }

                override fun onComplete() {
                    completed.postValue(true)
                    // Uses the activity captured when the download began.
                    installApk(activity)
                }
            })
    }

    fun installApk(activity: Activity) {
        val path = activity.getExternalFilesDir(null)
        val file = File(path, "tmp.apk")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(
                activity,
                "com.pelralia.rinnai.furnace.provide",
                file
            )
            val install = Intent(Intent.ACTION_VIEW)
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            install.setDataAndType(uri, "application/vnd.android.package-archive")
            activity.startActivity(install)
        } else {
            // Older versions accept a plain file URI without any grant flag.
            val install = Intent(Intent.ACTION_VIEW)
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            install.setDataAndType(
                Uri.parse("file://$file"),
                "application/vnd.android.package-archive"
            )
            activity.startActivity(install)
        }
    }
}
