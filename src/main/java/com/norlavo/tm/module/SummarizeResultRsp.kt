/*
 * Wraps a summary result in a response that extends BaseResponse, and lists the status codes a
 * summary extraction can report, each paired with a top-level check that matches a nullable status
 * string exactly.
 */
package com.norlavo.tm.module

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SummarizeResultRsp(
    var content: SummarizeResultContent? = null
) : BaseResponse()

// 提取总结结果成功
const val EXTRACTION_SUCCESS_STATUS = "0"

// 暂无待提取的内容
const val EXTRACTION_NO_CONTENT_FOR_EXTRACTION = "1"

// 没有 mai 能量值
const val EXTRACTION_NO_ENERGY = "2"

// mai 服务不可用
const val EXTRACTION_MAI_SERVICE_UNAVAILABLE = "3"

// 状态为正在提取内容
const val EXTRACTION_LOADING_STATUS = "4"

// 没有消息
const val EXTRACTION_NO_MESSAGE = "5"

/**
 * Same value that SummarizeResultContent.isAnalytics compares against.
 */
const val EXTRACTION_ANALYTICS = "6"

// 提取总结参数错误
const val EXTRACTION_PARAMS_ERROR = "-1"


/**
 * Every check is a plain equality test, so a null or unlisted status makes all of them false;
 * codes are strings, so "0" and "00" differ.
 */
fun isExtractionSuccess(status: String?) = status == EXTRACTION_SUCCESS_STATUS
fun isExtractionNoContentForExtraction(status: String?) =
    status == EXTRACTION_NO_CONTENT_FOR_EXTRACTION

fun isExtractionNoEnergy(status: String?) = status == EXTRACTION_NO_ENERGY
fun isExtractionMaiServiceUnavailable(status: String?) =
    status == EXTRACTION_MAI_SERVICE_UNAVAILABLE

fun isExtractionLoading(status: String?) = status == EXTRACTION_LOADING_STATUS
fun isExtractionNoMessage(status: String?) = status == EXTRACTION_NO_MESSAGE
fun isExtractionAnalytics(status: String?) = status == EXTRACTION_ANALYTICS
fun isExtractionParamsError(status: String?) = status == EXTRACTION_PARAMS_ERROR


const val dateFormatMDofChinese = "MM月dd日" // 带中文的 月日
const val dateFormatYMDofChinese = "yyyy年MM月dd日"
