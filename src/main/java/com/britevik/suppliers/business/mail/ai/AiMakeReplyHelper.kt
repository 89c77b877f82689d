/*
 * Keeps the AI-reply options and results as process-wide mutable state in a singleton: chosen
 * language, tone, length and extra notes, the inquiry id busiId, and the generated reply with its
 * translation. reqAiReply turns the selections into a request and, on success, stores the reply in
 * memory and in the database keyed by busiId. reqAiTranslate then translates the in-memory reply
 * and saves both texts the same way. busiId needs to be set before any database call, since every
 * save, read and delete uses it.
 */
package com.britevik.suppliers.business.mail.ai

import android.text.TextUtils
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.ai.ReqAiReply
import com.britevik.suppliers.module.ai.ResAiReply
import com.britevik.suppliers.module.db.AiMakeRecord

/**
 * 发起AI回复相关的工具方法，类
 */
object AiMakeReplyHelper {
    /**
     * Callbacks stay set until replaced. The dialog invokes useCallback and clearCallback;
     * cancelCallback is not invoked in this file.
     */
    var useCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    var clearCallback: (() -> Unit)? = null

    /**
     * List position defines the language code sent to the server: the index of language in this
     * list becomes lanCode.
     */
    var languages = arrayListOf(
        "英语",
        "中文",
        "法语",
        "俄语",
        "葡萄牙语",
        "西班牙语",
        "德语",
        "荷兰语",
        "意大利语",
        "阿拉伯语",
        "日语",
        "韩语",
        "印地语",
        "泰语",
        "土耳其语",
        "越南语",
        "印度尼西亚语"
    )
    /**
     * Tone codes are one-based: the first entry is sent as toneType "1".
     */
    var tones = arrayListOf("正式商务", "激动人心", "轻松活泼", "平和自然")

    //默认选中语种
    var language = "英语"

    //默认语气
    var tone = "正式商务"

    //默认回复长度
    var lengthType = "2"

    //默认补充信息为空
    var complement = ""

    //点击发起的Ai回复的询盘ID，用于保存恢复数据
    var busiId = ""

    //点击生成后，记录ai回复，保存后供后续操作“翻译”回显
    var aiRespond = ""

    //点击翻译后的结果
    var aiRespondTrans = ""

    /**
     * 点击生成按钮时，是否正在请求
     */
    var isRequesting = false

    /**
     * 重置选项和生成结果（不重置busiId）
     */
    fun reset() {
        // isRequesting and the callbacks are also left unchanged.
        language = "英语"
        tone = "正式商务"
        lengthType = "2"
        complement = ""
        aiRespond = ""
        aiRespondTrans = ""
    }

    /**
     * 删除AiMakeRecord记录
     */
    fun deleteRespond(): Int {
        // Returns the Int reported by the database manager's delete for the current busiId;
        // in-memory texts are not touched.
        return SupplierDbManager.getInstance().deleteAiRespond(busiId)
    }

    /**
     * 保存回复和翻译
     */
    fun saveAiRespond(aiRespond: String, aiRespondTrans: String?) {
        SupplierDbManager.getInstance().saveAiRespond(busiId, aiRespond, aiRespondTrans)
    }

    /**
     * 获取当前对应的记录
     */
    fun currentRecord(): AiMakeRecord? {
        return SupplierDbManager.getInstance().getAiMakeRecord(busiId)
    }

    /**
     * 请求AI回复
     */
    fun reqAiReply(afterSuccess: () -> Unit, afterFailure: (code: String, msg: String?) -> Unit) {
        // Example: 中文 sits at index 1, so lanCode is "1", and 轻松活泼 at index 2 gives toneType "3".
        // A value missing from its list has index -1 and is sent as "-1" and "0" respectively.
        val req = ReqAiReply().apply {
            lanCode = languages.indexOf(language).toString()
            toneType = (tones.indexOf(tone) + 1).toString()
            lengthType = this@AiMakeReplyHelper.lengthType
            complement = this@AiMakeReplyHelper.complement
            busiId = this@AiMakeReplyHelper.busiId
        }
        RequestCenter.requestAiReply(req, object : ResponseCallback<ResAiReply>() {
            override fun onFailure(errorCode: String, errorMsg: String?) {
                // This method only ever clears isRequesting, on both outcomes; it never sets it.
                isRequesting = false
                afterFailure.invoke(errorCode, errorMsg)
            }

            override fun onMicSuccess(rspObj: ResAiReply) {
                isRequesting = false
                // Empty or null content is reported as a failure with an empty code and message.
                if (TextUtils.isEmpty(rspObj.content)) {
                    afterFailure.invoke("", "")
                } else {
                    aiRespond = rspObj.content ?: ""
                    // The save passes the current aiRespondTrans, so a translation kept in memory
                    // is stored alongside the new reply unless reset or clearTranslation ran
                    // first.
                    saveAiRespond(aiRespond, aiRespondTrans)
                    afterSuccess.invoke()
                }
            }

        })
    }

    /**
     * 请求翻译结果
     */
    fun reqAiTranslate(afterSuccess: (msg: String) -> Unit, afterFailure: (code: String, msg: String?) -> Unit) {
        // Sends the same language and tone codes as reqAiReply together with the in-memory reply,
        // so it relies on aiRespond set by an earlier reqAiReply.
        RequestCenter.requestAiTranslate(languages.indexOf(language).toString(),
            (tones.indexOf(tone) + 1).toString(),
            aiRespond,
            object : ResponseCallback<ResAiReply>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    afterFailure.invoke(errorCode, errorMsg)
                }

                override fun onMicSuccess(rspObj: ResAiReply) {
                    if (TextUtils.isEmpty(rspObj.content)) {
                        afterFailure.invoke("", "")
                    } else {
                        aiRespondTrans = rspObj.content ?: ""
                        // Both texts are saved so the dialog can show the translation when
                        // reopened without another request.
                        saveAiRespond(aiRespond, aiRespondTrans)
                        afterSuccess.invoke(rspObj.content ?: "")
                    }
                }
            })
    }

    /**
     * 清除点击翻译后的翻译结果
     */
    fun clearTranslation() {
        // Only the in-memory field is cleared; the saved record keeps its translation until it is
        // deleted or saved again.
        aiRespondTrans = ""
    }

}
