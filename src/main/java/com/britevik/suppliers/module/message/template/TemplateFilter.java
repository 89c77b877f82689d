/*
 * Plain holder of the string attributes that describe one template filter option.
 */
package com.britevik.suppliers.module.message.template;

public class TemplateFilter {
    
    public String themeType;
    
    public String sceneType;
    
    public String desc;
    
}
