package com.britevik.suppliers.module.product;

import java.util.ArrayList;

/**
 * 产品详情
 *
 */
public class ProductDetailT {
    
    public String productId;// 返回productId
    
    public String companyId;// 公司ID
    
    public String name;// 产品名称
    
    public ArrayList<String> images;// 一张或多张产品图片
    
    public MinOrderInfo minOrderInfo;// 最小订单
    
    public String catCode;// 产品类目
    
    public String description;// 产品描述
    
    public BasicInfo basicInfo;// 基本信息
    
    public AdditionalInfo additionalInfo;// 附加信息
    
    /**
     * auditType holds string codes like "1" and "2", so compare with equals, not as numbers.
     */
    public String auditType;// ="1" 产品审核通过,="2" 审核通过 修改未审核
    
    /**
     * Holds the text "true" rather than a boolean; "true".equals(isFavorite) treats null as not
     * favorited.
     */
    public String isFavorite;// ="true" 收藏过,false没有收藏
    
    public String companyName;// 公司名
    
    public String memberSince;// 公司主账户注册时间
    
    public String city;
    
    public String companyProvince;
    
    public String country;
    
    public String memberType;// ="cn" 默认，会员类型
    
    public String isFeature;// 是否显示qq 标志
    
}
