package com.britevik.takevideo.activity

import androidx.appcompat.app.AppCompatActivity

/** Base of the recording screens. */
open class BaseActivity : AppCompatActivity()
