/*
 * Defines the beauty filters, each with a numeric value, display name, icon drawable, optional
 * thumbnail drawable and a selected flag. fromValue maps a stored number back to an entry,
 * decodeThumbnail loads its thumbnail bitmap, and clearSelection resets the flags so that only
 * NONE is selected. Because selected lives on the enum constants, it is state shared by the whole
 * process.
 */
package app.filter

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue
import com.britevik.takevideo.R
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
enum class BeautyFilter(var value: Int, var filterName: String, var icon: Int, var recource: Int?) {
    NONE(0, "无", R.drawable.T7, null),
    STANDARD(1, "美白", R.drawable.J1, R.drawable.Q2),
    YINGHONG(2, "樱红", R.drawable.ua, R.drawable.e3),
    YUNCHANG(3, "云裳", R.drawable.wa, R.drawable.g3),
    CHUNZHEN(4, "纯真", R.drawable.a2, R.drawable.S2),
    BAILAN(5, "白兰", R.drawable.L0, R.drawable.P2),
    YUANQI(6, "元气", R.drawable.va, R.drawable.f3),
    CHAOTUO(7, "超脱", R.drawable.Z1, R.drawable.R2),
    XIANGFEN(8, "香氛", R.drawable.ta, R.drawable.d3),
    /**
     * Values jump from 8 to 10, so fromValue(9) falls back to NONE.
     */
    LANGMAN(10, "浪漫", R.drawable.Z4, R.drawable.X2),
    QINGXIN(11, "清新", R.drawable.m9, R.drawable.Z2),
    WEIMEI(12, "唯美", R.drawable.qa, R.drawable.b3),
    FENNEN(13, "粉嫩", R.drawable.O2, R.drawable.U2),
    HUAIJIU(14, "怀旧", R.drawable.m3, R.drawable.V2),
    LANDIAO(15, "蓝调", R.drawable.Y4, R.drawable.W2),
    QINGLIANG(16, "清凉", R.drawable.l9, R.drawable.Y2),
    RIXI(17, "日系", R.drawable.s9, R.drawable.a3),
    ;

    var selected: Boolean = false

    fun decodeThumbnail(resources: Resources): Bitmap? {
        // Returns null when there is no thumbnail resource, as for NONE.
        val thumbnailRes = this.recource ?: return null

        val value = TypedValue()
        // Opening the raw resource fills the TypedValue with the density of the resource's bucket;
        // only that metadata is needed, so the stream is closed at once.
        resources.openRawResource(thumbnailRes, value).close()

        val opts = BitmapFactory.Options()
        // With the target density equal to the resource's own density, BitmapFactory does not
        // scale the bitmap to the screen density.
        opts.inTargetDensity = value.density

        return NBSBitmapFactoryInstrumentation.decodeResource(resources, thumbnailRes, opts)
    }

    companion object {
        fun fromValue(index: Int): BeautyFilter {
            // Linear search over all entries; unknown numbers such as 9 or -1 return NONE instead
            // of throwing.
            return values().firstOrNull { it.value == index } ?: NONE
        }

        fun clearSelection() {
            for (filter in values()) {
                filter.selected = false
            }
            NONE.selected = true
        }
    }
}
