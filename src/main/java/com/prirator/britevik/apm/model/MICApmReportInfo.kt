/*
 * Holds one outgoing report. All properties are open, so subclasses can override them, and each
 * defaults to null except errorLevel, which defaults to WARNING.
 */
package com.prirator.britevik.apm.model

import com.prirator.frame.apm.model.FMFApmInfoTypeEnum

open class MICApmReportInfo(
        open var errorType: FMFApmInfoTypeEnum? = null,
        open var errorTime: String? = null,
        open var errorMessage: String? = null,
        open var baseInfo: HashMap<String, String>? = null,
        open var apmInfo: HashMap<String, Any>? = null,
        open var errorLevel: MICInfoLevel = MICInfoLevel.WARNING
)
