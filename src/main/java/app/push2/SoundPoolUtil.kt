/*
 * Plays short sounds from a resource id or a file path through a single lazily built SoundPool,
 * and plays the system default notification tone through a Ringtone, all from one process-wide
 * instance. Each play request is queued on one background thread, which rebuilds the pool if
 * release() has cleared it, starts an asynchronous load and records the returned sample id. The
 * load-complete listener then stops the current stream and plays the new sample, keeping its
 * stream id in softsId for resume, pause and stop. release unloads every recorded sample before
 * freeing the pool, and idList is locked because loads add to it on the worker thread.
 */
package app.push2

import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.SoundPool
import android.util.Log
import app.config2.CommonConfig2
import com.prirator.frame.common.util.FileUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** 音频播放工具，采用单例模式 */
class SoundPoolUtil private constructor() {
    /**
     * One worker thread runs the loads and ringtone plays one at a time, in submission order, off
     * the caller's thread.
     */
    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "notify-ringtone") }
    private var softPool: SoundPool? = null
    /**
     * Stream id of the last play started by the load listener; 0 means no stream, and stop and
     * release reset it to 0.
     */
    private var softsId: Int = 0
    /**
     * Written on the worker thread; each notification replaces the previous Ringtone without
     * stopping it.
     */
    @Volatile private var ringtone: Ringtone? = null
    /**
     * Sample ids from successful loads, kept so release can unload every one of them.
     */
    private val idList: MutableList<Int> = mutableListOf()

    init {
        initSoundPool()
    }

    private fun initSoundPool() {
        synchronized(idList) { idList.clear() }
        if (softPool == null) {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            softPool = SoundPool.Builder()
                .setMaxStreams(16)
                .setAudioAttributes(attrs)
                .build()
            // 资源加载完成后立即播放
            softPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                Log.i(TAG, "[OnLoadCompleteListener] result: sampleId = $sampleId,status = $status ")
                // Status 0 means the load succeeded; stop() first so a newly loaded sound cuts off
                // the one still playing.
                if (status == 0) {
                    stop()
                    softsId =
                        if (null != softPool)
                            // Full volume on both channels, priority 1, no loop, normal rate; a
                            // failed play returns 0, which leaves softsId at 0.
                            softPool!!.play(sampleId, 1f, 1f, 1, 0, 1f)
                        else
                            0
                }
            }
        }
    }

    fun release() {
        // Returns at once when the pool is already released, so repeated calls do nothing.
        val pool = softPool ?: return
        pool.autoPause()
        synchronized(idList) {
            for (id in idList) pool.unload(id)
            idList.clear()
        }
        pool.release()
        // Clearing the pool makes the next playResource or playPath rebuild it through
        // initSoundPool.
        softPool = null
        softsId = 0
    }

    /** 恢复播放音频 */
    fun resume() {
        softPool?.resume(softsId)
    }

    /** 停止播放音频,停止播放后的资源，在播放时再次加载 */
    fun stop() {
        softPool?.stop(softsId)
        softsId = 0
    }

    fun pause() {
        softPool?.pause(softsId)
    }

    /**
     * Returns true once the load is queued, not once the sound plays; false only when no Context
     * is available.
     */
    fun playResource(resId: Int): Boolean {
        val ctx = CommonConfig2.getContext() ?: run {
            Log.i(TAG, "[play] skip: context is null, resId = $resId")
            return false
        }
        executor.execute { playFromResource(ctx, resId) }
        return true
    }

    fun playPath(resPath: String?): Boolean {
        if (resPath.isNullOrBlank()) {
            Log.i(TAG, "[play] skip: resPath is null or blank")
            return false
        }
        executor.execute { playFromPath(resPath) }
        return true
    }

    private fun playFromPath(resPath: String) {
        if (softPool == null) initSoundPool()
        val id =
            if (FileUtils.fileExists(resPath)) softPool?.load(resPath, 1) ?: 0
            else -1
        Log.i(TAG, "[play] result: resPath = $resPath,id = $id")
        addLoadedId(id)
    }

    private fun playFromResource(context: Context, resId: Int) {
        if (softPool == null) initSoundPool()
        val id = softPool?.load(context, resId, 1) ?: 0
        Log.i(TAG, "[play] result: resId = $resId,id = $id")
        addLoadedId(id)
    }

    /**
     * Only positive ids are stored, so -1 and 0 never reach unload in release.
     */
    private fun addLoadedId(id: Int?) {
        if (id != null && id > 0) {
            synchronized(idList) { idList.add(id) }
        }
    }

    /**
     * Silently does nothing when there is no Context; the caller gets no result either way.
     */
    fun playNotification() {
        val ctx = CommonConfig2.getContext() ?: return
        executor.execute { playRingtoneNow(ctx) }
    }

    private fun playRingtoneNow(context: Context) {
        // Any exception is logged and swallowed so a bad ringtone lookup does not escape the
        // worker task.
        try {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            ringtone = RingtoneManager.getRingtone(context, uri)
            ringtone?.play()
        } catch (e: Exception) {
            Log.w(TAG, "[playNotificationDefault] failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "SoundPoolUtil"

        @Volatile private var sInstance: SoundPoolUtil? = null

        @JvmStatic
        val instance: SoundPoolUtil
            get() {
                // Double-checked locking: the volatile field lets the unlocked check see a fully
                // built instance, and the locked check stops two threads both constructing one.
                if (null == sInstance) {
                    synchronized(SoundPoolUtil::class.java) {
                        if (null == sInstance) {
                            sInstance = SoundPoolUtil()
                        }
                    }
                }
                return sInstance!!
            }
    }
}
