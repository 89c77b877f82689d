package com.prirator.frame.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date texts: local date-times for logs and for the server's date or time strings, and the HTTP
 * GMT form.
 */
object DateFormatter {

    private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val DATE = "yyyy.MM.dd"
    private const val TIME = "HH:mm"
    private const val GMT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"

    /** Accepted server forms, longest first; digits alone are epoch millis. */
    private val INPUTS = arrayOf(DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm")

    @JvmStatic
    fun format(date: Date): String = SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(date)

    @JvmStatic
    fun formatDate(date: Date): String = format(date)

    /** The date part of a server date or date-time, as yyyy.MM.dd; the text itself if unreadable. */
    @JvmStatic
    fun formatDate(text: String?): String = reformat(text, DATE)

    /** The time part of a server time or date-time, as HH:mm; the text itself if unreadable. */
    @JvmStatic
    fun formatTime(text: String?): String = reformat(text, TIME)

    @JvmStatic
    fun formatGMT(date: Date): String = gmtFormat().format(date)

    @JvmStatic
    fun parseGMT(text: String): Date? = try {
        gmtFormat().parse(text)
    } catch (e: ParseException) {
        null
    }

    private fun gmtFormat() = SimpleDateFormat(GMT, Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }

    private fun reformat(text: String?, pattern: String): String {
        if (text.isNullOrBlank()) return ""
        val date = text.trim().toLongOrNull()?.let { Date(it) } ?: INPUTS.firstNotNullOfOrNull { input ->
            try {
                SimpleDateFormat(input, Locale.getDefault()).apply { isLenient = false }.parse(text.trim())
            } catch (e: ParseException) {
                null
            }
        } ?: return text
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
