package cn.pelmelix.utils;

import android.app.AlertDialog;
import android.content.Context;

/** A plain message dialog with one button that closes it. */
public class AlertHelper {

    /** titleRes 0 shows no title. */
    public static void showAlert(Context context, int messageRes, int titleRes, int buttonRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(buttonRes, null);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        builder.show();
    }
}
