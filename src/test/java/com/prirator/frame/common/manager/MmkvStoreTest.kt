package com.prirator.frame.common.manager

import android.content.Context
import app.App
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** MmkvStore keeps its values across a restart of the app, and takes the old SharedPreferences values over only once. */
@RunWith(RobolectricTestRunner::class)
class MmkvStoreTest {
    private val storage: Context = RuntimeEnvironment.getApplication().baseContext

    /** A new process: the statics that hold the store and the loaded preference files are gone, the files stay; a new App starts on them. */
    private fun restart() {
        ReflectionHelpers.setStaticField(MmkvStore::class.java, "mmkv", null)
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(MMKV::class.java, "instances").clear()
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null)
        val app = App()
        ReflectionHelpers.callInstanceMethod<Any>(app, "attach", ClassParameter.from(Context::class.java, storage))
        app.onCreate()
    }

    @Test fun valuesSurviveARestartAndOldPreferencesAreNotCopiedAgain() {
        restart() // the first start of this storage, whatever earlier tests left in the statics
        MmkvStore.putString("token", "new")
        MmkvStore.putInt("launches", 2)
        // The old version's preference file, already taken over at the first start, still holds a stale value.
        storage.getSharedPreferences("FMFSmallDatabase", Context.MODE_PRIVATE).edit().putString("token", "old").commit()
        restart()
        assertEquals("new", MmkvStore.getString("token", null))
        assertEquals(2, MmkvStore.getInt("launches", 0))
    }
}
