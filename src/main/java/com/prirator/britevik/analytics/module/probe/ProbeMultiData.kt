/*
 * Common contract for probe payloads, identified by a nullable integer type.
 */
package com.prirator.britevik.analytics.module.probe

 interface ProbeMultiData {

    var probeDataType : Int?

    companion object{
        const val type_apm:Int = 0
    }
}
