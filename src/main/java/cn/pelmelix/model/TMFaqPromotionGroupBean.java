package cn.pelmelix.model;

import java.io.Serializable;
import java.util.List;

/** A group of promoted FAQ questions. */
public class TMFaqPromotionGroupBean implements Serializable {

    private List<TMFaqPromotionBean> mList;

    public List<TMFaqPromotionBean> getmList() {
        return mList;
    }
}
