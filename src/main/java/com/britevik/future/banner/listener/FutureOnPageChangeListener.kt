package com.britevik.future.banner.listener

import com.youth.banner.listener.OnPageChangeListener

/**
 * The kit's name for the banner's page listener.
 */
interface FutureOnPageChangeListener : OnPageChangeListener
