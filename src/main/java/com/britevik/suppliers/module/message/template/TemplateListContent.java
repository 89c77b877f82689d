/*
 * One page of template results, holding the items and the filter options. Another page exists only
 * when pageTurningFlag is exactly "1".
 */
package com.britevik.suppliers.module.message.template;

import java.util.ArrayList;

public class TemplateListContent {
    
    public String pageTurningFlag;
    
    public boolean hasNextPage() {
        return "1".equals(pageTurningFlag);
    }
    
    public ArrayList<TemplateFilter> templateFilterList;
    
    public ArrayList<TemplateItem> templateList;
    
}
