package com.britevik.future.form.model

/**
 * <p>Description   : FutureFormWidget 单选项的内容模型. <br/>
 */
data class FutureFormChooseBean(
        var key:String? = "",
        var value: String? = "",
        var checked:Boolean? = false
)
