// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.tools;

import com.easyar.arlibrary.beans.AudienceDrawCircleBean;
import com.google.gson.Gson;

public class ARJsonTool {
    public static String getARJson(AudienceDrawCircleBean bean) {
        return new Gson().toJson(bean);
    }
}
