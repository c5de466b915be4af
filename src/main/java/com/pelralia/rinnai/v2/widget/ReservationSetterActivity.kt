/*
 * Shows the 24-hour reservation dial for one entry and, when editing is allowed, lets the user
 * toggle each hour and return the result. The hour list read from the intent is the same object
 * handed to TimeCircleDrawable, so flipping an entry and invalidating the drawable redraws the
 * ring. Save returns the entry index and the edited hours with RESULT_OK.
 */
package com.pelralia.rinnai.v2.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.rinnai.furnace.R

class ReservationSetterActivity :BaseActivityV2(){

    /**
     * Falls back to 24 false hours; a passed array needs at least 24 entries, since the 24 hour
     * buttons index it from 0 to 23.
     */
    private val mFlags:MutableList<Boolean> by lazy {
        (intent?.getBooleanArrayExtra(ReservationSelectorActivity.EXTRA_ARRAY)?:BooleanArray(24)).toMutableList()
    }

    companion object{
        /**
         * A caller-supplied intent is reused, keeping any extras it already holds; the toolbar
         * title is added only when it is non-null.
         */
        fun startActivity(from:Activity,flag:Boolean,timeflag:BooleanArray,idx:Int,toolbarTitle:String?=null,intent:Intent?=null){
            val data = intent?:android.content.Intent(from, ReservationSetterActivity::class.java)
            data.putExtra(ReservationSelectorActivity.EXTRA_LABEL_FLAG,flag)
            data.putExtra(ReservationSelectorActivity.EXTRA_ARRAY,timeflag)
            toolbarTitle?.let {
                data.putExtra("toolbartitle", it)
            }
            data.putExtra(ReservationSelectorActivity.EXTRA_IDX, idx)
            from.startActivityForResult(data, ReservationSelectorActivity.CHANGE_TIME_REQUEST)
        }
    }

    /**
     * True makes the screen editable: hours respond to clicks, Save is shown and the ring is drawn
     * in teal instead of grey.
     */
    private val labelFlags:Boolean by lazy {
        intent?.getBooleanExtra(ReservationSelectorActivity.EXTRA_LABEL_FLAG,false)?:false
    }

    private val cidx:Int by lazy {
        intent?.getIntExtra(ReservationSelectorActivity.EXTRA_IDX,0)?:0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_seter)

        val drawable = TimeCircleDrawable(
            this,
            12 * resources.displayMetrics.density,
            10 * resources.displayMetrics.density)
        drawable.update(mFlags,if (labelFlags)0xff18b5a6 else 0xffd5dae1)

        findViewById<View>(R.id.timer).background = drawable
        findViewById<TextView>(R.id.save).visibility = if (labelFlags){
            View.VISIBLE
        }else{
            View.GONE
        }

        listOf<ImageView>(
            findViewById(R.id.i1),
            findViewById(R.id.i2),
            findViewById(R.id.i3),
            findViewById(R.id.i4),
            findViewById(R.id.i5),
            findViewById(R.id.i6),
            findViewById(R.id.i7),
            findViewById(R.id.i8),
            findViewById(R.id.i9),
            findViewById(R.id.i10),
            findViewById(R.id.i11),
            findViewById(R.id.i12),
            findViewById(R.id.i13),
            findViewById(R.id.i14),
            findViewById(R.id.i15),
            findViewById(R.id.i16),
            findViewById(R.id.i17),
            findViewById(R.id.i18),
            findViewById(R.id.i19),
            findViewById(R.id.i20),
            findViewById(R.id.i21),
            findViewById(R.id.i22),
            findViewById(R.id.i23),
            findViewById(R.id.i24)
        ).forEachIndexed { i, view ->
            setImage(view,i)
            // Clicks are ignored in read-only mode. Otherwise the hour flips in the shared list
            // and the ring redraws. Save stays enabled only while some hour is set, so clearing
            // the last set hour disables it.
            view.setOnClickListener {
                if (labelFlags) {
                    findViewById<TextView>(R.id.save).isEnabled = true
                    mFlags[i] = !mFlags[i]
                    drawable.invalidateSelf()
                    setImage(view,i)

                    findViewById<TextView>(R.id.save).isEnabled =
                        mFlags.fold(false) {
                                result, next ->
                            result || next
                        }
                }
            }
        }

        // A list with no true entries opens with Save disabled.
        findViewById<TextView>(R.id.save).isEnabled = mFlags.fold(false){
            result,next->result || next
        }
        // The index is passed back unchanged so the caller knows which entry the edited array
        // belongs to.
        findViewById<TextView>(R.id.save).setOnClickListener {
            val data = Intent()
            data.putExtra(ReservationSelectorActivity.EXTRA_IDX, cidx)
            data.putExtra(
                ReservationSelectorActivity.EXTRA_ARRAY,
                mFlags.toBooleanArray()
            )
            setResult(Activity.RESULT_OK, data)
            this.finish()
        }

    }

    /**
     * Set hours show the clock icon on a background that depends on the edit mode; resource 0
     * clears the icon of unset hours.
     */
    fun setImage(imageView:ImageView,index:Int){
        if (mFlags[index]){
            if (labelFlags) {
                imageView.setBackgroundResource(R.drawable.m_b)
            }else{
                imageView.setBackgroundResource(R.drawable.c_b)
            }
            imageView.setImageResource(R.mipmap.clock)
        }else{
            imageView.setBackgroundResource(R.drawable.n_b)
            imageView.setImageResource(0)
        }
    }
}
