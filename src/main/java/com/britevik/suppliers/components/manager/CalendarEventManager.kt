/*
 * Writes one event into the device calendar through the calendar content provider, using the first
 * calendar the user can at least contribute to. addEvent asks for no permission itself;
 * withCalendarPermission runs its action only after both calendar permissions are granted, so
 * callers can wrap addEvent in it.
 */
package com.britevik.suppliers.components.manager

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import java.util.TimeZone

/**
 * Puts events into the device calendar.
 */
object CalendarEventManager {

    /** Runs [action] once the calendar read and write permissions are granted. */
    @JvmStatic
    fun withCalendarPermission(activity: Activity, action: () -> Unit) {
        PermissionRequester.requestPermissions(activity, { action() }, null,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    /** The new event's id, or -1 when the device has no calendar or the insert fails. */
    @JvmStatic
    fun addEvent(context: Context, startMillis: Long, endMillis: Long, location: String?,
                 title: String, description: String): Long {
        return try {
            // The selection keeps calendars with contributor access or higher, and the first row's
            // id is used; a null cursor or no rows returns -1.
            val calendarId = context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID),
                "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}",
                null, null)?.use {
                if (it.moveToFirst()) it.getLong(0) else null
            } ?: return -1
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.DTSTART, startMillis)
                put(CalendarContract.Events.DTEND, endMillis)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DESCRIPTION, description)
                put(CalendarContract.Events.EVENT_LOCATION, location)
                // Start and end are instants in milliseconds, and the device's current zone is
                // recorded with them.
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return -1
            // The new event's id is the last path segment of the returned uri.
            ContentUris.parseId(uri)
        } catch (e: Exception) {
            // Any failure, including a refused permission, is logged and reported as -1.
            e.printStackTrace()
            -1
        }
    }
}
