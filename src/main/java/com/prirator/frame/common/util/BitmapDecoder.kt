/*
 * Decodes image files into Bitmaps that are sampled down toward a target size and rotated to match
 * their EXIF orientation. It also encodes bitmaps as full-quality JPEG bytes or files.
 * decodeSampledBitmap reads the rotation first, then does a bounds-only decode to pick
 * inSampleSize, then a real decode, and finally rotates if needed. Both decodes go through
 * NBSBitmapFactoryInstrumentation.decodeFile. getPowerOfTwoSampleSize is a separate path:
 * computeSampleSize derives a raw factor from a minimum side length and a pixel budget, and the
 * result is then rounded up.
 */
package com.prirator.frame.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Bitmap 解码工具类
 * 支持采样解码和 EXIF 方向处理
 */
@NBSInstrumented
object BitmapDecoder {
    
    /**
     * 解码采样 Bitmap
     * @param pathName 文件路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return Bitmap 或 null
     */
    @JvmStatic
    fun decodeSampledBitmap(pathName: String, targetWidth: Int, targetHeight: Int): Bitmap? {
        val degree = getExifRotation(pathName)
        
        // 先读取图片尺寸参数
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. If the file
        // cannot be read, they are -1, both ratios come out at or below 0, and inSampleSize stays
        // 1.
        NBSBitmapFactoryInstrumentation.decodeFile(pathName, options)
        
        val imageWidth = options.outWidth.toFloat()
        val imageHeight = options.outHeight.toFloat()
        
        // 根据预期尺寸计算缩放比例
        val widthRatio = ceil(imageWidth / targetWidth).toInt()
        val heightRatio = ceil(imageHeight / targetHeight).toInt()
        
        // 若需要进行图片缩放
        options.inSampleSize = 1
        // The larger ratio is taken so that both sides fit the target, which gives 4 in the
        // example. The decoder may round a non-power-of-two value down, so the result can end up
        // larger than the target.
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio
            } else {
                options.inSampleSize = heightRatio
            }
        }
        options.inJustDecodeBounds = false
        
        // 读入图片，并对其进行缩放
        var decodeFile: Bitmap? = NBSBitmapFactoryInstrumentation.decodeFile(pathName, options)
        
        // 完成采样率的适应性缩放之后若还旋转了角度，就再旋转一次
        if (degree != 0 && decodeFile != null) {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            // Filtering is on for a smoother result. For 90 and 270 degrees the output width and
            // height are swapped. The unrotated bitmap is recycled because only the new one is
            // returned.
            val newBitmap = Bitmap.createBitmap(
                decodeFile!!, 0, 0,
                decodeFile.width, decodeFile.height, matrix, true
            )
            decodeFile.recycle()
            decodeFile = newBitmap
        }
        return decodeFile
    }
    
    /**
     * A value of -1 disables either constraint. For 4000x3000 with a budget of 1,000,000 pixels,
     * lowerBound is ceil(sqrt(12)) = 4; with a minimum side of 500, upperBound is min(8, 6) = 6.
     */
    private fun computeSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int,
        maxNumOfPixels: Int
    ): Int {
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()

        val lowerBound = if (maxNumOfPixels == -1)
                             1
                         else
                             ceil(sqrt(w * h / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength == -1)
                             512
                         else
                             min(floor(w / minSideLength), floor(h / minSideLength)).toInt()

        // When the pixel budget needs more shrinking than the side constraint allows, the budget
        // wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound
        }
        // With both constraints off the result is 1. With only the budget set it is lowerBound;
        // otherwise upperBound, which is 6 in the example.
        return when {
            maxNumOfPixels == -1 && minSideLength == -1 -> 1
            minSideLength == -1 -> lowerBound
            else -> upperBound
        }
    }

    @JvmStatic
    fun getPowerOfTwoSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int,
        maxNumOfPixels: Int
    ): Int {
        val initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels)

        // 不超过 8 时取不小于 initialSize 的 2 的幂，否则按 8 的倍数向上取整
        val roundedSize = if (initialSize <= 8) {
            var size = 1
            while (size < initialSize) {
                size = size shl 1
            }
            size
        } else {
            (initialSize + 7) / 8 * 8
        }
        return roundedSize
    }
    
    /**
     * 获取图片的EXIF旋转角度
     * @param path 图片路径
     * @return 旋转角度（0, 90, 180, 270）
     */
    @JvmStatic
    fun getExifRotation(path: String?): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path!!)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Flipped, transposed and unknown orientations all map to 0, so they get no rotation.
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /** JPEG bytes of the bitmap, at full quality. */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    /** Writes the bitmap as a JPEG into the app's cache folder; returns its path, or "" on failure. */
    @JvmStatic
    fun saveBitmap(context: Context, fileName: String, bitmap: Bitmap): String {
        return try {
            // externalCacheDir is null when external storage is unavailable, and the internal
            // cache is used instead. An existing file with the same name is overwritten, and use
            // closes the stream.
            val file = File(context.externalCacheDir ?: context.cacheDir, fileName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: IOException) {
            ""
        }
    }
}
