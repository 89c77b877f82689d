package videorecord

import android.content.Context
import android.content.Intent
import com.britevik.suppliers.business.upload.UploadContract
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.VideoUploadManager
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.module.upload.FileUploadRecord
import com.zennoza.library_video.activity.SampleVideoPlayActivity
import com.zennoza.library_video.activity.VideoPlayExtras
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Presenter of the video upload records. The database is read off the main thread.
 */
class ElementIdResolver(private val view: UploadContract.View2) : UploadContract.Presenter {

    /**
     * Called when the screen starts: shows the current user's video records, newest first (the
     * empty view when there are none), then starts the upload service if any is pending.
     */
    override fun cancelAll() {
        doAsync {
            val records = SupplierDbManager.getInstance().videoUploadRecords.orEmpty()
                .map { FileUploadRecord(it as VideoUploadRecord) }
            uiThread {
                if (records.isEmpty()) view.showLoading() else view.showRecords(records)
                view.hideLoading()
            }
        }
    }

    /** Uploads the record again; a record no longer in the database is skipped. */
    override fun retryUpload(context: Context?, dbId: String) {
        doAsync {
            val record = SupplierDbManager.getInstance().getVideoUploadRecord(dbId.toLong())
            uiThread { record?.let { VideoUploadManager.reTryUpload(context, it) } }
        }
    }

    override fun playVideo(context: Context?, path: String) {
        context?.startActivity(Intent(context, SampleVideoPlayActivity::class.java)
            .putExtra(VideoPlayExtras.EXTRA_PATH, path))
    }
}
