/*
 * Keeps one process-wide HomeCompass in memory; setOverViewData replaces it and the two getters
 * read its parts, returning null until something non-null is set.
 */
package com.britevik.suppliers.manager

import com.britevik.suppliers.module.compass.BusinessOpportunity
import com.britevik.suppliers.module.compass.HomeCompass
import com.britevik.suppliers.module.compass.Overview

object CompassDataHolder {
    private var homeCompass: HomeCompass? = null

    @JvmStatic
    fun getBusinessOpportunity(): BusinessOpportunity? {
        return homeCompass?.businessOpportunity
    }

    @JvmStatic
    fun getOverview(): Overview? {
        return homeCompass?.overview
    }

    /**
     * Passing null clears the stored value.
     */
    fun setOverViewData(overViewData: HomeCompass?) {
        homeCompass = overViewData
    }
}
