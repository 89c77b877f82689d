/*
 * Background service that, on each start, reads all stored pictures, groups them by order, and
 * resets each one not yet uploaded to waiting. It then requests an upload for every such picture
 * whose file still exists, and after a 500 ms delay tries to commit each order. The work runs on
 * the io scheduler and results arrive on the main thread. UploadUpdate events are posted around
 * each step so listeners can refresh. The upload and commit callbacks record outcomes in the
 * database, which the commit stage reads back.
 */
package com.britevik.suppliers.business.supervision.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.db.LoadPic
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.TimeUnit

class LoadPicUploadService : Service() {

    companion object {
        /**
         * Values stored in a picture's uploadStatus; only STATUS_UPLOADED is ever compared, the
         * others are only written.
         */
        const val STATUS_WAITING = "1"
        const val STATUS_UPLOADED = "2"
        const val STATUS_FAILED = "3"
    }

    private val disposables = CompositeDisposable()

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Disposes the chain from an earlier start before a new one begins, so only the newest run
        // delivers results.
        disposables.clear()
        startUploadTask()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Re-reads the order's pictures at commit time, so it sees the statuses the upload callbacks
     * have written. If there is no picture, or any picture is not uploaded, nothing is committed. The order
     * id is emitted either way.
     */
    private fun createCommitObservable(orderId: String): Observable<String> {
        return Observable.fromCallable {
            val loadPicList = SupplierDbManager.getInstance().getLoadPicsByOrder(orderId)
            val photoIds = ArrayList<String>()
            // a single failed or still waiting picture keeps the whole order from being committed
            for (loadPic in loadPicList) {
                // Example: statuses 2, 2, 3 collect two ids, then the third clears the list, so no
                // commit request is made.
                if (!STATUS_UPLOADED.equals(loadPic.uploadStatus)) {
                    photoIds.clear()
                    break
                } else {
                    photoIds.add(loadPic.photoId)
                }
            }
            if (photoIds.isNotEmpty()) {
                // Photo ids are sent as one comma-separated string, for example "a,b" for two
                // pictures.
                val photoIdStr = photoIds.joinToString(",")
                RequestCenter.confirmSupervisionUpload(orderId, photoIdStr, CommitOrderCallback(loadPicList, orderId))
            }
            orderId
        }
    }

    private fun startUploadTask() {
        addDisposable(Observable.create<String> { emitter ->
            val loadPicList = SupplierDbManager.getInstance().getLoadPics()
            // Distinct order ids in the order they were first seen, so each order is handled once
            // even when it has many pictures.
            val orderIds = ArrayList<String>()
            for (loadPic in loadPicList) {
                if (!orderIds.contains(loadPic.orderId))
                    orderIds.add(loadPic.orderId)
            }
            for (orderId in orderIds) {
                // Re-read per order; this list keeps the statuses from before the reset below, and
                // uploadPics filters on the same condition, so it picks exactly the pictures that
                // were reset.
                val orderLoadPicList = SupplierDbManager.getInstance().getLoadPicsByOrder(orderId)
                for (loadPic in orderLoadPicList) {
                    if (!STATUS_UPLOADED.equals(loadPic.uploadStatus)) {
                        // A failed or waiting picture goes back to waiting, for example status 3
                        // becomes 1, with null passed for the other three values.
                        SupplierDbManager.getInstance().updateLoadPicStatus(loadPic.id, STATUS_WAITING, null, null, null)
                    }
                }
                // Posted before uploading so listeners can show the reset statuses.
                EventBus.getDefault().post(UploadUpdate(orderId = orderId))
                uploadPics(orderId, orderLoadPicList)
                EventBus.getDefault().post(UploadUpdate(orderId = orderId))
                // Each emitted order id is later passed to createCommitObservable.
                emitter.onNext(orderId)
            }
            emitter.onComplete()
        }
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap { orderId ->
                    createCommitObservable(orderId)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderId ->
                    Logger2.error("LoadPicUploadService", orderId)
                    // Posted once per order after its commit attempt, whether or not a commit
                    // request was sent.
                    EventBus.getDefault().post(UploadUpdate(orderId = orderId))
                }, {
                    // Any error thrown in the chain is logged and ends the chain for this start.
                    Logger2.error("LoadPicUploadService", Log.getStackTraceString(it))
                }))
    }

    private fun uploadPics(orderId: String, loadPicList: ArrayList<LoadPic>) {
        val waitingLoadPicList = ArrayList<LoadPic>()
        for (loadPic in loadPicList) {
            // Only pictures not already uploaded are sent, so a restart does not upload a picture
            // twice.
            if (!STATUS_UPLOADED.equals(loadPic.uploadStatus)) {
                waitingLoadPicList.add(loadPic)
            }
        }
        for (loadPic in waitingLoadPicList) {
            val file = File(loadPic.path)
            if (!file.exists()) {
                // A picture whose file is gone is deleted rather than uploaded, so the commit
                // stage counts only the remaining records; three pictures with one missing file
                // can still commit two.
                SupplierDbManager.getInstance().deleteLoadPic(loadPic.id)
            } else {
                // The whole order list is handed to the callback so that an abort can delete every
                // record of the order.
                RequestCenter.uploadSupervisionPicture(orderId, file, UploadPicsCallback(loadPic, loadPicList, orderId))
            }
            EventBus.getDefault().post(UploadUpdate(orderId = orderId))
        }
    }

    /**
     * Event carrying only an order id; this service posts it, UploadPicsCallback posts UploadLimit
     * on code 3, and both callbacks post UploadAbort on codes 6 or 7.
     */
    data class UploadUpdate(val orderId: String)

    data class UploadLimit(val orderId: String)

    data class UploadAbort(val orderId: String)
}
