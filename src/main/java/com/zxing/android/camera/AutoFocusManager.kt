/*
 * Keeps camera auto focus repeating in a loop. start() asks the camera to focus, onAutoFocus
 * schedules an AutoFocusTask on the AsyncTask thread pool, and that task sleeps half a second
 * before calling start() again. The loop runs only when the focus mode read at construction is
 * auto or macro, and the constructor starts it at once. The focusing flag and outstandingTask
 * allow one pending focus request and one pending task. Once stop() sets stopped, later start or
 * reschedule calls do nothing.
 */
package com.zxing.android.camera

import android.hardware.Camera
import android.os.AsyncTask
import android.util.Log
import java.util.concurrent.RejectedExecutionException

/**
 * Keeps re-triggering camera auto focus while the camera is in a focus mode that needs it.
 */

class AutoFocusManager(private val camera: Camera) : Camera.AutoFocusCallback {
    private var stopped: Boolean = false
    private var focusing: Boolean = false
    private val useAutoFocus: Boolean
    private var outstandingTask: AsyncTask<Any, Any, Any>? = null

    init {
        val currentFocusMode = camera.parameters.focusMode
        useAutoFocus = FOCUS_MODES_CALLING_AF.contains(currentFocusMode)
        start()
    }

    @Synchronized
    fun start() {

        if (useAutoFocus) {
            // This is cleared first because start() is also the last step of a running
            // AutoFocusTask, so a failure below can still schedule a new task.
            outstandingTask = null
            if (!stopped && !focusing) {
                try {
                    camera.autoFocus(this)
                    // This is set only after autoFocus returns; if that call throws, focusing
                    // stays false and a retry is scheduled instead.
                    focusing = true
                } catch (re: RuntimeException) {
                    Log.w(TAG, "Unexpected exception while focusing", re)
                    autoFocusAgainLater()
                }

            }
        }
    }

    @Synchronized
    override fun onAutoFocus(success: Boolean, theCamera: Camera) {
        focusing = false
        autoFocusAgainLater()
    }

    @Synchronized
    private fun autoFocusAgainLater() {
        if (!stopped && outstandingTask == null) {
            val newTask = AutoFocusTask()
            try {
                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                outstandingTask = newTask
            } catch (ree: RejectedExecutionException) {
                // A rejected task is only logged, so the focus cycle ends here until start() is
                // called again.
                Log.w(TAG, "Could not request auto focus", ree)
            }

        }
    }


    @Synchronized
    fun stop() {
        // This is set before cancelling, so a focus callback or task that runs afterwards cannot
        // restart the cycle.
        stopped = true
        if (useAutoFocus) {
            cancelOutstandingTask()
            try {
                camera.cancelAutoFocus()
            } catch (re: RuntimeException) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", re)
            }

        }
    }

    @Synchronized
    private fun cancelOutstandingTask() {
        if (outstandingTask != null) {
            if (outstandingTask!!.status != AsyncTask.Status.FINISHED) {
                // cancel(true) interrupts the task's sleep; the start() call that follows then
                // sees stopped and returns.
                outstandingTask!!.cancel(true)
            }
            outstandingTask = null
        }
    }

    private inner class AutoFocusTask : AsyncTask<Any, Any, Any>() {
        override fun doInBackground(vararg voids: Any): Any? {
            try {
                Thread.sleep(500L)
            } catch (e: InterruptedException) {
                // continue
            }

            start()
            return null
        }
    }

    companion object {

        private val TAG = AutoFocusManager::class.java.simpleName
        private val FOCUS_MODES_CALLING_AF: List<String> =
            listOf(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO)
    }

}
