/*
 * Probe payload carrying an APM JSON string, tagged as type_apm.
 */
package com.prirator.britevik.analytics.module.probe

data class ProbeApmData(var apmEncodeJsonString : String?= null): ProbeMultiData {
    override var probeDataType: Int? = ProbeMultiData.type_apm
}
