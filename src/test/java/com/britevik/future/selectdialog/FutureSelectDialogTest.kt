/*
 * Tests FutureSelectDialog in single-choice mode by showing it with three options. It lays out its
 * list and sends a touch tap to one row. The test then checks that the result listener received
 * exactly that option and that the dialog closed.
 */
package com.britevik.future.selectdialog

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean
import com.britevik.future.selectdialog.view.FutureSelectDialog
import com.britevik.suppliers.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The bottom select dialog lists its options; a tap returns the chosen one to the caller and closes the dialog. */
@RunWith(RobolectricTestRunner::class)
class FutureSelectDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and its own
     * picked list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val picked = mutableListOf<List<String?>?>()

    /**
     * Each option carries only its content text, which is also what the rows show and what the
     * listener's result is mapped back to.
     */
    private fun items() = listOf("Email", "Phone", "Visit").map { FutureSelectDialogItemBean().apply { content = it } }

    @Test fun tappedOptionIsReturnedAndTheDialogCloses() {
        // As the AI reply screen opens it: single choice, arrow marks, a result listener.
        val dialog = FutureSelectDialog.Builder(activity).setItems(items()).setCheckDrawableType2(FutureCheckDrawableType.SELECT_ARROW)
            .setMultiChoose2(false).setSelectResultListener2 { result -> picked += result?.map { it.content } }.show()
        val list = dialog.selectListView!!
        // The list has to be measured and laid out before withText can find rows and before
        // touches can land inside them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1200)
        // The !! fails the test if an option's row is missing.
        withText(list, "Email")!!
        withText(list, "Visit")!!
        val phone = withText(list, "Phone")!!
        val t = SystemClock.uptimeMillis()
        // A down/up pair at (5, 5), inside the row, sends a tap through the row's touch handling
        // rather than calling performClick.
        phone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        phone.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        ShadowLooper.idleMainLooper()
        // One callback holding one item: a single-choice tap reports just the tapped option.
        assertEquals(listOf(listOf("Phone")), picked)
        assertFalse(dialog.isShowing)
    }
}
