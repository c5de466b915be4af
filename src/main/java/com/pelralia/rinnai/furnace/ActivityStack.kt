/*
 * Keeps a synchronized stack of live activities and finishes groups of them: all but the named
 * classes, those above a named class, or every one before login opens. The stack's last element is
 * its top.
 */
package com.pelralia.rinnai.furnace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.pelralia.rinnai.furnace.ui.login.LoginActivity

import java.util.Stack

@Deprecated("use activity manager")
class ActivityStack: Stack<Activity>() {

    /**
     * Throws EmptyStackException when the stack is empty, since peek() does.
     */
    val top: Activity
        get() = peek()

    @Synchronized
    override fun add(element: Activity): Boolean {
        return super.add(element)
    }

    @Synchronized
    fun finishAllWithout(vararg className: String) {

        Log.i("finishAllWithout", "" + size)

        //排除一些类，其他都退出
        if(className.isNotEmpty()){
            for(activity in this){
                // Compares fully qualified class names, so callers must pass names in that form.
                val curClassName = activity.componentName.className
                if(curClassName !in className){
                    activity.finish()
                }
            }
        }else{
            for(activity in this){
                activity.finish()
            }
        }
    }

    fun reLogin(context: Context){
        finishAllWithout()
        val login = Intent(context, LoginActivity::class.java)
        login.putExtra("relog", true)
        context.startActivity(login)
    }

    @Synchronized
    fun finishUntil(className: String = "NONE"){
        // At most one pass per stacked activity; finishes from the top until the given class is on top
        for (activity in this.reversed()) {
            if(className == activity.componentName.className) return
            activity.finish()
        }
    }

    @Synchronized
    override fun remove(element: Activity): Boolean {
        return super.remove(element)
    }


}
