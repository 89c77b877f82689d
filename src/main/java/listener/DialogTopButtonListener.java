package listener;

import android.view.View;

import com.britevik.future.dialog.base.FutureBaseDialog;

/**
 * Hears a click on the cancel or done text at the top of a future bottom sheet.
 */
public interface DialogTopButtonListener {
    void onClick(FutureBaseDialog<?> dialog, View view);
}
