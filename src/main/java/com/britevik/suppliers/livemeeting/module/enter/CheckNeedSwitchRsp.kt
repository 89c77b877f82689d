package com.britevik.suppliers.livemeeting.module.enter

import response.ArStateMapper

/**
 * The non-null Boolean content reads as false unless it is set.
 */
data class CheckNeedSwitchRsp(var content:Boolean = false):ArStateMapper()
