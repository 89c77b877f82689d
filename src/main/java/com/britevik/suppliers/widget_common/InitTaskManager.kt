/*
 * Collects startup tasks and runs them in coroutines off the main thread, logging the elapsed time
 * when the whole run ends. Add tasks before calling runInitTasks, because both lists are iterated
 * inside the launched coroutine. Pre tasks run on Dispatchers.Default, while post tasks switch to
 * Dispatchers.IO under a name built from the task. runInitTasks returns at once, and the end of
 * the run is seen only through the logged cost.
 */
package com.britevik.suppliers.widget_common

import com.prirator.frame.common.util.Logger2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the registered initialization tasks in coroutines and logs the total time taken.
 */
object InitTaskManager {

    val defaultContext = CoroutineName("init") + Dispatchers.Default
    val dispatchContext = CoroutineName("init")+ Dispatchers.IO
    private val preTasks = mutableListOf<() -> Unit>()
    private val postTasks = mutableListOf<() -> Unit>()

    @JvmStatic
    fun addPostTask(initTask: () -> Unit) {
        postTasks.add(initTask)
    }

    @JvmStatic
    fun addPreTask(initTask: () -> Unit) {
        preTasks.add(initTask)
    }

    @JvmStatic
    fun runInitTasks() {
        val startTime = System.currentTimeMillis()
        var totalCost = 0L
        // Dispatchers.Default passed to launch replaces the scope's IO dispatcher, so the loops
        // and pre tasks run on Default.
        CoroutineScope(dispatchContext).launch(Dispatchers.Default) {
            val channels = mutableListOf<Deferred<Unit>>()
            for (task in preTasks) {
                // The async children share the launched job, so an exception rethrown here cancels
                // the launch and the other tasks.
                channels.add(async {
                    val time = System.currentTimeMillis()
                    try {
                        task.invoke()
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                    totalCost += (System.currentTimeMillis() - time)
                })
            }
            for (task in postTasks) {
                channels.add(async {
                    val time = System.currentTimeMillis()
                    try {
                        withContext(CoroutineName("$task") + Dispatchers.IO) {
                            task.invoke()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                    totalCost += (System.currentTimeMillis() - time)
                })
                // Waits on every deferred collected so far, so each post task and all tasks before
                // it finish before the next post task starts. Even with no post tasks, the launch
                // does not complete until its async children do.
                channels.awaitAll()
            }
        }.invokeOnCompletion {
            // Runs on normal completion, failure or cancellation, and logs the milliseconds since
            // runInitTasks was called.
            logInitCost(startTime, it)
        }

    }

    private fun logInitCost(startTime : Long, e: Throwable?) {
        Logger2.error("initCost", (System.currentTimeMillis() - startTime).toString())
    }
}
