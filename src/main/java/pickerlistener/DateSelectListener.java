package pickerlistener;

import java.util.Date;

/**
 * Gets the date picked in a FutureDateSelectionDialog when confirm is pressed.
 */
public interface DateSelectListener {
    void onDateSelected(Date date);
}
