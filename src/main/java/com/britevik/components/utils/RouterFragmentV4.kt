/*
 * Starts activities for a result from an androidx Fragment and hands each result to the callback
 * registered for its request code. startForResult draws a code with nextRequestCode, records the
 * callback under it in callbacks, then launches the intent; onActivityResult takes the entry out
 * and calls it. The fragment must be attached before startForResult, and it is retained so that
 * pending entries survive activity recreation.
 */
package com.britevik.components.utils

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View

import androidx.fragment.app.Fragment

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.Random

class RouterFragmentV4: Fragment() {
    companion object {
        fun create(): RouterFragmentV4 = RouterFragmentV4()
    }

    /**
     * An entry is added by startForResult and removed by the matching onActivityResult.
     */
    private val callbacks = SparseArray<ActivityResults.ResultCallback>()
    private val random = Random()

    // Picks a random request code that is not pending yet, giving up after 10 tries.
    private fun nextRequestCode(): Int {
        var value: Int
        var i = 0
        do {
            // nextInt excludes its bound, so codes range over 0..65534 and stay within the 16 bits
            // androidx allows.
            value = random.nextInt(0xffff)
        } while (callbacks.indexOfKey(value) >= 0 && ++i < 10)
        return value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the callbacks map alive when the activity is recreated; otherwise later results
        // would find no callback.
        retainInstance = true
    }

    fun startForResult(intent: Intent, callback: ActivityResults.ResultCallback) {
        val requestCode = nextRequestCode()
        callbacks.put(requestCode, callback)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Get-then-remove lets each callback fire only once; a code not in the map gives null, so
        // nothing is called.
        val callback = callbacks.get(requestCode)
        callbacks.remove(requestCode)
        callback?.onActivityResult(resultCode, data)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        // Lifecycle overrides below call super and then forward the event to the analytics helper.
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }
}
