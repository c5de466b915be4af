/*
 * Turns stored type-1 share records, for all devices or one MAC, into SharedMessage items whose
 * wording depends on whether the logged-in phone number is the sharer. The constructor maps the
 * DAO's LiveData and starts one background fetch. postOfMessage exposes the mapped list plus a
 * refresh that reruns that fetch.
 */
package com.pelralia.rinnai.furnace.repository.message

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.MessageDao
import com.pelralia.rinnai.furnace.repository.Dataing
import com.pelralia.rinnai.furnace.service.messageService
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.xingxing.uikit.util.getDayString
import io.reactivex.schedulers.Schedulers
import java.sql.Date

class SharedMessageRepository(deviceMac: String?) : MessageRepository {

    private val dao: MessageDao? = RinnaiDatabase.INSTANCE?.messageDao()
    private val messageList: LiveData<List<RinnaiMessage>>

    init {
        // A null MAC reads every device's records.
        val source = if (deviceMac == null) {
            dao?.findList(1)
        } else {
            dao?.findDList(1, deviceMac)
        }
        // The !! needs RinnaiDatabase.INSTANCE to be set, or construction throws.
        messageList = Transformations.map(source!!) {
            val mList = mutableListOf<RinnaiMessage>()
            it.forEach {
                //判断是分享人还是被分享人
                if(KEY_REPOSITORY.PHONE_NUMBER == it.sharePersonUsername){
                    // 分享人只显示已接受（状态 2）的消息
                    if (it.status == 2){
                        val message = SharedMessage(MessageType.SHARE,"已接受您的设备分享",it.sharedPersonUsername,
                            getDayString(Date(it.time)),it.id,it.remark ?: "",it.deviceType ?: "")
                        mList.add(message)
                    }
                }else{
                    // As recipient, status 1 or 2 reads as an active share and any other status as
                    // a cancellation. The last argument is true for 2, false for 1 and null
                    // otherwise.
                    val message = SharedMessage(MessageType.SHARE, if(it.status == 2 || it.status == 1) "向您分享设备" else "已取消您的设备分享",it.sharePersonUsername,
                        getDayString(Date(it.time)),it.id,it.remark ?: "",it.deviceType ?: "",if (it.status == 2) true else if(it.status == 1) false else null)
                    mList.add(message)
                }

            }
            return@map mList
        }
        find {}
    }

    override fun postOfMessage(): Dataing<List<RinnaiMessage>> {
        return Dataing(Transformations.map(messageList){
            it
        }, MutableLiveData()) {
            find(it)
        }
    }

    private fun find(onComplete: () -> Unit) {
        val lastMessage = dao?.findLastTime(1)
        val lastTime: Long = lastMessage?.maxByOrNull {
            it.time
        }?.time ?: 0L
        // Starting from the newest stored time plus one skips records already held. With a newest
        // time of 1000 the request starts at 1001, and an empty table starts at 1.
        messageService.messageShareList(lastTime + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // The callback runs before the rows are inserted and also on error, so the
                // caller's refresh always ends.
                onComplete()
                if (it.success) {
                    it.data?.let { data ->
                        dao?.insert(data.list)
                    }
                }
            }, {
                onComplete()
                Log.i("message", it.message ?: "")
            })
    }
}
