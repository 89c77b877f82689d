/*
 * Kinds of APM record; each constant carries a string key equal to its own name in lowercase, held
 * in a var that can be reassigned.
 */
package com.prirator.frame.apm.model

enum class FMFApmInfoTypeEnum(var type: String) {
    TYPE_UNKNOWN("type_unknown"),
    TYPE_CPU("type_cpu"),
    TYPE_MEMORY("type_memory"),
    TYPE_FPS("type_fps"),
    TYPE_NET("type_net"),
    TYPE_LARGE_IMAGE("type_large_image"),
    TYPE_RN("type_rn"),
    TYPE_APP_LOADING("type_app_loading"),
    TYPE_AAB_LIVE_MEETING("type_aab_live_meeting"),
    TYPE_ROUTER("type_router"),
    TYPE_PUSH("type_push")

}
