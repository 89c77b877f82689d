package com.britevik.suppliers.module.quotesquarterly

import com.chad.library.adapter.base.entity.MultiItemEntity

interface QuotesQuarterlyMutiItem: MultiItemEntity {
    /**
     * Each constant is a getItemType() value and must stay distinct from the others.
     */
    companion object{
        const val type_quotes_quarterly = 0    //首页 quotesQuarterly列表
        const val type_see_more = 1    //首页 see more 查看更多按钮
        const val type_no_more_data = 2    //quotesQuarterly 查看更多跳出的list无更多数据
        const val type_not_login=3 //未登录
        const val type_company_info_not_complement=4 //公司信息没填写完毕
    }
}
