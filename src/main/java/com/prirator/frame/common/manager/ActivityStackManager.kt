/*
 * Holds each live Activity in one process-wide stack, oldest at the bottom and newest on top, fed
 * by the lifecycle listener's push and pop calls. Lookups walk it from the top.
 * finishAllActivities finishes everything and clears the stack, and exitApp does the same before
 * killing the process.
 */
package com.prirator.frame.common.manager

import android.app.Activity
import android.os.Process
import java.util.NoSuchElementException
import java.util.Stack

/**
 * Activity管理器，通过栈结构管理所有的Activity
 */
object ActivityStackManager {
    
    /**
     * Activity栈
     */
    private val activityStack = Stack<Activity?>()

    @JvmField
    val instance: ActivityStackManager = this

    /** The activity on top of the stack, as a property (Java keeps getTopActivity()). */
    val topActivity: Activity?
        @JvmName("topActivityValue") get() = getTopActivity()

    /**
     * 入栈一个Activity
     */
    fun pushActivity(activity: Activity?) {
        // 避免同一个Activity被添加到栈中多次
        if (!activityStack.contains(activity)) {
            // An activity already tracked is not pushed again, so it keeps its old position rather
            // than moving to the top.
            activityStack.add(activity)
        }
    }

    /**
     * 出栈一个Activity
     */
    fun popActivity(activity: Activity?) {
        // Removes only the first equal entry; an activity that is not in the stack leaves it
        // unchanged.
        activityStack.remove(activity)
    }

    /**
     * 退出整个应用程序
     */
    fun exitApp() {
        finishAllActivities()
        Process.killProcess(Process.myPid())
    }

    /**
     * 获取栈顶的Activity
     */
    fun getTopActivity(): Activity? {
        return try {
            // lastElement throws NoSuchElementException on an empty stack, which is turned into
            // null here.
            activityStack.lastElement()
        } catch (e: NoSuchElementException) {
            null
        }
    }

    /**
     * 查找特定类型的Activity，从栈顶开始查找
     */
    fun findActivity(activityClass: Class<*>?): Activity? {
        // Starts past the last element so previous() walks from top to bottom; classes are
        // compared by name, so a null class never matches.
        val iterator = activityStack.listIterator(activityStack.size)
        while (iterator.hasPrevious()) {
            val activity = iterator.previous()
            if (activity != null && activity.javaClass.name == activityClass?.name) {
                return activity
            }
        }
        return null
    }

    /**
     * 结束所有的Activity
     */
    fun finishAllActivities() {
        for (activity in activityStack) {
            activity?.finish()
        }
        // Cleared right after finish, so later onActivityDestroyed calls find nothing to remove.
        activityStack.clear()
    }

    /**
     * 获取Activity栈
     */
    fun getActivityStack(): Stack<Activity?> {
        // Returns the live stack itself, so changes made by callers alter the manager's state.
        return activityStack
    }
}
