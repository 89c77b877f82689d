package com.britevik.components.utils

import android.content.Intent

object ActivityResults {

    /**
     * Gets the result of an activity that RouterFragment or RouterFragmentV4 started.
     */
    interface ResultCallback {
        fun onActivityResult(resultCode: Int, data: Intent?)
    }
}
