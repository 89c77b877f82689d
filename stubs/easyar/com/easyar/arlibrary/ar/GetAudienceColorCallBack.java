// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.ar;

public interface GetAudienceColorCallBack {
    ColorBean getAudienceDrawCircleColor(String userId);
}
