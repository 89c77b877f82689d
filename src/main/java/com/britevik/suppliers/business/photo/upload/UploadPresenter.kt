/*
 * Checks the file name of every photo in a batch, then on a background thread rewrites each
 * non-JPEG or oversize JPEG as a compressed JPEG, stores the batch in the supplier database and
 * reports back to the view on the UI thread. The PhotoItem objects are changed in place: their
 * paths are swapped for new files before the list reaches the database. The view gets
 * showPreparing before the work, then onCompressDone and onPhotosReady after the insert, and gets
 * nothing if a name fails the check.
 */
package com.britevik.suppliers.business.photo.upload

import com.prirator.frame.common.util.BitmapDecoder
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.util.PictureUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class UploadPresenter(
    val view: UploadContract.View2
) : UploadContract.Presenter {

    /**
     * Passed to decodeSampledBitmap as both the width and the height limit for every photo that
     * gets rewritten.
     */
    val maxSize = 1920

    /**
     * Only the ending is checked, ignoring case, so "a.JPEG" passes; a null path counts as not
     * JPEG and is always rewritten.
     */
    private fun isJpeg(path: String?): Boolean {
        if (path == null) return false
        return path.endsWith("jpg", ignoreCase = true) || path.endsWith("jpeg", ignoreCase = true)
    }

    override fun compressPhotos(list: MutableList<PhotoItem>) {
        list.forEach {
            // forEach is inline, so this return leaves compressPhotos itself, not just the current
            // item. A 51-character name stops the whole batch before showPreparing. A null or
            // empty name counts as length 0 and skips both checks.
            if ((it.fileName?.length ?: 0) > 50) {
                return
            }
            if ((it.fileName?.length ?: 0) > 0) {
                if (isInvalidPhotoFileName(it.fileName)) {
                    return
                }
            }
        }

        view.showPreparing()
        doAsync {
            for (item in list) {
                // A non-JPEG always moves to a new path from createPictureFilePath, and the JPEG
                // is written there.
                if (!isJpeg(item.path)) {
                    val bitmap = BitmapDecoder.decodeSampledBitmap(item.path ?: "", maxSize, maxSize)
                    item.path = PictureUtils.createPictureFilePath()
                    PictureUtils.saveCompressedJpeg(bitmap, item.path)
                } else if (PictureUtils.isOversizeFile(item.path)) {
                    val bitmap = BitmapDecoder.decodeSampledBitmap(item.path ?: "", maxSize, maxSize)
                    // A file already in the picture directory is overwritten in place; a file from
                    // anywhere else is saved to a new path and the source is not written.
                    if (PictureUtils.isInPictureDir(item.path)) {
                        PictureUtils.saveCompressedJpeg(bitmap, item.path)
                    } else {
                        item.path = PictureUtils.createPictureFilePath()
                        PictureUtils.saveCompressedJpeg(bitmap, item.path)
                    }
                }
            }

            // This runs after the loop, so the stored items carry the rewritten paths.
            SupplierDbManager.getInstance().insertPhotoUploads(list)
            uiThread {
                view.onCompressDone()
                view.onPhotosReady()
            }
        }
    }
}
