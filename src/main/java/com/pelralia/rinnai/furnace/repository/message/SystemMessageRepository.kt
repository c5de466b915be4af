/*
 * Turns stored type-5 system records, for all devices or one MAC, into RinnaiMessage items
 * carrying the title and a formatted day. The constructor maps the DAO's LiveData and starts one
 * background fetch of newer records. postOfMessage returns the list with a refresh that reruns the
 * fetch and reports completion.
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
import com.pelralia.xingxing.uikit.util.getDayString
import io.reactivex.schedulers.Schedulers
import java.sql.Date

class SystemMessageRepository(deviceMac: String?)  :MessageRepository{
    private val dao: MessageDao? = RinnaiDatabase.INSTANCE?.messageDao()
    private val messageList: LiveData<List<RinnaiMessage>>

    init {
        val source = if (deviceMac == null) {
            dao?.findList(5)
        } else {
            dao?.findDList(5, deviceMac)
        }
        // The !! needs RinnaiDatabase.INSTANCE to be set, or construction throws.
        messageList = Transformations.map(source!!){
            val mList =mutableListOf<RinnaiMessage>()
            it.forEach {
                // Records with operationType 1 get ">>" appended to their content, and all others
                // show their content unchanged.
                val message = RinnaiMessage(MessageType.SYSTEM,if(it.operationType == 1) it.content + ">>" else it.content,it.title,
                    getDayString(Date(it.time)),it.id,it.remark ?: "",it.deviceType ?: "")

                mList.add(message)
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
        val lastMessage = dao?.findLastTime(5)

        val lastTime: Long = lastMessage?.maxByOrNull {
            it.time
        }?.time ?: 0L
        // Using the newest stored time plus one avoids fetching the latest record again. With no
        // rows, the request starts at 1.
        messageService.messageSystemList(lastTime + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({

                // The callback runs before insertion and also on error, so the refresh always
                // completes.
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
