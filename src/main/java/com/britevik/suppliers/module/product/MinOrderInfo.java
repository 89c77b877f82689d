package com.britevik.suppliers.module.product;

public class MinOrderInfo {
    
    public String prodPrice;// 最小订单价格
    
    public String prodPriceUnit;// ="1" 人民币元,="2" 美元
    
    public String orderUnit;// 计量单位
    
    /**
     * A single string here, while ProductMinOrderInfo holds a list under the same name.
     */
    public String splitUnitPrice;// 是否拆单均价
}
