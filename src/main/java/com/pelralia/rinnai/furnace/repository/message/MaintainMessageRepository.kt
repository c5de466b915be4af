/*
 * Turns stored category-3 messages, for all devices or just one, into MAINTAIN RinnaiMessage
 * objects, and pulls newer ones from the message service into the same table. Construction builds
 * the mapped LiveData and starts one fetch. postOfMessage wraps that list with a new network-state
 * holder and a refresh callback that fetches again.
 */
package com.pelralia.rinnai.furnace.repository.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.MessageDao
import com.pelralia.rinnai.furnace.repository.Dataing
import com.pelralia.rinnai.furnace.repository.NetworkState
import com.pelralia.rinnai.furnace.service.messageService
import com.pelralia.xingxing.uikit.util.getDayString

import io.reactivex.schedulers.Schedulers

import android.util.Log

import java.sql.Date

class MaintainMessageRepository(private val deviceId: String?) : MessageRepository {

    internal val dao: MessageDao? = RinnaiDatabase.INSTANCE?.messageDao()

    private val messageList: LiveData<List<RinnaiMessage>>

    init {
        // A null deviceId reads every device's rows. The !! throws at construction if the database
        // or its dao is null.
        messageList = Transformations.map(
            if (deviceId == null) dao?.findList(3)!! else dao?.findDList(3, deviceId)!!
        ) {
            it.map {
                // A null remark or deviceType becomes an empty string.
                RinnaiMessage(
                    MessageType.MAINTAIN,
                    it.content, it.deviceName,
                    getDayString(Date(it.time)),
                    it.id, it.remark ?:"", it.deviceType ?:""
                )
            }
        }

        find {  }
    }

    override fun postOfMessage(): Dataing<List<RinnaiMessage>>  =
        Dataing<List<RinnaiMessage>>(
            Transformations.map(messageList) {
                it
            },
            MutableLiveData<NetworkState>()
        ) {
            find(it)
        }

    private fun find(onComplete:()->Unit){

        // Only fetch messages newer than the latest one stored locally
        val maxTime = dao?.findLastTime(3)?.maxByOrNull { it.time }?.time ?: 0L

        // With an empty table, maxTime is 0 and the request starts at 1; if the latest stored time
        // is 5000, it starts at 5001.
        messageService.messageDeviceList(3 , maxTime + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // onComplete fires before the insert, and a failure or missing data inserts
                // nothing.
                onComplete()
                if (it.success) {
                    val data = it.data
                    if (data != null) {
                        dao?.insert(data.list)
                    }
                }
            },{
                onComplete()
                Log.i("message",it.message ?: it.toString())
            })
    }
}
