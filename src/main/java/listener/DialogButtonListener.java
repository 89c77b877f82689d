package listener;

import android.view.View;

import com.britevik.future.dialog.base.FutureBaseDialog;

/**
 * Hears a click on one of a future dialog's bottom buttons; which is the button's index.
 */
public interface DialogButtonListener {
    void onButtonClick(FutureBaseDialog<?> dialog, View view, int which);
}
