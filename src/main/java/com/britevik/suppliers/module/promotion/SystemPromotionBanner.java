/*
 * Promotion banner holding image, link, share and detail strings. isTimeMachine is true only when
 * typeCode is exactly "1", so null or any other code gives false.
 */
package com.britevik.suppliers.module.promotion;

public class SystemPromotionBanner {
    
    public String imageSrc;
    
    public boolean isTimeMachine() {
        return "1".equals(typeCode);
    }
    
    public String title;
    
    public String param;
    
    public String link;
    
    public String shareUrl;
    
    public String shareDesc;
    
    public String typeCode;
    
    public String findID;

    public String detailUrl;
    
}
