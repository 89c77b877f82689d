package com.britevik.future.common.model.view

import com.britevik.future.common.model.MICBaseFutureViewBean

/**
 * <p>
 *     描述 BaseView 的 bean.
 * </p>
 *
 */
data class MICControlSwipeVpBean(var canSwipe: Boolean = true) : MICBaseFutureViewBean()
