/*
 * Lazily builds one AppHolder under a lock. application must be assigned before it is read, or
 * reading it throws.
 */
package com.zennoza.library_common

import android.app.Application

class AppHolder private constructor(){
    lateinit var application: Application

    companion object AppHolderCompanion{

        private val lazyInstance : Lazy<AppHolder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppHolder()
        }

        @JvmStatic
        fun getInstance() : AppHolder {
            return lazyInstance.value
        }

    }
}
