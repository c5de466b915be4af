package com.pelralia.rinnai.furnace.ui.mine.fragmet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.mine.DownLoadModel

/*用于安卓版检测更新页面*/
class UpdateFragment : Fragment() {
    /**
     * These view references are set in initUpdateView and cleared in onDestroyView, which is why
     * later code reaches them with ?.
     */
    private var tip: TextView? = null
    private var pb: ProgressBar? = null
    private var btn: TextView? = null

    /**
     * Both stay empty until setInfo is called. uri is handed to the download and code is shown in
     * the title.
     */
    private var uri: String = ""
    private var code: String = ""

    /**
     * Created on first use and scoped to this fragment object, so download state such as
     * isCanceled and progress outlives view recreation.
     */
    private val model: DownLoadModel by lazy {
        ViewModelProviders.of(this).get(DownLoadModel::class.java)
    }

    /**
     * If the view doesn't exist yet, tip is null and only the stored values change.
     */
    fun setInfo(uri: String, code: String) {
        this.uri = uri
        this.code = code
        tip?.text = ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_update, container, false)
        v?.let {
            initUpdateView(it)
        }
        return v
    }

    @SuppressLint("SetTextI18n")
    private fun initUpdateView(view: View) {
        tip = view.findViewById(R.id.tip_txt)
        pb = view.findViewById(R.id.progress_bar)
        // The progress bar stays hidden until a download starts.
        pb!!.visibility = View.GONE
        btn = view.findViewById(R.id.update_btn)
        btn!!.setOnClickListener {
            // Taps do nothing unless model.isCanceled is true. Then the view switches to the
            // downloading look and the counters reset to 0%.
            if (model.isCanceled){
                view.findViewById<TextView>(R.id.title_txt).text = "正在下载安装包…"
                pb?.visibility = View.VISIBLE
                btn?.background = null
                btn?.setTextColor(ContextCompat.getColor(context!!, R.color.listTitle))
                model.downLoad(activity!!, uri)
                btn?.text = "0%"
                pb?.progress = 0
                tip?.text = ""
            }
        }
        if (!model.isCanceled) {
            btn?.text = "更新"
        }
        val titleTxt = view.findViewById<TextView>(R.id.title_txt)
        // Rebuilding the view mid-download restores the downloading look. It also replaces the
        // click listener with an empty one.
        if (model.isCanceled) {
            titleTxt.text = "最新版本 $code"
        } else {
            titleTxt.text = "正在下载安装包…"
            pb?.visibility = View.VISIBLE
            btn?.background = null
            btn?.setOnClickListener { }
            btn?.setTextColor(ContextCompat.getColor(context!!, R.color.listTitle))
        }
        // A null progress shows as an empty bar. A value of 42, for example, sets the bar to 42
        // and the label to "42%".
        model.progress.observe(this, Observer {
            pb?.progress = it ?: 0
            btn?.text = "$it%"
        })
        // An error message fills tip, and the button text changes to "重新开始".
        model.msg.observe(this, Observer {
            tip?.text = it
            btn?.text = "重新开始"
        })
        // Completion puts the idle look back: the bar is hidden and reset to 0, and the button is
        // restyled.
        model.completed.observe(this, Observer {
            btn?.text = "更新"
            btn?.setTextColor(ContextCompat.getColor(context!!, R.color.fontBg))
            btn?.setBackgroundResource(R.drawable.btn_update)
            pb?.progress = 0
            pb?.visibility = View.GONE
            titleTxt.text = "最新版本 $code"
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tip = null
        pb = null
        btn = null
    }

    companion object {
        /**
         * Renames the generated getter so it doesn't clash with the explicit getInstance()
         * signature on the JVM.
         */
        @get:JvmName("lazyInstance")
        private val instance: UpdateFragment by lazy { UpdateFragment() }
        /**
         * Always returns the same object, so each setInfo call overwrites the earlier uri and
         * code.
         */
        fun getInstance(): UpdateFragment {
            return instance
        }
    }
}
