package com.britevik.router.middleware.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.therouter.TheRouter

/**
 * 注入辅助工具类
 * 统一管理Activity和Fragment的注入操作
 */
object InjectionHelper {

    /**
     * 尝试注入对象，返回是否注入成功
     * @param any 要注入的对象
     * @return 注入是否成功
     */
    fun tryInject(any: Any?): Boolean {
        // A null target and an exception thrown by TheRouter.inject both come back as false. The
        // exception is only printed, never rethrown.
        return try {
            if (any != null) {
                TheRouter.inject(any)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 尝试注入Activity
     * @param activity 要注入的Activity对象
     * @return 注入是否成功
     */
    fun tryInjectActivity(activity: FragmentActivity?): Boolean = tryInject(activity)

    /**
     * 尝试注入Fragment
     * @param fragment 要注入的Fragment对象
     * @return 注入是否成功
     */
    fun tryInjectFragment(fragment: Fragment?): Boolean = tryInject(fragment)
    
    /**
     * 通用注入方法 - Lambda方式（添加成功/失败回调）
     * @param any 要注入的对象
     * @param onSuccess 注入成功回调（可选）
     * @param onError 注入失败回调（可选）
     */
    fun inject(
        any: Any?,
        onSuccess: (() -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // A false result from tryInject covers both null input and a caught injection exception.
        // Both reach onError as the same IllegalArgumentException with the null message.
        try {
            if (tryInject(any)) {
                onSuccess?.invoke()
            } else {
                onError?.invoke(IllegalArgumentException("注入失败：对象为null"))
            }
        } catch (e: Throwable) {
            onError?.invoke(e)
        }
    }

    /**
     * 判断是否为非空对象
     * @param any 要判断的对象
     * @return 是否非空
     */
    fun isNotNull(any: Any?): Boolean = any != null
}
