package appid

import com.prirator.frame.common.manager.MmkvStore
import java.util.UUID

/**
 * An id made once per installation and kept, so reports of one install can be told apart.
 */
object AppIdHelper {
    private const val KEY = "app_unique_id"

    @JvmStatic
    @Synchronized
    fun getAppUniqueId(): String? {
        val stored = MmkvStore.getString(KEY, "")
        if (!stored.isNullOrEmpty()) return stored
        return UUID.randomUUID().toString().also { MmkvStore.putString(KEY, it) }
    }
}
