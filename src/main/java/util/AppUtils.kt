/*
 * Independent helpers for AES encryption to Base64, captcha response-code mapping, dp conversion,
 * point-list thinning, drawable rendering, dash-free UUIDs and flooring to two decimals.
 * aesEncrypt hands its work to cipher, which returns null instead of throwing.
 */
package util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Size
import android.util.TypedValue
import androidx.core.content.ContextCompat
import captcha.CaptchaStatus
import com.zennoza.captcha.widget.TimePointData
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Upper bound on how many points thinList keeps.
 */
const val MAX_LIST_SIZE = 400

/**
 * aes 加密
 */
fun aesEncrypt(data: ByteArray, key: ByteArray, transformation: String = "AES/ECB/PKCS5Padding", iv: ByteArray = byteArrayOf()): String? {
    return cipher(data, key,"AES", transformation, iv,true)
}

/**
 * Any code not listed here maps to UNKNOWN_ERROR.
 */
fun toResultCode(repCode: String): CaptchaStatus {
    return when (repCode) {
        "0000" -> CaptchaStatus.SUCCESS
        "0011" -> CaptchaStatus.PARAM_NULL_ERROR
        "9999" -> CaptchaStatus.SERVICE_ERROR
        "6110" -> CaptchaStatus.LOSE_CODE_ERROR
        "6111" -> CaptchaStatus.CAPTCHA_ERROR
        "6112" -> CaptchaStatus.CAPTCHA_CODE_ERROR
        else -> CaptchaStatus.UNKNOWN_ERROR
    }
}

/**
 * Uses the system display metrics, not a Context's metrics.
 */
fun dpToPx(dpValue: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpValue,
        Resources.getSystem().displayMetrics
    )
}

/**
 * Lists below MAX_LIST_SIZE are returned unchanged. Otherwise only the even indices are kept, and
 * halving repeats until the size is at most 400. For example, 1000 becomes 500 and then 250, and
 * exactly 400 becomes 200.
 */
fun thinList(list: List<TimePointData>): List<TimePointData> {
    if (list.size < MAX_LIST_SIZE) {
        return list
    }

    val newList = mutableListOf<TimePointData>()
    list.forEachIndexed { index, timePointData ->
        if (index % 2 == 0) {
            newList.add(timePointData)
        }
    }
    return if (newList.size > MAX_LIST_SIZE) {
        // 还是大于, 就继续抽稀
        thinList(newList)
    } else {
        newList
    }
}

/**
 * The bitmap always takes the drawable's intrinsic size. A given size changes only the drawing
 * bounds, so a larger size is clipped. The !! throws if the resource yields no drawable.
 */
fun drawableToBitmap(context: Context, drawableId: Int, size: Size? = null): Bitmap {
    val drawable: Drawable = ContextCompat.getDrawable(context, drawableId)!!

    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth, drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    size?.let {
        drawable.setBounds(0, 0, it.width, it.height)
    } ?: drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

fun randomUuid(): String = UUID.randomUUID().toString().replace("-", "")

/**
 * 向下取整
 */
fun roundDownTwoDecimals(number: Float): Float {
    // Locale.ROOT keeps "." as the separator so that toFloat can parse the result. FLOOR rounds
    // toward negative infinity, so 1.239 becomes 1.23 and -1.231 becomes -1.24.
    val format = DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT))
    format.roundingMode = RoundingMode.FLOOR

    return format.format(number).toFloat()
}


/**
 * Empty data or an empty key returns null before any cipher is created. An empty iv selects the
 * init call that has no IvParameterSpec.
 */
fun cipher(data: ByteArray, key: ByteArray,algorithm: String, transformation: String, iv: ByteArray, isEncrypt: Boolean): String? {
    if (data.isEmpty() || key.isEmpty()) {
        return null
    }
    try {
        // 获取密钥
        val secretKeySpec = SecretKeySpec(key, algorithm)

        val cipher = Cipher.getInstance(transformation)

        if (iv.isEmpty()) {
            cipher.init(if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, secretKeySpec)
        } else {
            val ivParam = IvParameterSpec(iv)
            cipher.init(if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, secretKeySpec, ivParam)
        }
        // The output is Base64 with no line breaks in both modes. Any exception raised by the key,
        // the transformation or doFinal results in null.
        val doFinal = cipher.doFinal(data)
        return android.util.Base64.encodeToString(doFinal, android.util.Base64.NO_WRAP)
    } catch (e: Exception) {
    }
    return null
}
