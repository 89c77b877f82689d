package com.britevik.suppliers.widget_common.base

import com.prirator.frame.common.base.FMFCacheViewFragment

/**
 * 页面跟踪使用的标签为当前类的简单名称
 */
abstract class BaseCacheViewFragment : FMFCacheViewFragment() {

    /**
     * Subclasses are tracked under their own runtime class name, not this base class.
     */
    override fun getPageName(): String {
        return javaClass.simpleName
    }
}
