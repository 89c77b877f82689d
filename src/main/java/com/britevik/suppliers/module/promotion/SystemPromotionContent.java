/*
 * Promotion payload holding a banner list and a list of recommended discovery items.
 */
package com.britevik.suppliers.module.promotion;

import java.util.ArrayList;

public class SystemPromotionContent {
    
    public ArrayList<SystemPromotionBanner> banner;
    
    public ArrayList<SystemPromotionDiscovery> recommend;
    
}
