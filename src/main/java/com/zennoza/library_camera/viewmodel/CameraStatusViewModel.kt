/*
 * Keeps one CameraStatusData in LiveData. Each update changes a single field on that shared object
 * and posts it, so lens facing and the hint flag survive each other's updates.
 */
package com.zennoza.library_camera.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import camera.data.CameraStatusData

class CameraStatusViewModel : ViewModel() {

    var status: MutableLiveData<CameraStatusData> = MutableLiveData()

    private var pending: CameraStatusData? = null

    fun updateLensFacing(lenFacing: Int) {
        // Falls back to pending because postValue sets value only once the post is delivered.
        val value = status.value ?: pending ?: CameraStatusData(1, true)
        pending = value
        status.postValue(value)
        value.lensFacing = lenFacing
    }

    fun updateShow(show: Boolean) {
        val value = status.value ?: pending ?: CameraStatusData(1, true)
        pending = value
        status.postValue(value)
        value.showHint = show
    }
}
