package com.britevik.devtools

import com.prirator.frame.common.base.FMFCompatActivity

/**
 * Base of the developer tool screens.
 */
open class DevToolsBaseActivity : FMFCompatActivity()
