/*
 * Request body that carries device details plus a NoticeCheckDetail of notification settings;
 * every field is nullable and null by default.
 */
package com.britevik.suppliers.module.setting

import com.britevik.suppliers.components.model.BaseRequestBody

open class UploadNoticeCheck(
    var biPid: String? = null,
    var biDeviceId: String? = null,
    var deviceName: String? = null,
    var network: String? = null,
    var deviceHardwareVersion: String? = null,
    var settings: NoticeCheckDetail? = null
) : BaseRequestBody()
