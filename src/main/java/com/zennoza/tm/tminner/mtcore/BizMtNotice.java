/*
 * Pairs a business type with a model for delivery through BizRxBus. The model is fixed at
 * construction, while the type can be replaced afterwards with setType.
 */
package com.zennoza.tm.tminner.mtcore;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;

/**
 * MessageEventBus传递业务实体,模型中包含MessageTransfer数据
 *
 * 
 */
public class BizMtNotice<T extends AbstractModel> {

    private MTBIZTYPE type;
    private T model;

    public BizMtNotice(MTBIZTYPE type, T viewModel) {
        this.type = type;
        this.model = viewModel;
    }

    public T getModel() {
        return model;
    }

    public MTBIZTYPE getType() {
        return type;
    }



    public void setType(MTBIZTYPE type) {
        this.type = type;
    }
}
