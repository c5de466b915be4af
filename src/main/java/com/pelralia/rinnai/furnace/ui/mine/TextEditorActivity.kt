/*
 * Edits a single text value and saves it to the user profile. The caller passes a title, tip,
 * prefilled text and length limit through parseIntent. The title is the toolbar text and also
 * selects which field is saved: nickname, real name, or occupation for any other title. On
 * success, save sends setUser, writes the sent text into KEY_REPOSITORY and finishes; on failure
 * it shows a toast.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Selection
import android.view.View

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.v2.widget.BaseActivityV2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_text_editor.*

class TextEditorActivity:BaseActivityV2() {

    companion object {
        private const val TITLE = "title"
        private const val TIP = "tip"
        private const val PRE_TEXT = "preText"
        private const val CNT_LIMIT = "cntLimit"

        /**
         * All four extras must be supplied: initData dereferences the string extras with !!, so a
         * missing one crashes onCreate.
         */
        fun parseIntent(a: Context, title: String, tip: String, preText: String, limit: Int): Intent {
            return Intent(a, TextEditorActivity::class.java).apply {
                putExtra(TITLE, title)
                putExtra(TIP, tip)
                putExtra(PRE_TEXT, preText)
                putExtra(CNT_LIMIT, limit)
            }
        }
    }

    private lateinit var title: String
    private lateinit var tip: String
    private lateinit var preText: String
    // Set to 10 here and also used as the getIntExtra default when the extra is absent.
    private var cntLimit: Int = 10

    // Reads the intent directly rather than the title field, so it does not depend on initData; a
    // missing extra gives an empty title.
    override val myToolbarTitle: String?
        get() = intent.getStringExtra(TITLE) ?: ""

    override fun getLayoutId(): Int = R.layout.activity_text_editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initData must run first, because initView reads the lateinit fields and reading them
        // unset throws.
        initData()
        initView()
    }

    private fun initData() {
        title = intent.getStringExtra(TITLE)!!
        tip = intent.getStringExtra(TIP)!!
        preText = intent.getStringExtra(PRE_TEXT)!!
        cntLimit = intent.getIntExtra(CNT_LIMIT, 10)
    }

    @SuppressLint("CheckResult")
    private fun onSetUser(userInfoObservable :Observable<Bean<Any>>){
        val sentText = editor.text.toString()
        userInfoObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.success){
                    // Uses the same title mapping as the save handler, so any title other than
                    // "昵称" or "姓名" stores the text as the occupation.
                    if(title == "昵称"){
                        // The editor text is read when the request was sent, not when the
                        // response arrives.
                        KEY_REPOSITORY.NICKNAME = sentText
                    }else if(title == "姓名"){
                        KEY_REPOSITORY.REALNAME = sentText
                    }else{
                        KEY_REPOSITORY.OCCUPATION = sentText
                    }
                    // The screen closes only on success; on failure the text stays for a retry and
                    // the toast shows the server's or the error's message.
                    finish()
                }else{
                    makeToast(it.message)
                }
            }, {
                makeToast(it.message)
            })
    }
    private fun initView() {
        tip_text.text = tip
        editor.setText(preText)
        // The filter is installed after setText, so a preText longer than cntLimit stays whole;
        // only later edits are limited.
        editor.filters = arrayOf(InputFilter.LengthFilter(cntLimit))
        // The serial-number title swaps the save button for the sure button and sets its own hint.
        if(title == "序列号"){
            save.visibility = View.GONE
            sure.visibility = View.VISIBLE
            editor.hint = "请输入序列号"
        }

        save.setOnClickListener {
            // Each branch passes just one named field to setUser.
            when(title){
                "昵称"->{
                    onSetUser(com.pelralia.rinnai.furnace.service.user.setUser(nickName = editor.text.toString()))
                }
                "姓名"->{
                    onSetUser(com.pelralia.rinnai.furnace.service.user.setUser(realName = editor.text.toString()))
                }
                else->{
                    onSetUser(com.pelralia.rinnai.furnace.service.user.setUser(occupation = editor.text.toString()))
                }
            }


        }

        sure.setOnClickListener {

        }
        // Puts the cursor at the end of the prefilled text.
        Selection.setSelection(editor.text, editor.length())
    }
}
