/*
 * Wraps a registration check result; checkSuccess passes on code "0" with a blank err and no
 * content, and otherwise only when content's own checkSuccess is true.
 */
package com.britevik.suppliers.module.register

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * @describe : 注册时需要检查的参数
 */
@JsonClass(generateAdapter = true)
data class RegisterCheckRsp(var content :RegisterParams ?= null):BaseResponse(){

    /**
     * 通过检查返回TRUE，否则返回FALSE
     */
    fun checkSuccess():Boolean{
        if(code == "0" && (err.isNullOrBlank()) && content == null){
            return true
        }
        return content?.checkSuccess() == true
    }
}
