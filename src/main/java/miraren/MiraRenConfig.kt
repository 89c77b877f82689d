/*
 * Keeps the network capture switch in shared preferences under one key and mirrors it into
 * MicHttpConstants.captureHttps. On first access to the object, init runs before any method call
 * and writes the current captureHttps value into preferences.
 */
package miraren

import android.content.Context
import app.config2.CommonConfig2
import com.prirator.britevik.httpclient.constant.MicHttpConstants
import com.britevik.devtools.util.SharedPrefsUtil

object MiraRenConfig {
    /**
     * Reads only the stored preference, never captureHttps itself, and returns false if the key is
     * absent.
     */
    fun isCaptureEnabled(context: Context?): Boolean {
        return SharedPrefsUtil.get(context, "sp_key_net_capture_mode", false, CommonConfig2.sharedPreferenceDBName)
    }

    fun setCaptureEnabled(context: Context?, enabled: Boolean) {
        SharedPrefsUtil.put(context, "sp_key_net_capture_mode", enabled, CommonConfig2.sharedPreferenceDBName)
        // The in-memory flag is updated after the preference write, so both stay in step.
        MicHttpConstants.captureHttps = enabled
    }

    // 初始化时将当前的抓包设置写入配置
    init {
        SharedPrefsUtil.put(CommonConfig2.getApplication(), "sp_key_net_capture_mode", MicHttpConstants.captureHttps, CommonConfig2.sharedPreferenceDBName)
    }
}
