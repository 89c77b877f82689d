package com.britevik.suppliers.module.purchase;

import java.util.List;

public class NormalQuotationData {
    
    /**
     * 阶梯报价
     */
    public List<LadderQuotes> ladderQuotes;// 类型为数组
    
    public String prodName;// 产品名称
    
    public String prodModel;// 产品型号
    
    public String shipmentPort;// 装船口岸
    
    public String shipmentType;// 装船方式
    
    public String sampleProvide;// 样品提供
    
    public String freightPayer;// 运费承担
    
    public String sampleFre;// 样品运费
    
    public String paymentTerm_pro;// 付款方式
    
    public String samplePeriod;// 样品周期
    
    public String leadTime;// 供货时间、生产周期
    
    public String additionalInfo;// 其他信息
    
    public String remark;// 备注
    
}
