package com.pelralia.rinnai.furnace.util.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelralia.rinnai.furnace.activityStack
import kotlin.system.exitProcess

/**
 * Runs under WorkManager and ends the whole process unless KillWorkerUtil reports the work as
 * finished.
 */
class KillSelfWorker(app: Context, workerParams: WorkerParameters) : Worker(app, workerParams) {
    override fun doWork(): Result {
        // Close all activities and end the process when the work has not finished
        if (!KillWorkerUtil.workIsFinish) {
            activityStack.finishUntil()
            exitProcess(0)
        }

        // When workIsFinish is true, nothing is closed and the worker just reports success.
        return Result.success()
    }
}
