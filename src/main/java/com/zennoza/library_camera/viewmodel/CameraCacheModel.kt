/*
 * Keeps one VideoRecordData in LiveData. Both methods fill a path on that same object, so each
 * call keeps the path the other one set.
 */
package com.zennoza.library_camera.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import camera.data.VideoRecordData

class CameraCacheModel : ViewModel() {

    val cache: MutableLiveData<VideoRecordData> = MutableLiveData<VideoRecordData>()

    private var pending: VideoRecordData? = null

    fun addPath(path: String) {
        // cache.value stays null until a post is delivered, so pending stops early calls from each
        // building a new object.
        val value = cache.value ?: pending ?: VideoRecordData("", "").also { pending = it }
        cache.postValue(value)
        value.imageSavePath = path
    }

    fun removePath(path: String) {
        val value = cache.value ?: pending ?: VideoRecordData("", "").also { pending = it }
        cache.postValue(value)
        value.videoSavePath = path
    }


}
