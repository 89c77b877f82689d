package com.britevik.suppliers.module.replyrate

/**
 * %% prints a literal percent sign, and the value is not scaled, so 12.5 gives "12.50%".
 */
const val RATE_FORMAT = "%.2f%%"
