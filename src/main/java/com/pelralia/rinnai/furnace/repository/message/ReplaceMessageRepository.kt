/*
 * Maps stored category-2 messages, for every device or a single one, to REPLACE RinnaiMessage
 * objects, and fetches newer rows from the message service into that table. The init block wires
 * the LiveData and runs one fetch. Each postOfMessage call pairs the list with a fresh
 * network-state holder and a callback that fetches again.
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

class ReplaceMessageRepository(private val deviceId: String?) : MessageRepository {

    internal val dao: MessageDao? = RinnaiDatabase.INSTANCE?.messageDao()

    private val messageList: LiveData<List<RinnaiMessage>>

    init {
        // When deviceId is null, all devices' rows are read. The !! throws during construction if
        // the database or its dao is null.
        messageList = Transformations.map(
            if (deviceId == null) dao?.findList(2)!! else dao?.findDList(2, deviceId)!!
        ) {
            it.map {
                // A missing remark or deviceType is replaced by an empty string.
                RinnaiMessage(
                    MessageType.REPLACE, it.content,
                    it.deviceName, getDayString(Date(it.time)),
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
        val maxTime = dao?.findLastTime(2)?.maxByOrNull { it.time }?.time ?: 0L

        // No stored rows gives maxTime 0 and a request from 1; a latest time of 800 gives a
        // request from 801.
        messageService.messageDeviceList(2 , maxTime + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // The caller is signalled before rows are inserted. An unsuccessful response or
                // null data stores nothing.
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
