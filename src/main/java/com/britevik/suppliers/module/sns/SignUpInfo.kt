/*
 * Sign-up state plus four button checks. Premium users outside the gray test see the edit or the
 * sign-up entry depending on status, while gray-test users see the gray variants without any
 * premium check.
 */
package com.britevik.suppliers.module.sns

import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpInfo(
    var signUpConditionFlag:Boolean = false,
    var signUpStatus:String = "",
    var grayStatement:String = "",
    var grayType:String = "",
    var grayFlag:Boolean? = false
){
    // 已报名 2-已报名
    fun alreadySignUp():Boolean{
        // Only the exact status "2" counts; any other value means not signed up.
        return signUpStatus == "2"
    }
    fun isGray():Boolean{
        // A null grayFlag counts as not gray.
        return grayFlag == true
    }

    //展示编辑报名信息还是报名入口
    fun showEditSignUpBtn():Boolean{ //(大于免费的会员，灰色测试flag为false，已报名~
        return signUpConditionFlag && LoginUserInfoManager.getInstance().isPremiumLevel() && !isGray() && alreadySignUp()
    }
    fun showSignUpBtn():Boolean{ //(大于免费的会员，灰色测试flag为false，未报名~
        return signUpConditionFlag && LoginUserInfoManager.getInstance().isPremiumLevel() && !isGray() && !alreadySignUp()
    }
    fun showGrayEditSignUpBtn():Boolean{ //（灰色测试flag为true，已报名~
        return isGray() && signUpConditionFlag && alreadySignUp()
    }
    fun showGraySignUpBtn():Boolean{ //（灰色测试flag为true，未报名~
        return isGray() && signUpConditionFlag && !alreadySignUp()
    }

}
