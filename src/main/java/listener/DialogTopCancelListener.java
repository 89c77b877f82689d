package listener;

import android.view.View;

import com.britevik.future.dialog.base.MICBaseDialog;

/**
 * Hears a click on the cancel text at the top of a MIC bottom sheet.
 */
public interface DialogTopCancelListener {
    void onCancel(MICBaseDialog<?> dialog, View view);
}
