package com.tm.support.mic.tmsupmicsdk.translate

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Background thread for TranslateManager's send and batch translations. */
object TranslateScope {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}
