/*
 * Kotlin extensions that inflate layouts into a ViewGroup, attach a clear button and a show/hide
 * password toggle to an EditText, and convert dp to px. The binders keep their state in listeners
 * attached to the views. bindDeleter sets the button's visibility from focus and text length.
 * bindDisplayer holds the toggle flag in a closure local to each call.
 */
package com.pelralia.xingxing.uikit

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

/**
 * 把指定布局加到当前容器布局里，自带addView功能
 */
fun ViewGroup.addLayout(layout: Int): View {
    // With attachToRoot true, inflate returns this ViewGroup, not the root of the inflated layout.
    return LayoutInflater.from(context).inflate(layout, this, true)
}

/**
 * 解析布局，无需再进行addView操作
 */
fun ViewGroup.parseLayout(layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this, false)
}

/**
 * 为EditText添加"一键清除"功能
 */
fun EditText.bindDeleter(deleter: View) {
    // This replaces any focus listener already set on the EditText.
    setOnFocusChangeListener { _, hasFocus ->
        deleter.visibility = if (hasFocus) {
            if (text.isNotEmpty()) View.VISIBLE else View.GONE
        } else View.GONE
    }
    deleter.setOnClickListener {
        setText("")
    }
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Runs on every change, even without focus; clearing through the deleter lands here
            // and hides it.
            deleter.visibility = if (editable?.length == 0) View.GONE else View.VISIBLE
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }
    })
}

/**
 * 为EditText添加"隐藏/现实"功能
 */
fun EditText.bindDisplayer(displayer: ImageView, showIcon: Int, hideIcon: Int) {
    // Starts false, so the field is taken as masked at bind time and the first click shows the
    // text.
    var isDisplayed = false
    displayer.setOnClickListener {
        isDisplayed = !isDisplayed
        transformationMethod = if (isDisplayed) {
            displayer.setImageResource(showIcon)
            HideReturnsTransformationMethod.getInstance()
        } else {
            displayer.setImageResource(hideIcon)
            PasswordTransformationMethod.getInstance()
        }
        //  更改规则后重选,关注有效位  selectionStart 选择开头位置 可以设置为0  selectionEnd 选择结尾位置   text.length()或longth()选择最后一位
        Selection.setSelection(text, length())
    }
}

/**
 * 把dp值根据系统像素密度转换为px
 */
fun View.dip(dp: Float): Float {
    // For example, density 2.0 turns 16 into 32.
    return dp * resources.displayMetrics.density
}

fun View.dip(dp: Int): Float {
    return dp * resources.displayMetrics.density
}

// Function forms of the extensions above, for callers that pass the receiver as the first argument.
@JvmName("bindDeleterOf")
fun bindDeleter(editText: EditText, deleter: View) = editText.bindDeleter(deleter)

@JvmName("bindDisplayerOf")
fun bindDisplayer(editText: EditText, displayer: ImageView, showIcon: Int, hideIcon: Int) =
    editText.bindDisplayer(displayer, showIcon, hideIcon)
