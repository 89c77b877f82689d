/*
 * Reads and formats file sizes, creates directories, and stores or loads single objects with Java
 * serialization. loadObject and saveObject join dir and fileName by plain string concatenation, so
 * dir must end with a separator. saveObject creates the folder with ensureDirectory first, which
 * BitmapUtil also uses for its image cache. Failures are printed and swallowed: reads return 0 or
 * null, and writes just stop.
 */
package com.britevik.suppliers.widget_common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * 文件大小获取工具
 */

public class FileUtil {
	// 取得文件大小
	public static long getFileSize(String filePath) {
        FileInputStream fis = null;
        long len = 0;
        try {
            File f = new File(filePath);
            fis = new FileInputStream(f);
            // The channel size is read as the file size; any failure, including a missing file, returns
            // 0.
            len = fis.getChannel().size();
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return len;
    }

    /**
     * Divides by 1024 at each step and picks the first unit whose value is below 1, rounding
     * half-up to two places; for example 1536 gives 1.5 KB, printed "1.50KB", and 500 gives
     * "500B".
     */
    public static String formatFileSize(double fileS) {
        double kiloByte = fileS / 1024.0;
        if (kiloByte < 1) {
            return (int) fileS + "B";
        }
        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            // Going through Double.toString makes the rounding work on the double's shortest
            // printed decimal rather than its exact binary expansion.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024.0;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Anything from 1024 GB upward is shown in TB, since there is no larger unit.
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
    public static Boolean ensureDirectory(String dir) {
        File directory = new File(dir);
        // An existing path returns true at once; otherwise mkdirs creates any missing parent
        // folders and returns false if creation fails.
        if (directory.exists())
            return true;
        else {
            return directory.mkdirs();
        }
    }

	public static Object loadObject(String dir, String fileName) {
		String path = dir + fileName;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
		try {
            fileInputStream = new FileInputStream(path);
            objectInputStream = new ObjectInputStream(
                    fileInputStream);
            // The caller must cast the result; a missing file, unreadable data or an unknown class
            // all end in null.
            Object obj = objectInputStream.readObject();
			return obj;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		return null;
	}

	public static void saveObject(String dir, String fileName, Object obj) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            if (ensureDirectory(dir)) {
                String path = dir + fileName;
                // FileOutputStream replaces any existing file at this path.
                fileOutputStream = new FileOutputStream(new File(path));
                objectOutputStream = new ObjectOutputStream(
                        fileOutputStream);
                // obj and everything it references must be Serializable, as the model classes such
                // as UserInfo are; otherwise writeObject throws and the exception is only printed.
                objectOutputStream.writeObject(obj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The object stream is closed before the file stream so its buffered data reaches
                // the file first.
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
}
