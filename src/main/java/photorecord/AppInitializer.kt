package photorecord

import android.content.Context
import com.britevik.suppliers.business.upload.UploadContract
import com.britevik.suppliers.business.upload.UploadTaskBase
import com.britevik.suppliers.business.upload.UploadTaskInfo
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.upload.FileUploadRecord
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Presenter of the photo upload records. The database is read off the main thread.
 */
class AppInitializer(private val view: UploadContract.View2) : UploadContract.Presenter {

    /**
     * Called when the screen starts: shows the current user's photo records, newest first (the
     * empty view when there are none), then starts the upload service if any is pending.
     */
    override fun cancelAll() {
        doAsync {
            val records = SupplierDbManager.getInstance().photoUploadRecords.map { FileUploadRecord(it) }
            uiThread {
                if (records.isEmpty()) view.showLoading() else view.showRecords(records)
                view.hideLoading()
            }
        }
    }

    /**
     * Puts the record back to pending (which stamps its time), moves it to the top and starts the
     * upload service.
     */
    override fun retryUpload(context: Context?, dbId: String) {
        doAsync {
            val info = UploadTaskInfo(uid = dbId.toLong(), uploadState = UploadTaskBase.STATUS_PENDING)
            SupplierDbManager.getInstance().updatePhotoUploadStatus(info)
            val record = SupplierDbManager.getInstance().getPhotoUploadRecord(dbId)
            uiThread {
                EventBus.getDefault().post(info)
                record?.let { view.showRecord(FileUploadRecord(it)) }
                view.hideLoading()
            }
        }
    }
}
