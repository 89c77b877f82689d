/*
 * Turns an icon-font glyph resource into a bitmap Drawable. It builds a throwaway IconFontTextView
 * with the text, colour and size in dp, measures it and renders it off-screen. The default size is
 * 22 dp.
 */
package icon.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.britevik.suppliers.components.view.IconFontTextView

/**
 * @className: IconDrawableFactory
 * @description: Drawable Factory
 *
 *
 */
object IconDrawableFactory {

    fun createIconDrawable(context: Context, iconMicLogo: Int, color: Int,textSize: Float = 22f): Drawable {
        val iconFontTextView = IconFontTextView(context)
        iconFontTextView.setText(iconMicLogo)
        iconFontTextView.setTextColor(ContextCompat.getColor(context, color))
        iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        if (iconFontTextView.measuredWidth <= 0) {
            // 尚未测量时先测量,以得到位图尺寸
            iconFontTextView.measure(-2, -2)
        }
        // Bitmap.createBitmap rejects a zero width or height, so a glyph that measures empty fails
        // here.
        val bmp = Bitmap.createBitmap(iconFontTextView.measuredWidth, iconFontTextView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Laying out at the measured size gives the view bounds, so draw paints the whole glyph
        // into the bitmap.
        iconFontTextView.layout(0, 0, iconFontTextView.measuredWidth, iconFontTextView.measuredHeight)
        iconFontTextView.draw(canvas)

        return BitmapDrawable(bmp)
    }
}
