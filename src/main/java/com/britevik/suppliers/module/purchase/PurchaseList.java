package com.britevik.suppliers.module.purchase;

import java.util.ArrayList;

/**
 * Description : 获取询盘列表信息
 */
public class PurchaseList {
    public ArrayList<PurchaseInfo> rfq;     //询盘列表信息
    public String unreadRFQ;                //unread 表示未读（用于显示 new 标签）
    /**
     * Flag kept as a string; compare it with "1" rather than parsing it.
     */
    public String hasPower; // 询盘权限控制 1 有权限  0 无权限
}
