package com.norlavo.tm.utils

/** Other names the SDK's callers use for the app's navigation handler. */
typealias ChatUtils = NavigationHandler
typealias GlobalSearchRepository = NavigationHandler
