package listener;

import android.view.View;

import com.britevik.future.dialog.view.FutureActionDialogItemAdapter;

/**
 * Hears a click on a row of a future action dialog.
 */
public interface ItemClickListener {
    void onItemClick(FutureActionDialogItemAdapter adapter, View view, int position);
}
