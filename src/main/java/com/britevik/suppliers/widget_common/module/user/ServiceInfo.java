/*
 * Serializable model for one purchased service: its name, start and end times as strings, whether
 * the service is open, and a description.
 */
package com.britevik.suppliers.widget_common.module.user;

import java.io.Serializable;

/**
 * 功能描述:广告工具，信息工具等购买信息
 */
public class ServiceInfo implements Serializable {
    public String serviceNameCn;//服务名称
    public String serviceStartTime;//服务开始时间
    public String serviceEndTime;  // 服务结束时间
    public boolean isOpen;  //是否是开通的工具
    public String description;  //描述


}
