package com.britevik.future.common.model

import android.view.ViewGroup

/**
 * 描述:布局参数
 */
data class FutureLayoutParams(var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT)
