/*
 * UI extension helpers: view inflation and dp conversion, shadow and password-toggle bindings, a
 * phone check, hex parsing, a topic-path builder, and RxJava wrappers that subscribe on the io
 * scheduler and deliver on the main thread. The @JvmName functions only forward to their
 * extensions.
 */
package com.pelralia.rinnai.furnace.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.wangjie.shadowviewhelper.ShadowProperty
import com.wangjie.shadowviewhelper.ShadowViewHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Uses the parent only for LayoutParams and does not attach the view; the caller adds it.
 */
fun ViewGroup.layoutToView(layout: Int): View = let {
    LayoutInflater.from(it.context).inflate(layout, it, false)
}

fun ViewGroup.layoutToViewNoneRoot(layout: Int): View = let {
    LayoutInflater.from(it.context).inflate(layout, null, false)
}

/**
 * Converts dp to pixels, e.g. 4 at density 2.0 gives 8f.
 */
fun View.dip(value: Int): Float = value * resources.displayMetrics.density

fun View.addRectShadow(color: Int, radius: Int) {
    ShadowViewHelper.bindShadowHelper(
        ShadowProperty()
            .setShadowColor(color)
            .setShadowRadius(dip(radius).toInt()),
        this
    )
}

fun EditText.bindDisplayer(displayer: ImageView) {
    // Toggle state lives in this closure and starts hidden, so the first click reveals the text
    // and shows the open-eye icon.
    var isDisplayed = false
    displayer.setOnClickListener {
        isDisplayed = !isDisplayed
        run {
            transformationMethod = if (isDisplayed) {
                displayer.setImageResource(R.drawable.ic_eye_open)
                HideReturnsTransformationMethod.getInstance()
            } else {
                displayer.setImageResource(R.drawable.ic_eye_close)
                PasswordTransformationMethod.getInstance()
            }
            // Keeps the cursor at the end after the transformation is swapped.
            Selection.setSelection(text, length())
        }
    }
}

/**
 * Function form of EditText.bindDisplayer.
 */
@JvmName("bindDisplayerOf")
fun bindDisplayer(editText: EditText, displayer: ImageView) = editText.bindDisplayer(displayer)

fun EditText.isPhoneNumber(): Boolean {
    return (text.toString().length == 11
            && text.toString().startsWith("1"))
}

/**
 * E.g. "X" getTopic "set" gives "rinnai/SR/01/SR/X/set/", trailing slash included.
 */
infix fun String.getTopic(type: String) = "rinnai/SR/01/SR/$this/$type/"

/**
 * Function form of String.getTopic, for callers that pass the mac as an argument.
 */
@JvmName("topicOf")
fun getTopic(mac: String, type: String) = mac.getTopic(type)

fun String.getIntValue(): Int {
    // Parses hex, e.g. "1A" gives 26; empty gives 0, other non-hex text throws
    // NumberFormatException.
    if (this == "") return 0
    return this.toInt(16)
}

/**
 * A null callback just drops that event; an error lambda is always passed, so stream errors are
 * handled here instead of raising OnErrorNotImplementedException.
 */
@SuppressLint("CheckResult")
fun <T> Observable<T>.execute(
    onNext: Consumer<T>? = null,
    onError: Consumer<Throwable>? = null
): Disposable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onNext?.accept(it) }, { onError?.accept(it) })

/**
 * Function form of Observable.execute, for callers that pass the observable as the first argument.
 */
@JvmName("executeOf")
fun <T> execute(
    observable: Observable<T>,
    onNext: Consumer<T>? = null,
    onError: Consumer<Throwable>? = null
): Disposable = observable.execute(onNext, onError)

/**
 * A successful Bean hands its possibly null data to the consumer; a failed Bean or stream error
 * shows a short toast with the message, plus the code for Bean failures.
 */
@SuppressLint("CheckResult")
fun <T> Observable<Bean<T>>.executeWithDefault(
    context: Context,
    consumer: Consumer<T?>?
): Disposable =
    execute(
        onNext = {
            if (it.success) {
                consumer?.accept(it.data)
            } else {
                Toast.makeText(
                    context,
                    "操作失败：${it.message} (${it.code})",
                    Toast.LENGTH_SHORT
                ).show()
            }
        },
        onError = {
            Toast.makeText(
                context,
                "操作失败：${it.message}",
                Toast.LENGTH_SHORT
            ).show()
        })
