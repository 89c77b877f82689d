/*
 * Holds an inquiry's expiry state as two strings, a flag and its text.
 */
package com.britevik.suppliers.module.purchase;

/**
 * rfq状态
 */
public class RFQInfoValidity {
    public String validityValue; //询盘过期状态描述：Active：还剩54 天，Expired：已过期
    public String validityTag; // 询盘过期状态：0：询盘未过期，1：询盘过期
}
