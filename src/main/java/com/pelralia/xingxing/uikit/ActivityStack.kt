/*
 * Keeps open activities in a stack and finishes them in bulk: all of them, all but named classes,
 * or from the top down to a named class. Re-login finishes everything and opens the class given to
 * setLoginClass.
 */
package com.pelralia.xingxing.uikit

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.Stack

@Deprecated("")
class ActivityStack : Stack<Activity>() {

    /**
     * Throws EmptyStackException when the stack is empty.
     */
    fun getTop(): Activity = peek()

    fun finishAllWithout(vararg className: String) {
        if (className.isNotEmpty()) {
            this.forEach {
                if (!className.contains(it.componentName.className)) {
                    it.finish()
                }
            }
        } else {
            this.forEach {
                it.finish()
            }
        }
    }

    private var LoginClass: Class<*>? = null

    fun setLoginClass(aClass: Class<*>?) {
        LoginClass = aClass
    }

    fun reLogin(context: Context) {
        finishAllWithout()
        val intent = Intent(context, LoginClass)
        intent.putExtra("relog", true)
        context.startActivity(intent)
    }

    /**
     *  关闭栈顶 Activity，直到栈顶为 className
     */
    fun finishUntil(className: String = "NONE") {
        // From the top down.
        this.reversed().forEach {
            // reversed() copies the stack top first, since Stack keeps its top at the end; with
            // the default name, every activity is finished.
            val currentActivity: Activity = it
            if (className != currentActivity.componentName.className) {
                currentActivity.finish()
            } else {
                return
            }
        }
    }
}
