/*
 * Identifies which vendor system build the device runs and caches the result as a name for the
 * whole process. getRomName detects the name once under double-checked locking, and each isXxxRom
 * property compares that cached name case-insensitively. detectRomName tries the manufacturer,
 * then vendor version properties, then the build display string. System properties are read
 * through reflection on android.os.SystemProperties.
 */
package app.push2

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

object RomUtils {
    private const val ROM_HONOR = "HONOR"
    private const val ROM_MIUI = "MIUI"
    private const val ROM_EMUI = "EMUI"
    private const val ROM_OPPO = "OPPO"
    private const val ROM_VIVO = "VIVO"
    private const val ROM_FLYME = "FLYME"
    private const val ROM_QIKU = "QIKU"
    private const val ROM_SMARTISAN = "SMARTISAN"

    private const val PROP_EMUI_VERSION = "ro.build.version.emui"
    private const val PROP_MIUI_VERSION = "ro.miui.ui.version.name"
    private const val PROP_OPPO_VERSION = "ro.build.version.opporom"
    private const val PROP_VIVO_VERSION = "ro.vivo.os.version"
    private const val PROP_SMARTISAN_VERSION = "ro.smartisan.version"

    /**
     * Null until the first getRomName call; volatile so that the unlocked read in getRomName sees
     * a fully published value.
     */
    @Volatile
    private var romName: String? = null

    @JvmStatic
    @get:SuppressLint("PrivateApi")
    val isEmuiApiLevelAbove11: Boolean
        get() {
            var result = 0
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getDeclaredMethod("get", String::class.java)
                // A missing, non-numeric or unreadable value counts as 0; "11" returns false and
                // "12" returns true.
                result = (method.invoke(clazz, "ro.build.hw_emui_api_level") as? String)?.toIntOrNull() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 11 < result
        }

    /**
     * The first use of any isXxxRom property triggers detection through getRomName.
     */
    private fun isRom(rom: String): Boolean {
        return rom.equals(getRomName(), ignoreCase = true)
    }

    private fun getSystemPropertyViaShell(key: String): String? {
        var reader: BufferedReader? = null
        try {
            // Only the first line of getprop output is returned; null comes back if the command
            // fails or prints nothing.
            reader = BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop $key").getInputStream()), 1024)
            return reader.readLine()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    // Reads the property via reflection; the shell is only used when reflection fails
    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String? {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java)
            // An empty value becomes null and is returned at once, without trying the shell.
            return (method.invoke(null, key) as? String)?.takeIf { it.isNotEmpty() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return getSystemPropertyViaShell(key)
    }

    @JvmStatic
    fun getRomName(): String {
        val local = romName
        if (local != null) {
            return local
        }
        synchronized(this) {
            // The second read inside the lock stops two threads that both passed the fast path
            // from each running detectRomName.
            val notNull = romName
            if (notNull != null) {
                return notNull
            }
            val detected = detectRomName()
            romName = detected
            return detected
        }
    }

    @JvmStatic
    val isQikuRom: Boolean
        get() = isRom(ROM_QIKU) || this.isRom("360")

    @JvmStatic
    val isEmuiRom: Boolean
        get() = isRom(ROM_EMUI)

    @JvmStatic
    val isFlymeRom: Boolean
        get() = isRom(ROM_FLYME)

    @JvmStatic
    val isHonorRom: Boolean
        get() = isRom(ROM_HONOR)

    @JvmStatic
    val isMiuiRom: Boolean
        get() = isRom(ROM_MIUI)

    @JvmStatic
    val isOppoRom: Boolean
        get() = isRom(ROM_OPPO)

    @JvmStatic
    val isSmartisanRom: Boolean
        get() = isRom(ROM_SMARTISAN)

    @JvmStatic
    val isVivoRom: Boolean
        get() = isRom(ROM_VIVO)

    // Honor by manufacturer first, then vendor version properties, then the build display, else the manufacturer
    private fun detectRomName(): String {
        val manufacturer = Build.MANUFACTURER
        // The first match wins, so a device whose manufacturer equals ROM_HONOR is reported as
        // ROM_HONOR even if it also sets the EMUI version property.
        return if (manufacturer.equals(ROM_HONOR, ignoreCase = true)) {
            ROM_HONOR
        } else if (!TextUtils.isEmpty(getSystemProperty(PROP_EMUI_VERSION))) {
            ROM_EMUI
        } else if (!TextUtils.isEmpty(getSystemProperty(PROP_MIUI_VERSION))) {
            ROM_MIUI
        } else if (!TextUtils.isEmpty(getSystemProperty(PROP_OPPO_VERSION))) {
            ROM_OPPO
        } else if (!TextUtils.isEmpty(getSystemProperty(PROP_VIVO_VERSION))) {
            ROM_VIVO
        } else if (!TextUtils.isEmpty(getSystemProperty(PROP_SMARTISAN_VERSION))) {
            ROM_SMARTISAN
        } else if (Build.DISPLAY.uppercase(Locale.ENGLISH).contains(ROM_FLYME)) {
            ROM_FLYME
        } else {
            // A manufacturer of "oppo" with no matching property becomes "OPPO", so isOppoRom is
            // still true through this fallback.
            manufacturer.uppercase(Locale.ENGLISH)
        }
    }
}
