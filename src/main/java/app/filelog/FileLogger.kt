package app.filelog

import com.prirator.frame.common.util.Logger2

/**
 * Logger of the IM link's connect steps. The link manager tells it whether the next connect waits
 * briefly (true) or long (false).
 */
class FileLogger(tag: String) {

    private val logger = Logger2(tag)

    fun log(msg: String?) = logger.log(msg)

    companion object {
        /** The next connect attempt waits only briefly. */
        @Volatile
        @JvmStatic
        var longDelay: Boolean = false
            @JvmName("updateLongDelay") private set

        @JvmStatic
        fun setLongDelay(shortWait: Boolean) {
            longDelay = shortWait
        }
    }
}
