/*
 * Static helpers that pick a string resource ID for a bottom button from its style, and format a
 * count of seconds as "mm:ss" below an hour or "hh:mm:ss" from an hour up, each field zero-padded
 * to two digits.
 */
package com.zennoza.library_album.internal.utils;

import androidx.annotation.StringRes;

import com.zennoza.library_album.R;
import com.zennoza.library_album.internal.entity.SelectionSpec;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
    @StringRes
    public static int getButtonApplyAssemblyText(SelectionSpec.BottomButtonStyle bottomButtonStyle) {
        // A null style, and any style without a case below, keeps this apply label.
        @StringRes int stringRes = R.string.button_apply_assembly;
        if (bottomButtonStyle == null) return stringRes;
        switch (bottomButtonStyle) {
            case SEND://自己事先选好的底部按钮风格一  发送
                stringRes = R.string.button_send_assembly;
                break;
            case DEFUALT://默认数据
                stringRes = R.string.button_apply_assembly;
                break;
        }
        return stringRes;
    }

    @StringRes
    public static int getButtonApplyText(SelectionSpec.BottomButtonStyle bottomButtonStyle) {
        @StringRes int stringRes = R.string.button_apply;
        if (bottomButtonStyle == null) return stringRes;
        switch (bottomButtonStyle) {
            case SEND://自己事先选好的底部按钮风格一  发送
                stringRes = R.string.button_apply;
                break;
            case DEFUALT://默认数据
                stringRes = R.string.button_apply;
                break;
        }
        return stringRes;
    }


    public static String getTimeMinSec(long time) {
        // English symbols keep the digits ASCII whatever the device locale. The "00" pattern pads
        // each field to at least two digits but lets hours grow, so 360000 gives "100:00:00".
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(new Locale("en"));
        NumberFormat decimalFormat = new DecimalFormat("00", symbols);
        String timeString;
        // Under a minute only seconds change, e.g. 7 becomes "00:07".
        if (time < 60) timeString = "00:" + decimalFormat.format(time);
        else if (time >= 60 && time < 3600) {
            // e.g. 125 splits into 2 minutes and 5 seconds, giving "02:05".
            int tempTime = (int) (time / 60);
            int tempSec = (int) (time % 60);
            timeString = decimalFormat.format(tempTime) + ":" + decimalFormat.format(tempSec);
        } else {
            // e.g. 3725 gives 1 hour, then its remainder 125 splits into 2 minutes and 5 seconds,
            // giving "01:02:05".
            int tempTime = (int) (time / 3600);
            time = time % 3600;
            int tempMin = (int) (time / 60);
            int tempSec = (int) (time % 60);
            timeString = decimalFormat.format(tempTime) + ":" + decimalFormat.format(tempMin) + ":" + decimalFormat.format(tempSec);
        }
        return timeString;
    }
}
