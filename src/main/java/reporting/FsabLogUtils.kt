package reporting

import android.util.Log

/** Writes the call-quality events of the call screens to the log. */
object FsabLogUtils {
    private const val TAG = "FsabLog"

    @JvmStatic
    fun reportRtcLog(eventName: String, json: String, extra: String) {
        Log.i(TAG, "$eventName $json $extra")
    }
}
