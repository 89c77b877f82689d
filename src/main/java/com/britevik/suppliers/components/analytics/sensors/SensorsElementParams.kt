package com.britevik.suppliers.components.analytics.sensors

/**
 * 多产品埋点功能中的手动埋点基础参数类
 */
class SensorsElementParams(var st:String = "",
                           var module:String = "",
                           var elementContent:String = "",
                           var sfPlanId:String? = "",
                           var firstRead:Boolean? = null,
                           var rankNumber:String = "",
                           var screenName:String = ""
) {

}
