/*
 * Checks that MICCombinationEditView reads its minimum line count from editViewMinLines and not
 * from editViewMaxLines, using an attribute set that gives the two different values.
 */
package com.britevik.future.editview.view

import android.app.Activity
import android.widget.TextView
import com.britevik.future.editview.R
import com.britevik.future.editview.model.MICCombinationEditViewType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MICCombinationEditViewTest {
    /** editViewMinLines="2" with editViewMaxLines="5" gives a field of at least 2 lines, not 5. */
    @Test fun minLinesComesFromMinLinesAttribute() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.editViewMaxLines, "5").addAttribute(R.attr.editViewMinLines, "2").build()
        val view = MICCombinationEditView(activity, attrs)
        // The view under test is the one getViewByType returns for CUSTOM_COMBINATION_EDIT_VIEW;
        // the cast expects a TextView.
        assertEquals(2, (view.getViewByType(MICCombinationEditViewType.CUSTOM_COMBINATION_EDIT_VIEW) as TextView).minLines)
    }
}
