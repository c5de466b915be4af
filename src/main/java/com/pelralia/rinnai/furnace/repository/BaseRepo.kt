/*
 * Base for repositories that run a Bean-wrapped request on the io scheduler, handle its result on
 * the main thread, and report through msg (error text) and succeed (success signals).
 */
package com.pelralia.rinnai.furnace.repository

import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.Bean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

abstract class BaseRepo {

    val msg = MutableLiveData<String>()

    val succeed = MutableLiveData<Int>()

    /**
     * onSuccess runs only for responses with success set. Other responses post their message to
     * msg, or a fixed fallback text when that message is null or empty.
     */
    protected fun <T> netWorkMode(observable: Observable<Bean<T>>, onSuccess: Consumer<Bean<T>> = Consumer { succeed.postValue(0) }, errorHandler: Consumer<Throwable> =Consumer {msg.postValue(it.message)} ) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success) {
                        onSuccess.accept(it)
                    } else {
                        if (it.message.isNullOrEmpty()) {
                            msg.postValue("服务端错误")
                        }else{
                            msg.postValue(it.message)
                        }
                    }
                }, errorHandler)

    }
}
