package log

import android.util.Log

/** Debug logging of the social SDK set-up. */
object SocialLogger {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
