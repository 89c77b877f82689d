/*
 * Collects independent helpers. They build toast icons from an icon font, show toasts with a
 * drawable or an icon-font icon, and check whether notifications may be posted. They also parse
 * numeric strings with a fallback of 2, hash files with SHA-1, and pass share requests to
 * ShareLauncher. No state is shared; only formatNumber builds on another member, toFloatValue.
 */
package app.ui.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.App
import app.share.ShareListener
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import com.prirator.frame.common.util.Logger2
import com.britevik.future.common.model.FutureBounds
import com.britevik.future.common.model.FutureGravity
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.toast.ToastUtils
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.ShareDialogItem
import com.britevik.social.share.ShareLauncher
import com.britevik.social.share.content.BaseShareContent
import com.britevik.suppliers.components.view.IconFontTextView
import com.britevik.suppliers.widget_common.R
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ToastUtil {

  /**
   * 创建一个 Drawable 对象, 在 Toast 中显示一个 IconFontTextView 的图标
   *
   * @param context      context
   * @param iconMicLogo  图标代码
   * @param colorRes     颜色资源 ID
   * @return Drawable
   */
  fun createIconDrawable(context: Context, @StringRes iconMicLogo: Int, @ColorRes colorRes: Int, textSize:Float = 22f): Drawable {
    val iconFontTextView = IconFontTextView(context)
    iconFontTextView.setText(iconMicLogo)
    iconFontTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

    // A freshly created view has never been measured, so its measured size is 0 here, and
    // Bitmap.createBitmap rejects a zero width or height.
    if (iconFontTextView.measuredWidth <= 0) {
      iconFontTextView.measure(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }
    // ARGB_8888 keeps an alpha channel, so the area around the glyph stays transparent.
    val bitmap = Bitmap.createBitmap(
      iconFontTextView.measuredWidth,
      iconFontTextView.measuredHeight, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Laying out at the origin with the measured size makes draw paint the whole glyph into the
    // bitmap.
    iconFontTextView.layout(
      0, 0, iconFontTextView.measuredWidth,
      iconFontTextView.measuredHeight
    )
    iconFontTextView.draw(canvas)
    return BitmapDrawable(bitmap)
  }

  /**
   * 是否允许通知
   */

  @JvmStatic
  fun isNotificationEnabled(): Boolean {
    // From API 33 (TIRAMISU), posting notifications needs the POST_NOTIFICATIONS runtime
    // permission, so that grant is checked; earlier versions read the app-level notification
    // switch.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      EasyPermissions.hasPermissions(App.getAppContext(), Manifest.permission.POST_NOTIFICATIONS)
    } else {
      NotificationManagerCompat.from(App.getAppContext()).areNotificationsEnabled()
    }
  }

  @JvmStatic
  fun toFloatValue(value: String?): Float {
    // Null, blank and unparsable input all give 2f; for example, " 3.5 " gives 3.5f and "abc"
    // gives 2f.
    return if (value?.trim().isNullOrEmpty()) {
      2f
    } else {
      value?.trim()?.toFloatOrNull() ?: 2f
    }
  }

  @JvmStatic
  fun formatNumber(value: String?): String {
    // Whole numbers lose their ".0": "3" becomes 3.0f and returns "3", "3.25" stays "3.25", and
    // null returns "2".
    val originValue = toFloatValue(value).toString()
    return if (originValue.endsWith(".0")) {
      originValue.substringBefore(".")
    } else {
      originValue
    }
  }

  @JvmOverloads
  @JvmStatic
  fun showDrawableToastFull(
    context: Context,
    message: String,
    drawable: Drawable,
    messageSize: Int = 14,
    iconBounds: FutureBounds = FutureBounds(
      0, 0,
      DensityUtils.dipToPx(context, 35f).toInt(),
      DensityUtils.dipToPx(context, 35f).toInt()
    ),
    gravity: Int = Gravity.CENTER
  ) {
    // Icon bounds default to a 35dp square, and messageSize is converted from sp to pixels; if
    // makeToastWithDefaults returns null, nothing is shown.
    ToastUtils.makeToastWithDefaults(
      context, message,
      drawable = drawable,
      iconBounds = iconBounds,
      messageSize = DensityUtils.spToPx(context, messageSize.toFloat()),
      gravity = FutureGravity(gravity)
    )?.show()
  }

  @JvmOverloads
  @JvmStatic
  fun showIconToastFull(
    context: Context,
    message: String,
    icon: String,
    messageSize: Int = 14,
    iconColor: Int = ContextCompat.getColor(context, R.color.gm),
    iconSize: Int = 35,
    gravity: Int = Gravity.CENTER
  ) {
    // iconSize, like messageSize, is treated as sp and converted to pixels before the toast is
    // built.
    ToastUtils.makeToastWithDefaults(
      context, message,
      icon = icon,
      iconSize = DensityUtils.spToPx(context, iconSize.toFloat()).toInt(),
      iconColor = iconColor,
      messageSize = DensityUtils.spToPx(context, messageSize.toFloat()),
      gravity = FutureGravity(gravity)
    )?.show()
  }

  /**
   * 返回值: 文件内容的 SHA-1 十六进制字符串, 返回 "" 表示计算失败
   */
  fun computeFileSha1(path: String, tag: String): String {
    var sha1 = ""
    try {
      val start = System.currentTimeMillis()
      val digest = MessageDigest.getInstance("SHA-1")
      val inputStream = FileInputStream(path)
      val buffer = ByteArray(1024)
      var len = 0
      // use closes the stream even when read throws, and that IOException still reaches the catch
      // below.
      inputStream.use {
        // read returns how many bytes it filled, at most 1024, or -1 at end of file; only those
        // len bytes go into the digest.
        while ((inputStream.read(buffer).also { len = it }) != -1) {
          digest.update(buffer, 0, len)
        }
      }
      val bytes: ByteArray = digest.digest()
      val sb = StringBuilder()
      for (b in bytes) {
        // %02x writes each byte as two lowercase hex digits, with negative bytes printed unsigned
        // (-1 gives "ff"), so the 20-byte SHA-1 digest becomes 40 characters.
        sb.append(String.format("%02x", b))
      }
      // Logs the hashing time in milliseconds under the caller's tag.
      Logger2.error(tag, "sha1 cost: " + (System.currentTimeMillis() - start))
      sha1 = sb.toString()
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    } catch (e: NoSuchAlgorithmException) {
      e.printStackTrace()
    } catch (e: IOException) {
      e.printStackTrace()
    }
    return sha1
  }

  fun share(activity: Activity?, shareContent: ShareDataContent, shareListener: ShareListener) {
    // Passes everything straight to ShareLauncher, including a null activity.
    ShareLauncher.share(activity, shareContent, shareListener)
  }

  fun shareWithDialog(
      activity: Activity?, platFormList: ArrayList<ShareDialogItem>, isShowDialogTitle: Boolean, shareContent: BaseShareContent, responseListener: ShareListener
  ) {
    // Shows the platform picker through ShareLauncher; the items, the title flag and the listener
    // are passed on unchanged.
    ShareLauncher.showShareDialog(
        activity, platFormList, isShowDialogTitle, shareContent, responseListener
    )
  }
}
