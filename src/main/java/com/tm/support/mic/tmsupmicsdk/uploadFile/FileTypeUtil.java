/*
 * Classifies file paths by their lower-case extension and reads two simple facts about a file: the
 * name after the last slash and its byte length. isDocumentType and isPlayableVideo both compare
 * against the same lower-case extension constants. isPlayableVideo first checks the extension
 * against the video set and only then opens the file with MediaMetadataRetriever to confirm a
 * video track or a video MIME type. The retriever is released in a finally block on every exit.
 */
package com.tm.support.mic.tmsupmicsdk.uploadFile;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class FileTypeUtil {
    /**
     * Returns the text after the last '/', so "a/b/c.txt" gives "c.txt". A path with no slash
     * returns an empty string, not the path itself, and so does a path that ends in '/'. A null
     * path throws NullPointerException.
     */
    public static String getFileName(String filePath) {
        int start = filePath.lastIndexOf("/");
        if (start != -1) {
            return filePath.substring(start + 1, filePath.length());
        } else {
            return "";
        }
    }

    /**
     * Returns File.length() only when the file exists, and 0 otherwise. The stream is opened
     * inside try-with-resources, so if opening it throws, the catch runs and the result stays 0.
     */
    public static long getFileSize(String filePath) {
        long fileSize = 0;
        File f = new File(filePath);
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                fileSize = f.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    /**
     * Strips directories first so a dot in a folder name is ignored, then takes the text after the
     * last dot. The result is trimmed and lower-cased with Locale.US so it is the same under any
     * default locale. Example: "/sd/My.Dir/Clip.MP4" gives "mp4", while "/sd/README" has no dot
     * and returns the whole name, "readme".
     */
    public static String getFileExtension(String filePath) {
        String FileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        return FileName.substring(FileName.lastIndexOf(".") + 1).trim().toLowerCase(Locale.US);
    }

    /**
     * Exact, case-sensitive match against the office, text, PDF, image and video constants, so
     * pass the output of getFileExtension. A null extension returns false, because equals is
     * called on the constants.
     */
    public static boolean isDocumentType(String extension) {
        return EXT_DOCM.equals(extension)
                || EXT_DOTX.equals(extension)
                || EXT_DOC.equals(extension)
                || EXT_DOCX.equals(extension)
                || EXT_DOTM.equals(extension)
                || EXT_PPT.equals(extension)
                || EXT_PPTX.equals(extension)
                || EXT_PPTM.equals(extension)
                || EXT_PPTX.equals(extension)
                || EXT_PPSX.equals(extension)
                || EXT_PPSM.equals(extension)
                || EXT_POTX.equals(extension)
                || EXT_POTM.equals(extension)
                || EXT_PPAM.equals(extension)
                || EXT_XLS.equals(extension)
                || EXT_XLSM.equals(extension)
                || EXT_XLSX.equals(extension)
                || EXT_XLTX.equals(extension)
                || EXT_XLTM.equals(extension)
                || EXT_XLSB.equals(extension)
                || EXT_XLAM.equals(extension)
                || EXT_TXT.equals(extension)
                || EXT_PDF.equals(extension)
                || EXT_GIF.equals(extension)
                || EXT_JPG.equals(extension)
                || EXT_JPEG.equals(extension)
                || EXT_PNG.equals(extension)
                || EXT_BMP.equals(extension)
                || EXT_PIC.equals(extension)
                || EXT_TIF.equals(extension)
                || EXT_ICO.equals(extension)
                || EXT_PSD.equals(extension)
                || EXT_MP4.equals(extension)
                || EXT_3GP.equals(extension)
                || EXT_MKV.equals(extension)
                || EXT_WEBM.equals(extension)
                || EXT_TS.equals(extension);
    }

    /**
     * The cheap extension test avoids opening files that are not video. A METADATA_KEY_HAS_VIDEO
     * value of "yes" is accepted at once; otherwise the file passes only if its MIME type starts
     * with "video/". An IllegalArgumentException from setDataSource on a bad path, or any other
     * RuntimeException while reading, gives false.
     */
    public static boolean isPlayableVideo(String fileRoot) {
        String ext = getFileExtension(fileRoot);
        if (!isVideoExtension(ext)) {
            return false;
        }

        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fileRoot);

            String hasVideo = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            String mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            if ("yes".equals(hasVideo)) {
                return true;
            }
            return mime != null && mime.startsWith("video/");
        } catch (IllegalArgumentException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Runs on every exit, including the early true return, so the retriever is always
            // handed to releaseRetriever.
            releaseRetriever(mmr);
        }
    }

    /**
     * Covers only mp4, 3gp, mkv, webm and ts, all of which are also in isDocumentType; like that
     * method, the match is case-sensitive.
     */
    public static boolean isVideoExtension(String extension) {
        return EXT_MP4.equals(extension)
                || EXT_3GP.equals(extension)
                || EXT_MKV.equals(extension)
                || EXT_WEBM.equals(extension)
                || EXT_TS.equals(extension);
    }

    /**
     * Tolerates null so the finally block can call it even when the constructor threw. Any
     * exception from release is printed and swallowed, so it never replaces the caller's return
     * value.
     */
    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        if (mmr == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mmr.release();
            } else {
                mmr.release();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * All constants must stay lower case to match what getFileExtension returns.
     */
    public static final String EXT_PNG = "png";
    public static final String EXT_PIC = "pic";
    public static final String EXT_TIF = "tif";
    public static final String EXT_ICO = "ico";
    public static final String EXT_PSD = "psd";
    // VIDEO
    public static final String EXT_3GP = "3gp";
    public static final String EXT_MP4 = "mp4";
    public static final String EXT_MKV = "mkv";
    public static final String EXT_WEBM = "webm";
    public static final String EXT_TS = "ts";
    // Documents
    public static final String EXT_DOC = "doc";
    public static final String EXT_DOCX = "docx";
    public static final String EXT_DOCM = "docm";
    public static final String EXT_DOTX = "dotx";
    public static final String EXT_DOTM = "dotm";
    public static final String EXT_PPT = "ppt";
    // PowerPoint
    public static final String EXT_PPTX = "pptx";
    public static final String EXT_PPTM = "pptm";
    public static final String EXT_PPSX = "ppsx";
    public static final String EXT_PPSM = "ppsm";
    public static final String EXT_POTX = "potx";
    public static final String EXT_POTM = "potm";
    public static final String EXT_PPAM = "ppam";

    //Excel
    public static final String EXT_XLS = "xls";
    public static final String EXT_XLSX = "xlsx";
    public static final String EXT_XLSM = "xlsm";
    public static final String EXT_XLTX = "xltx";
    public static final String EXT_XLTM = "xltm";
    public static final String EXT_XLSB = "xlsb";
    public static final String EXT_XLAM = "xlam";


    public static final String EXT_TXT = "txt";
    //PDF
    public static final String EXT_PDF = "pdf";
    // Images
    public static final String EXT_GIF = "gif";
    public static final String EXT_JPG = "jpg";
    public static final String EXT_JPEG = "jpeg";
    public static final String EXT_BMP = "bmp";
}
