/*
 * Handles two profile tasks, uploading the user's avatar and keeping the local area list in step
 * with the server. Results and errors are reported as text through msg from BaseRepo, and both
 * calls go through netWorkMode. checkAreaVersion() first asks for the server's area version and
 * only downloads and stores the area list when that version is higher than the stored one. area
 * reports whether such a download is under way, and the stored version is updated only after the
 * list has been written.
 */
package com.pelralia.rinnai.furnace.repository.mine

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.AreaList
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.repository.BaseRepo
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.util.Constant
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.async
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MineRepo(context: Context) : BaseRepo() {

    /**
     * Lazy, so the database is only opened when an area list is actually stored.
     */
    internal val dao by lazy {
        RinnaiDatabase.get(context).areaDao()
    }

    /**
     * Set to true when a newer area list starts downloading and to false when the result callback
     * runs.
     */
    val area = MutableLiveData<Boolean>()

    fun avater(avatarFile: File) {
        if (avatarFile.exists()) {
            val part = MultipartBody.Part.createFormData(
                    "file", avatarFile.name,
                    RequestBody.create(MediaType.parse("image/*"), avatarFile)
            )
            netWorkMode(user.setAvatar(part), {
                if (it.success) {
                    val avatar = it.data?.avatar
                    if (avatar != null) {
                        // The server returns a path, which is stored with the Constant.DOWNLOAD
                        // prefix.
                        KEY_REPOSITORY.AVATAR = Constant.DOWNLOAD + avatar
                    }
                    msg.postValue("头像设置成功")
                } else {
                    msg.postValue(it.message)
                }
            })
        } else {
            msg.postValue("文件不存在")
        }
    }

    fun checkAreaVersion() {
        // Captured by the flatMap so the version that was downloaded can be saved once the list is
        // stored.
        var version = 0
        val u = user.getAreaVersion()
            .subscribeOn(Schedulers.io())
            .flatMap {
                if (it.success) {
                    val serverVersion = it.data?.version!!
                    // Download the area list only when the server has a newer version
                    if (serverVersion > KEY_REPOSITORY.AREA_VERSION) {
                        version = serverVersion
                        area.postValue(true)
                        return@flatMap user.getArea()
                    } else {
                        msg.postValue(it.message)
                    }
                } else {
                    msg.postValue(it.message)
                }
                // An observable that emits no item and just completes, so nothing reaches the
                // storing callback for this path.
                return@flatMap Observable.create<Bean<AreaList>> { it.onComplete() }
            }
        netWorkMode(u, {
            if (it.success) {
                async {
                    val areaList = it.data
                    if (areaList != null) {
                        val elist = areaList.list.map {
                            it.toEntity()
                        }
                        dao.insertArea(elist)
                        // Saved after the insert, so if storing does not happen the old version
                        // stays and the next check downloads again.
                        KEY_REPOSITORY.AREA_VERSION = version
                    }
                }
            } else {
                msg.postValue(it.message)
            }
            area.postValue(false)
        })
    }
}
