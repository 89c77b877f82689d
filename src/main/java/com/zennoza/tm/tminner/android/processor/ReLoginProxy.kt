/*
 * Holds one saved LoginData and a pending flag. setReLoginData arms it, and doReLogin sends a
 * single login request with that data and then clears both. A second doReLogin does nothing until
 * the data is set again.
 */
package com.zennoza.tm.tminner.android.processor

import android.util.Log
import com.zennoza.tm.tminner.android.pojo.req.LoginData

object ReLoginProxy {

    private var mLoginData: LoginData? = null
    private var mNeedReLogin = false

    // 使用保存的登录数据重新登录
    fun doReLogin() {
        if (mNeedReLogin && mLoginData != null) {
            MTCmd.sendProcessor(MTCmd.REQ_LOGIN).processor.
                    doRequest(mLoginData!!)
            mNeedReLogin = false
            mLoginData = null
        }
    }

    fun isNeedReLoinWithTimeout(): Boolean {
        Log.i("v", "isNeedReLoinWithTimeout: " + (mNeedReLogin && mLoginData != null))
        return mNeedReLogin && mLoginData != null
    }

    fun setReLoginData(loginData: LoginData) {
        mNeedReLogin = true
        this.mLoginData = loginData
    }
}
