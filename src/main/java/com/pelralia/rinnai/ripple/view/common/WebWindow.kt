/*
 * Opens a URL in an external viewer and then closes at once. onCreate reads a Data from the
 * launching intent through ActivityStartManager.ExtraAnalyze. It then starts an ACTION_VIEW intent
 * for that URL and calls finish. Data is the Parcelable that carries the URL between screens. The
 * companion offers a ready-made Data for the support page.
 */
package com.pelralia.rinnai.ripple.view.common

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.xingxing.uikit.BaseActivity

class WebWindow : BaseActivity() {

    companion object {
        /**
         * The setter is private, so only this class can reassign the URL.
         */
        var SERVER_URL = "http://www.appliance.example/supportServices.html"
            private set
        /**
         * Built once, from the value SERVER_URL holds when the companion is first loaded; a later
         * reassignment does not change this Data.
         */
        val SERVER_DATA = Data(SERVER_URL)
    }

    private lateinit var data: Data

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A parse failure, or no app to handle the view intent, ends in the empty catch block.
            data = ActivityStartManager.ExtraAnalyze(intent).analyze()
            val uri = Uri.parse(data.url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            // ignore
        } finally {
            // Runs on both success and failure, so the activity never stays on screen.
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    data class Data(val url: String) : Parcelable {
        /**
         * Reads fields in the order writeToParcel writes them; a null string throws here.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
