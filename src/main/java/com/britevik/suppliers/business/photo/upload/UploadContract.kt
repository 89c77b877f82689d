/*
 * Defines the contract between the photo upload screen, which receives callbacks as photo
 * preparation advances, and the presenter that takes the photo list to compress.
 */
package com.britevik.suppliers.business.photo.upload

import com.britevik.suppliers.module.photo.PhotoItem

interface UploadContract {

    interface View2 {
        fun showPreparing()
        fun showCompressing()
        fun onPhotoCountChanged(newSize: Int)
        fun onCompressDone()
        fun onPhotosReady()
    }

    interface Presenter {
        fun compressPhotos(list: MutableList<PhotoItem>)
    }
}
