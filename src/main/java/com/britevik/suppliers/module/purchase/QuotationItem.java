package com.britevik.suppliers.module.purchase;

/**
 * Description :初始化询盘信息回来的供应商信息
 */

public class QuotationItem {
    /**
     * Every value, quoteTime included, is held as a string.
     */
    public String auditLogoUrl;//审核等级对应的图片地址
    public String auditType;//审核等级
    public String businessType;//商业类型
    public String comCity;//城市中文
    public String comProvince;//省份中文
    public String companyName;//供应商名称
    public String csLevel;//诚信等级
    public String isGoldMember;//是否为金牌会员
    public String location;//位置
    public String quoteTime;//报价时间
}
