/*
 * Keeps a live list of trouble messages (message type 4) from the local message table and
 * refreshes that table from the server. The init block builds the observed list, either for all
 * devices or for one device id, and then starts a fetch. Each stored message is turned into a
 * RinnaiMessage with the locally known device name and a formatted day. find() asks only for
 * messages newer than the latest stored time and inserts them into the same table the list reads
 * from. postOfMessage() hands out the list together with find as its refresh action.
 */
package com.pelralia.rinnai.furnace.repository.message

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.repository.Dataing
import com.pelralia.rinnai.furnace.service.messageService
import com.pelralia.xingxing.uikit.util.getDayString
import io.reactivex.schedulers.Schedulers
import java.sql.Date

class TroubleMessageRepository(did: String?) : MessageRepository {

    private val daoDev = RinnaiDatabase.INSTANCE?.deviceDao()

    /**
     * Read once, on first use inside the mapping, so later changes to the device table are not
     * seen by this repository.
     */
    private val devList by lazy {
        daoDev?.findAll2()
    }

    internal val dao = RinnaiDatabase.INSTANCE?.messageDao()
    private val messageList: LiveData<List<RinnaiMessage>>

    init {
        val msgs = if (did == null) {
            // A null id means messages of every device; otherwise only that device's messages are
            // read.
            dao?.findList(4)!!
        } else {
            dao?.findDList(4, did)!!
        }
        messageList = Transformations.map(msgs) {
            it.map {
                // Prefer the locally stored device name over the one sent with the message
                it.deviceName = devList?.find { dev ->
                    dev.id == it.deviceId
                }?.name?:it.deviceName
                // remark and deviceType fall back to empty strings so RinnaiMessage never receives
                // null for them.
                RinnaiMessage(MessageType.TROUBLE, it.content, it.deviceName, Date(it.time).getDayString(), it.id, it.remark?:"", it.deviceType?:"")
            }
        }
        find()
    }

    override fun postOfMessage(): Dataing<List<RinnaiMessage>> {
        val data = Transformations.map(messageList) {
            it
        }
        // Callers refresh by calling find, which is passed as the third argument.
        return Dataing(data, MutableLiveData(), ::find)
    }

    private fun find(onComplete: () -> Unit = {}) {
        // Only request messages newer than the latest one already stored
        val time = dao?.findLastTime(4)?.maxByOrNull {
            it.time
        }?.time
        messageService.messageDeviceList(4, (time?:0L) + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // onComplete runs before the insert, on both the success and the error path.
                onComplete()
                if (it.success) {
                    val tData = it.data
                    if (tData != null) {
                        dao?.insert(tData.list)
                    }
                }
            }, { onComplete(); Log.i("message", it.message ?: it.toString()) })
    }
}
