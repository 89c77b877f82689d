package com.britevik.takevideo.activity

import com.prirator.frame.common.base.FMFCompatActivity

/** Base of the recording screens. */
open class BaseActivity : FMFCompatActivity()
