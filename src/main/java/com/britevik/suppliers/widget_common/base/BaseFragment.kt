/*
 * Base fragment whose framework tag is the simple class name of the runtime subclass.
 */
package com.britevik.suppliers.widget_common.base

import com.prirator.frame.common.base.FMFFragment

open class BaseFragment : FMFFragment() {

    override fun getFragmentTag(): String {
        return javaClass.simpleName
    }
}
