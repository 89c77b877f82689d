package com.britevik.suppliers.business.sns

/**
 * 容器列表的占位数据项，不携带数据
 */
class SNSItem {

}
