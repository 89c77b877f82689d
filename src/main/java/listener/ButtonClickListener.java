package listener;

import android.view.View;

import com.britevik.future.dialog.base.MICBaseDialog;

/**
 * Hears a click on one of a MIC dialog's bottom buttons; which is the button's index.
 */
public interface ButtonClickListener {
    void onClick(MICBaseDialog<?> dialog, View view, int which);
}
