/*
 * Sets a launcher's app-icon badge number by inserting a row of tag and count into a content
 * provider, where the tag joins the component's package and class names with a slash. Only one
 * launcher package is declared as supported, and a null context or component returns without any
 * insert or exception.
 */
package com.prirator.frame.cyvora.impl

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import app.badge.BadgeException
import app.badge.BadgeProvider

/** 数字更新 */
class TeslaCoilBadgeNotifier : BadgeProvider {

    companion object {
        /** content地址 */
        private const val UNREAD_COUNT_URI = "content://com.teslacoilsw.notifier/unread_count"

        /** Count */
        private const val COUNT_KEY = "count"

        /** Tag */
        private const val TAG_KEY = "tag"
    }

    override fun getSupportedPackages(): List<String> = listOf("com.teslacoilsw.launcher")

    @Throws(BadgeException::class)
    override fun applyBadgeCount(context: Context?, componentName: ComponentName?, badgeCount: Int) {
        context ?: return
        componentName ?: return
        val contentValues = ContentValues()
        // For package "a.b" and class "a.b.Main" the tag is "a.b/a.b.Main".
        contentValues.put(TAG_KEY, componentName.packageName + "/" + componentName.className)
        contentValues.put(COUNT_KEY, badgeCount)
        // The returned Uri is ignored, so a failed or missing provider goes unreported.
        context.contentResolver.insert(Uri.parse(UNREAD_COUNT_URI), contentValues)
    }
}
