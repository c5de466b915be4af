/*
 * Holds a flag, true by default and settable only inside this object, that KillSelfWorker checks
 * before ending the process.
 */
package com.pelralia.rinnai.furnace.util.work

object KillWorkerUtil {
    var workIsFinish = true
        private set
}
