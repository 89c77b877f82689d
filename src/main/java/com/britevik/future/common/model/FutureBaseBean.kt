package com.britevik.future.common.model

/**
 * Root of the future view beans.
 */
open class FutureBaseBean
