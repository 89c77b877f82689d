/*
 * Category response whose content field holds the list of CategoryItem entries.
 */
package com.britevik.suppliers.module.purchase;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.List;

/**
 * 选择类目接口
 * 
 * 
 */
public class CategoryContent extends BaseResponse {
	
	public List<CategoryItem> content;

}
