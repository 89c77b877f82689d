/*
 * Groups helpers that work on attachment metadata: formatSize turns a byte count into a short text
 * with a unit string resource, and the other helpers check a file extension against fixed sets of
 * document, archive and image types. Each extension check lowercases its input first, so "PDF" and
 * "pdf" both match.
 */
package com.britevik.suppliers.business.mail.detail;

import android.content.Context;

import com.britevik.suppliers.R;

import java.util.Locale;

public class FileTypeUtil {
    public static final String PDF = "pdf";

    public static final String DOC = "doc";
    public static final String DOCX = "docx";
    public static final String RAR = "rar";
    public static final String TXT = "txt";
    public static final String XLS = "xls";
    public static final String XLSX = "xlsx";
    public static final String ZIP = "zip";

    public static final String GIF = "gif";
    public static final String JPG = "jpg";
    public static final String JPEG = "jpeg";
    public static final String PNG = "png";


    /**
     * Steps up one unit for each further factor of 1024, using integer division, so fractions are
     * dropped. For example, 1536 gives "1" and the second unit, and 5,000,000 gives 4882 and then
     * 4, with the third unit. At or above the fourth step, the value is never divided again, so it
     * can be large.
     */
    public static String formatSize(Context context, long size) {
        long k = 1024;
        if (size < k) {
            return size + context.getString(R.string.Du0);
        }
        size = size / k;
        if (size < k) {
            return size + context.getString(R.string.Iu0);
        }
        size = size / k;
        if (size < k) {
            return size + context.getString(R.string.Ju0);
        }
        size = size / k;
        if (size < k) {
            return size + context.getString(R.string.Gu0);
        }
        size = size / k;
        return size + context.getString(R.string.Lu0);
    }

    public static boolean isDocumentOrArchive(String ext) {
        // Locale.US keeps lowercasing independent of the device language. The argument must not be
        // null, or toLowerCase throws.
        String extension = ext.toLowerCase(Locale.US);
        return PDF.equals(extension) || DOC.equals(extension) || DOCX.equals(extension) || RAR.equals(extension) ||
                TXT.equals(extension) || XLS.equals(extension) || XLSX.equals(extension) || ZIP.equals(extension);

    }

    /**
     * Differs from isImageExtension only by leaving out "gif".
     */
    public static boolean isJpegOrPng(String ext) {
        String extension = ext.toLowerCase(Locale.US);
        return JPG.equals(extension) || JPEG.equals(extension) || PNG.equals(extension);

    }

    public static boolean isImageExtension(String ext) {
        String extension = ext.toLowerCase(Locale.US);
        return GIF.equals(extension) || JPG.equals(extension) || JPEG.equals(extension) || PNG.equals(extension);
    }


    /**
     * Accepts the union of the isDocumentOrArchive and isImageExtension sets, twelve extensions in
     * all.
     */
    public static boolean isSupportedExtension(String ext) {
        String extension = ext.toLowerCase(Locale.US);

        return PDF.equals(extension) || DOC.equals(extension) || DOCX.equals(extension) || RAR.equals(extension) ||
                TXT.equals(extension) || XLS.equals(extension) || XLSX.equals(extension) || ZIP.equals(extension) ||
                GIF.equals(extension) || JPG.equals(extension) || JPEG.equals(extension) || PNG.equals(extension);

    }

}
