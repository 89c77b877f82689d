package com.britevik.future.banner.listener

import com.youth.banner.listener.OnPageChangeListener

/**
 * The MIC kit's name for the banner's page listener.
 */
interface MICOnPageChangeListener : OnPageChangeListener
