// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.beans;

public class AudienceDrawCircleBean {
    public String userId;
    public float x;
    public float y;
    public int state;
    public int moduleType;

    public AudienceDrawCircleBean(String userId, float x, float y, int state, int moduleType) {
        this.userId = userId;
        this.x = x;
        this.y = y;
        this.state = state;
        this.moduleType = moduleType;
    }
}
