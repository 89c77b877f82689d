package pickerconfig

import android.content.Context
import android.graphics.drawable.Drawable
import com.britevik.future.dateselection.wheelview.view.WheelView
import pickerlistener.DateSelectListener
import pickerlistener.OnTimeSelectListener
import java.util.Calendar

/**
 * Settings of a FutureDateSelectionDialog. Sizes are in sp. The wheels are platform number
 * pickers, so china (lunar dates), dividerType, dividerColor, textColorOut, lineSpacingMultiplier,
 * alphaGradient, the x offsets, centerLabel and itemCount are kept here but not drawn.
 */
class PickerConfig {
    var context: Context? = null
    var listener: DateSelectListener? = null
    var timeSelectListener: OnTimeSelectListener? = null

    /** Which of year, month, day, hours, minutes, seconds are shown. */
    var type: BooleanArray? = booleanArrayOf(true, true, true, false, false, false)
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var cyclic = false
    var china = false

    var labelYear: String? = null
    var labelMonth: String? = null
    var labelDay: String? = null
    var labelHours: String? = null
    var labelMins: String? = null
    var labelSeconds: String? = null

    var textSizeContent = 18
    var textSizeTitle = 18
    var textSizeSubmitCancel = 17
    var textColorCenter = 0xFF2A2A2A.toInt()
    var textColorOut = 0xFFA8A8A8.toInt()
    var textColorCancel = 0xFF057DFF.toInt()
    var textColorConfirm = 0xFF057DFF.toInt()
    var textColorTitle = 0xFF000000.toInt()
    var dividerColor = 0xFFD5D5D5.toInt()
    var dividerType: WheelView.DividerType? = null
    var lineSpacingMultiplier = 1.6f

    var textContentCancel: String? = null
    var textContentConfirm: String? = null
    var titleContent: String? = null
    var bgTitleDrawable: Drawable? = null
    var bgWheelDrawable: Drawable? = null

    var alphaGradient = false
    var centerLabel = true
    var itemCount = 7
    var xOffsetYear = 0
    var xOffsetMonth = 0
    var xOffsetDay = 0
    var xOffsetHours = 0
    var xOffsetMinutes = 0
    var xOffsetSeconds = 0
}
