/*
 * Defines the WorkManager worker named by FCMService.scheduleJob; doWork reports success at once
 * without doing anything.
 */
package com.melbera.mako.VOD.utils.managers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class FCMWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        return Result.success()
    }
}
