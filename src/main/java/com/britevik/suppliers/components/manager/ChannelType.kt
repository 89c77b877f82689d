package com.britevik.suppliers.components.manager

import android.app.NotificationManager

/**
 * The notification channels created for vendor push: the channel id on each vendor, the name and
 * description shown in the system settings, and the importance.
 */
enum class ChannelType(
    private val channelName: String,
    private val channelDescription: String,
    private val importance: Int,
    private val channelIds: Map<Vendor, String>
) {
    TM("Chat messages", "New chat messages", NotificationManager.IMPORTANCE_HIGH, mapOf(Vendor.OPPO to "TM")),
    MAIL("Inquiries", "New inquiries", NotificationManager.IMPORTANCE_HIGH, mapOf(Vendor.OPPO to "MAIL")),
    RFQ("RFQs", "New RFQs", NotificationManager.IMPORTANCE_HIGH, mapOf(Vendor.OPPO to "RFQ")),
    OTHER("Other notifications", "Service and system notices", NotificationManager.IMPORTANCE_DEFAULT, mapOf(Vendor.OPPO to "OTHER")),
    VOIP("Calls", "Incoming voice and video calls", NotificationManager.IMPORTANCE_HIGH, mapOf(Vendor.OPPO to "VOIP"));

    fun getChannelIds(): Map<Vendor, String> = channelIds

    fun getName(): String = channelName

    fun getDescription(): String = channelDescription

    fun getImportance(): Int = importance
}
