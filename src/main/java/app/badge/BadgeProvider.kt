/*
 * Contract for applying a launcher icon badge count, where each implementation lists which
 * launcher packages it supports.
 */
package app.badge

import android.content.ComponentName
import android.content.Context

interface BadgeProvider {

    fun getSupportedPackages(): List<String>

    @Throws(BadgeException::class)
    fun applyBadgeCount(context: Context?, componentName: ComponentName?, badgeCount: Int)

}
