/*
 * Shows the device-side setup step before Wi-Fi pairing: both the hint image and the instruction
 * text are chosen from the shared KEY_REPOSITORY.WIFI_SET_TYPE value, and a tap on the next-step
 * text is reported to the listener from the factory. WIFI_SET_TYPE is read each time the view is
 * created, so it must be set before this fragment is shown.
 */
package com.pelralia.rinnai.furnace.ui.wifiset.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY

class SetTipFragment : Fragment() {

    /**
     * Null unless set by makeSetTipFragment; with a null listener the next-step tap does nothing.
     */
    private var onNextStep: OnNextStepListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_set_tip, container, false)
        val btn = view.findViewById<TextView>(R.id.tv_next_step)
        btn.setOnClickListener {
            onNextStep?.onNext()
        }
        val ivTip = view.findViewById<ImageView>(R.id.iv_tip)
        // Values 1 to 9 each pick one image; any other value leaves the image from the layout in
        // place.
        when(KEY_REPOSITORY.WIFI_SET_TYPE) {
            1 -> ivTip.setImageResource(R.mipmap.ryws_jb_anjianfuli)
            2 -> ivTip.setImageResource(R.mipmap.ryws_jb_quanqilu)
            3 -> ivTip.setImageResource(R.mipmap.ryws_jb_redianchi)
            4 -> ivTip.setImageResource(R.mipmap.ryws_jb_jdq)
            5 -> ivTip.setImageResource(2131231205)
            6 -> ivTip.setImageResource(R.mipmap.ryws_jb_kunmobin)
            7 -> ivTip.setImageResource(R.mipmap.ryws_jb_meikemaojia)
            8 -> ivTip.setImageResource(R.mipmap.ryws_jb_udu)
            9 -> ivTip.setImageResource(R.mipmap.ryws_jb_firefox)
        }
        val tvTipContent = view.findViewById<TextView>(R.id.tv_tip_content)
        // Uses the same numbering as the image switch, so type 2 pairs its image with the
        // long-press WiFi key text; a type outside 1 to 9 keeps the layout's own text.
        when(KEY_REPOSITORY.WIFI_SET_TYPE) {
            1 -> tvTipContent.text = "然后点击显示屏上的“系统设置”，打开Wi-Fi连接，选择“手机app连接”后，在弹出界面点击确定，即可点击下一步"
            2 -> tvTipContent.text = "然后长按WiFi键3秒以上，再松开，WiFi指示灯开始闪烁，即可点击下一步"
            3 -> tvTipContent.text = "然后同时按下\"优先键\"与\"开关键\"3秒，显示屏上显示\"WiFi\"并闪烁，即可点击下一步"
            4 -> tvTipContent.text = "然后点击显示屏上的“系统设置”，打开“Wi-Fi”连接，接着选择“Wi-Fi监听”后，在弹出界面点击确定，即可点击下一步"
            5 -> tvTipContent.text = "然后长按WiFi键2秒以上，再松开，WiFi指示灯开始闪烁，即可点击下一步"
            6 -> tvTipContent.text = "然后同时按下“开关键”与“一键循环键”2秒，WiFi指示灯开始闪烁，即可点击下一步"
            7 -> tvTipContent.text = "同时按下“冷热冲键”与“增压键”2s，WiFi指示灯开始闪烁，即可点击下一步"
            8 -> tvTipContent.text = "在操作部关机正常非设置状态下，长按一键循环模式键 + 冬夏键 3秒以上，直到 WiFi指示灯开始闪烁，即可点击下一步。"
            9 -> tvTipContent.text = "然后长按右半边的一键循环按键 2 秒钟以上，直至设备上WiFi指示灯闪烁，即可点击下一步。"
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnNextStepListener {
        fun onNext()
    }

    companion object {
        /** The tips page that reports "next" to [listener]. */
        fun makeSetTipFragment(listener: OnNextStepListener): SetTipFragment =
            SetTipFragment().apply { onNextStep = listener }
    }

}
