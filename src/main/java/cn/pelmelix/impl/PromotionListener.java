/*
 * Callback that receives the promotion bean that was selected.
 */
package cn.pelmelix.impl;

import cn.pelmelix.model.TMFaqPromotionBean;

public interface PromotionListener {
    void onPromotionSelected(TMFaqPromotionBean promotion);
}
