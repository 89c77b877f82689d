/*
 * Delivers a picked date together with a view.
 */
package pickerlistener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View view);
}
