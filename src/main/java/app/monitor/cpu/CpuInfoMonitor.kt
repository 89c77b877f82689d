/*
 * Measures the current process's CPU usage and hands each reading to the APM event listener.
 * startSampling posts MSG_UPDATE_CPU to the base-class handler after the configured interval, and
 * stop cancels pending ones. tick samples, logs the rate and forwards the stored FMFCpuInfo. Each
 * sample stores a new object. When `started` is true, the rate is parsed from one run of `top -n
 * 1`. Otherwise it comes from the difference between successive /proc readings, whose file handles
 * and previous totals persist in fields between calls.
 */
package app.monitor.cpu

import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.base.BaseMonitor
import com.prirator.frame.apm.config.ApmConfig
import com.prirator.frame.apm.model.cpu.FMFCpuInfo
import com.prirator.frame.apm.util.ApmUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.math.RoundingMode

class CpuInfoMonitor : BaseMonitor<FMFCpuInfo>() {
    /**
     * Opened on the first /proc read and then kept open. Later reads seek back to offset 0 instead
     * of reopening.
     */
    private var procStatFile: RandomAccessFile? = null
    private var appStatFile: RandomAccessFile? = null
    /**
     * Totals from the previous /proc reading. They stay null until the first reading sets the
     * baseline.
     */
    private var lastSystemTime: Long? = null
    private var lastAppTime: Long? = null

    override fun startSampling() {
        ApmConfig.cpuEnabled = true
        handler?.sendEmptyMessageDelayed(MSG_UPDATE_CPU, ApmConfig.cpuIntervalMs.toLong())
    }

    override fun stop() {
        ApmConfig.cpuEnabled = false
        handler?.removeMessages(MSG_UPDATE_CPU)
    }

    override fun tick() {
        sample()
        ApmUtil.logApm(tag, "<writeDataIntoFile> LastCpuRate = ${getValueInternal()?.cpuRate}")
        ApmManager.eventsListener?.onCpuInfo(getValueInternal())
    }

    override fun sample(): FMFCpuInfo {
        // Replaces the stored value with a new FMFCpuInfo before its rate is filled in.
        setData(FMFCpuInfo())
        val cpuInfo = getValueInternal()!!
        cpuInfo.cpuRate = if (started) readCpuRateFromTop() else readCpuRateFromProc()
        return getValueInternal()!!
    }

    override fun getData(): FMFCpuInfo? {
        return getValueInternal()
    }

    private fun readCpuRateFromProc(): Float {
        var cpuInfo: Float
        return try {
            if (procStatFile != null && appStatFile != null) {
                procStatFile!!.seek(0)
                appStatFile!!.seek(0)
            } else {
                procStatFile = RandomAccessFile("/proc/stat", "r")
                appStatFile = RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")
            }
            val procCpu = procStatFile?.readLine()
            val appCpu = appStatFile?.readLine()
            val procTotal = procCpu!!.split(" ").toTypedArray()
            val appTotal = appCpu!!.split(" ").toTypedArray()
            // Sums the first seven jiffy columns of the aggregate cpu line. Indexing starts at 2
            // because the line begins "cpu" plus two spaces, and split(" ") yields an empty token
            // at index 1.
            val cpuTime = procTotal[2].toLong() + procTotal[3].toLong() + procTotal[4].toLong() +
                    procTotal[5].toLong() + procTotal[6].toLong() + procTotal[7].toLong() + procTotal[8].toLong()
            // Zero-based tokens 13 and 14 are the process's user and system CPU times in
            // /proc/<pid>/stat.
            val appTime = appTotal[13].toLong() + appTotal[14].toLong()
            // The first reading only records the baseline.
            if (lastSystemTime == null && lastAppTime == null) {
                lastSystemTime = cpuTime
                lastAppTime = appTime
                return 0F
            } else {
                // Example: an app delta of 30 over a system delta of 1000 divides to 0.0300 at
                // four places, and multiplied by 100 gives 3.0. A zero system delta makes divide
                // throw, which lands in the catch.
                cpuInfo = BigDecimal.valueOf(appTime - lastAppTime!!)
                    .divide(BigDecimal.valueOf(cpuTime - lastSystemTime!!), 4, RoundingMode.HALF_UP)
                    .multiply(BigDecimal(100))
                    .toFloat()
                lastSystemTime = cpuTime
                lastAppTime = appTime
            }
            cpuInfo
        } catch (e: Exception) {
            // Any failure here returns 0 and leaves the previous totals unchanged, because every
            // throwing step comes before they are reassigned.
            e.printStackTrace()
            0F
        }
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU", such as "%CPU",
     * or -1 when there is none. Process rows are split the same way, so indexes line up.
     */
    private fun findCpuColumnIndex(line: String): Int {
        var totalPerColumnIndex = -1
        if (line.contains("CPU")) {
            val parts = line.split("\\s+".toRegex())
            for (i in parts.indices) {
                val part = parts[i]
                if (part.contains("CPU")) {
                    totalPerColumnIndex = i
                    break
                }
            }
        }
        return totalPerColumnIndex
    }

    /**
     * The top percentage is divided by the core count, so a fully busy machine reads about 100
     * rather than cores × 100.
     */
    private fun readCpuRateFromTop(): Float {
        var process: Process? = null
        var bufferedReader: BufferedReader? = null
        var cpuInfo = 0f
        var totalPerColumnIndex = -1
        try {
            val cmd = "top -n 1"
            process = Runtime.getRuntime().exec(cmd)
            bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            while (true) {
                var line = bufferedReader.readLine()?.trim() ?: break
                ApmUtil.logApm(
                    tag,
                    "<getCpuDataForO> line = $line"
                )
                if (line.isEmpty()) {
                    continue
                }
                // The header line tells which column holds the CPU value.
                val cpuColumnIndex = findCpuColumnIndex(line)
                if (cpuColumnIndex != -1) {
                    totalPerColumnIndex = cpuColumnIndex
                    continue
                }
                if (line.startsWith(android.os.Process.myPid().toString()) && totalPerColumnIndex != -1) {
                    val resItem = line.split("\\s+".toRegex())
                    // Rows with fewer tokens than the header column are skipped, and scanning
                    // continues.
                    if (resItem.size <= totalPerColumnIndex) {
                        continue
                    }
                    line = resItem[totalPerColumnIndex]
                    if (line.endsWith("%")) {
                        line = line.substring(0, line.indexOf("%"))
                    }
                    val cpuRate = line.toBigDecimalOrNull()
                    if (cpuRate != null) {
                        // Example: "45.6" on 8 processors gives 5.70, which becomes 5.7.
                        cpuInfo = cpuRate
                            .divide(BigDecimal.valueOf(Runtime.getRuntime().availableProcessors().toLong()), 2, RoundingMode.HALF_UP)
                            .toFloat()
                    }
                    // Stops at the first row for this pid, whether or not its value parsed. An
                    // unparsable value leaves 0.
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cpuInfo = 0f
        } finally {
            // Runs on every path, including exceptions, so the top process and its stream are
            // released.
            process?.destroy()
            bufferedReader?.close()
        }
        return cpuInfo
    }

    companion object {
        /**
         * Message code used both to post and to cancel sampling on the handler.
         */
        private const val MSG_UPDATE_CPU = 2
    }
}
