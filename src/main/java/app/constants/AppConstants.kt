package app.constants

import android.os.Environment
import java.io.File

/**
 * Shared constants of the business screens. The patterns check single-byte (ASCII) text, like the
 * inline "[\\x00-\\x7f]+" check of the quotation remark.
 */
object AppConstants {

    @JvmField val oneDayMillis: Long = 24 * 60 * 60 * 1000L

    /** Counts above maxBadgeCount show as maxBadgeText, as the other badges do with "99+". */
    @JvmField val maxBadgeCount: Int = 99
    @JvmField val maxBadgeText: String = "99+"

    /** The server's "no date" value of photographTime. */
    @JvmField val zeroStr: String = "0"

    /** Screen density, read once by the purchase screens (0 until then). */
    @JvmField var defaultAlpha: Float = 0f

    /** Where downloaded attachments and order PDFs go; callers append the file name. */
    @JvmField val downloadDirectory: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator
    @JvmField val DOWNLOAD_DIR: String = downloadDirectory

    @JvmField val SINGLE_BYTE_CHARS_PATTERN: String = "[\\x00-\\x7f]+"
    @JvmField val SINGLE_BYTE_OR_EMPTY_PATTERN: String = "[\\x00-\\x7f]*"
    @JvmField val singleByteCharsPattern: String = SINGLE_BYTE_CHARS_PATTERN
    @JvmField val singleByteCharsPatternAlt: String = SINGLE_BYTE_CHARS_PATTERN
    @JvmField val singleByteCharsPatternSecond: String = SINGLE_BYTE_CHARS_PATTERN
    @JvmField val ALPHANUMERIC_PATTERN: String = "[A-Za-z0-9]+"
    @JvmField val ALPHANUMERIC_PATTERN_ALT: String = ALPHANUMERIC_PATTERN
}
