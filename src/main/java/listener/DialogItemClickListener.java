package listener;

import android.view.View;

import com.britevik.future.dialog.view.MICActionDialogItemAdapter;

/**
 * Hears a click on a row of a MIC action dialog.
 */
public interface DialogItemClickListener {
    void onItemClick(MICActionDialogItemAdapter adapter, View view, int position);
}
