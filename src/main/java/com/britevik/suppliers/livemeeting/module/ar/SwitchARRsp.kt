package com.britevik.suppliers.livemeeting.module.ar

import response.ArStateMapper

/**
 * content defaults to null, so check it before calling switchSuccess.
 */
data class SwitchARRsp(var content: SwitchARContent? = null) : ArStateMapper()
