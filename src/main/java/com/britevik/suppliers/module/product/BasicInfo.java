/*
 * Plain holder of a product's basic attributes. Every value, including sizes, ages and delivery
 * times, stays a string with no parsing or validation.
 */
package com.britevik.suppliers.module.product;

public class BasicInfo {
    
    public String ModelNO;
    
    public String Material;
    
    public String Type;
    
    public String Colors;
    
    public String Volume;// 尺寸
    
    public String SafetySize;// 安全袋尺寸
    
    public String Age;// 适用年龄段
    
    public String PlaygroundSize;// 赠送内胆池尺寸
    
    public String DeliveryTime;
    
    public String ExportMarkets;
}
