/*
 * Base view model whose msg and succeed return the repository's own LiveData on each access, so
 * screens observe repo-driven updates directly.
 */
package com.pelralia.rinnai.furnace.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.repository.BaseRepo

abstract class BaseViewModel<T : BaseRepo>(protected val repo: T, application: Application) :
    AndroidViewModel(application) {

    val msg: MutableLiveData<String>
        get() = repo.msg

    val succeed: MutableLiveData<Int>
        get() = repo.succeed
}
