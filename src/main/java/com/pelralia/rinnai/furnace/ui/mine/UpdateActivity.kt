package com.pelralia.rinnai.furnace.ui.mine

import android.graphics.Color
import android.os.Bundle

import com.pelralia.rinnai.furnace.BaseActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.getUser
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.mine.fragmet.NotNeedFragment
import com.pelralia.rinnai.furnace.ui.mine.fragmet.UpdateFragment
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.setting.cmp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Shows a "check for update" screen: it blocks the UI with a loading dialog while the app version
 * is requested, then fills R.id.update_fragment with either the download fragment or the "already
 * up to date" fragment.
 */
class UpdateActivity : BaseActivity(){

    /**
     * Kept so that onDestroy can cancel the version request; otherwise the callbacks could still
     * run and touch the fragment manager after the activity is gone.
     */
    private var versionDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_update
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<RinnaiToolbar>(R.id.update_toolbar)
        toolbar.setLeftImgBtn(R.drawable.ic_back_press)
        toolbar.setLeftImgBtnClickListener { finish() }
        toolbar.title =  "检查更新"
        toolbar.setTitleColor(Color.parseColor("#5B5B5B"))
        //加载动画
        val loading = Loading()
        // The dialog can't be dismissed by the user, so each of the three outcomes below (success,
        // success flag false, error) must dismiss it itself.
        loading.isCancelable = false
        loading.show(supportFragmentManager)

        // The request runs on the IO scheduler, and results come back on the main thread because
        // fragment transactions and toasts must run there.
        versionDisposable = com.pelralia.rinnai.furnace.service.getUser().appVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                if (bean.success) {
                    loading.dismiss()
                    val uri = bean.data?.url!!
                    // Each dot-separated component is compared as a number: "2.10.0" is newer than
                    // "2.5.2" because 10 is greater than 5.
                    if (cmp.compare(bean.data!!.code, "2.5.2") > 0) {
                        //更新地址 如果code大于当前版本则显示更新界面
                        val updateFragment = UpdateFragment.getInstance()
                        // This is called before commit, and the commit runs later, so uri and code
                        // are already stored when the fragment builds its view and puts code in
                        // its title.
                        updateFragment.setInfo(uri, bean.data!!.code)
                        val tran = supportFragmentManager.beginTransaction()
                        // replace removes whatever fragment the container held before, so a
                        // repeated check never stacks two pages.
                        tran.replace(R.id.update_fragment, updateFragment)
                        tran.commit()
                    } else {
                        // 显示当前版本已经是最新
                        val needFragment = NotNeedFragment.instance
                        val tran = supportFragmentManager.beginTransaction()
                        tran.replace(R.id.update_fragment, needFragment)
                        tran.commit()
                    }
                } else {
                    loading.dismiss()
                    // The server answered but flagged failure, so its own message is shown as the
                    // toast.
                    makeToast(bean.message)
                }
            }, {
                // Network or parsing errors land here. RxJava's lambda observer also sends an
                // exception thrown inside the success callback to this handler.
                loading.dismiss()
                makeToast(it.message)
            })
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops any pending result from arriving during teardown.
        versionDisposable?.dispose()
        super.onDestroy()
    }

}
