package com.prirator.frame.core.notify

import android.app.PendingIntent

/**
 * A button of a notification: its icon, its text and what tapping it starts.
 */
class NotifyAction(
    val icon: Int,
    val title: CharSequence?,
    val intent: PendingIntent?
)
