/*
 * Maps numeric push-provider codes to enum values through getPushManufacturer.
 */
package com.prirator.frame.core.model

/**
 *  推送厂商类型
 */
public enum class PushManufacturerEnum constructor(var pushManufacturerNumber: Int) {

    TYPE_UNKNOWN(-1),

    //google
    TYPE_FCM(2),

    //小米
    TYPE_MI(3),

    //华为
    TYPE_HW(4),

    //极光
    TYPE_JIGUANG(5),

    //腾讯 信鸽
    TYPE_XG_NEW(6),

    TYPE_FCM_NOTIFICATION(8),

    TYPE_HW_NOTIFICATION(11),

    TYPE_VIVO(12),

    TYPE_OPPO(13),

    TYPE_MEIZU(14),

    //荣耀
    TYPE_HONOR(17);




    companion object {

        @JvmStatic
         fun getPushManufacturer(pushManufacturerNumber: Int): PushManufacturerEnum {
            // Unmatched numbers fall back to TYPE_JIGUANG, not TYPE_UNKNOWN. For example, 7
            // returns TYPE_JIGUANG, while -1 returns TYPE_UNKNOWN.
            return values().find { it.pushManufacturerNumber == pushManufacturerNumber } ?: TYPE_JIGUANG
        }
    }
}
