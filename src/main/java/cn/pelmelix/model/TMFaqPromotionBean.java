package cn.pelmelix.model;

import java.io.Serializable;

/** One promoted FAQ question: the text shown and the id of its answer. */
public class TMFaqPromotionBean implements Serializable {

    private String mShowTitleText;
    private int mFaqDetailId;

    public String getmShowTitleText() {
        return mShowTitleText;
    }

    public int getmFaqDetailId() {
        return mFaqDetailId;
    }
}
