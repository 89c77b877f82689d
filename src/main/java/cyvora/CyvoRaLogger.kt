package cyvora

import com.prirator.frame.common.util.Logger2

object CyvoRaLogger {
    fun log(tag: String, message: String) {
        Logger2.info("FMFCyvoRa_$tag", message)
    }
}
