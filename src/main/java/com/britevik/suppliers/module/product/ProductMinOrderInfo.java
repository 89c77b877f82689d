package com.britevik.suppliers.module.product;

import java.util.ArrayList;

/**
 * 产品最小订单
 *
 */
public class ProductMinOrderInfo {
    public String prodPrice;// 最小订单价格
    
    public String prodPriceUnit;// ="1" 人民币元,="2" 美元
    
    public String orderUnit;// 计量单位
    
    /**
     * A list here, unlike the single string of the same name in MinOrderInfo.
     */
    public ArrayList<String> splitUnitPrice;// 是否拆单均价
}
