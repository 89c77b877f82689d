/*
 * Registration form fields that move between Android components as a Parcelable and through Moshi
 * as JSON. The Parcel constructor and writeToParcel must handle the nine strings in the same
 * order, and a null read from the parcel becomes "". checkSuccess, used by RegisterCheckRsp,
 * passes when every field except emailExsit is blank.
 */
package com.britevik.suppliers.module.register

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * @describe : 注册，输入验证的对象类
 */
@JsonClass(generateAdapter = true)
data class RegisterParams(
        var email: String = "",
        var password: String = "",
        var userName: String = "",                //姓名
        var companyNameEn: String = "",
        var companyNameCn: String = "",
        var areaCode: String = "",
        var mobile: String = "",
        var invitionCode: String = "",
        var emailExsit: String = ""
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; changing the order on either side would shift values
     * into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(userName)
        parcel.writeString(companyNameEn)
        parcel.writeString(companyNameCn)
        parcel.writeString(areaCode)
        parcel.writeString(mobile)
        parcel.writeString(invitionCode)
        parcel.writeString(emailExsit)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when it recreates the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RegisterParams> {
        override fun createFromParcel(parcel: Parcel): RegisterParams {
            return RegisterParams(parcel)
        }

        override fun newArray(size: Int): Array<RegisterParams?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 返回用于打印的参数信息（不含密码）
     */
    fun toStringForPrint(): String {
        return "email: $email, userName: $userName, companyNameEn: $companyNameEn, " +
                "companyNameCn: $companyNameCn, areaCode: $areaCode, mobile: $mobile, " +
                "invitionCode: $invitionCode, emailExsit: $emailExsit"
    }

    /**
     * 除emailExsit外所有属性均为空白时返回TRUE
     */
    fun checkSuccess(): Boolean {
        // Whitespace-only values count as blank. For example, all fields "" with emailExsit "1"
        // gives true, while mobile "123" alone gives false.
        return email.isBlank() && password.isBlank() && userName.isBlank() && companyNameEn.isBlank()
                && companyNameCn.isBlank() && areaCode.isBlank() && mobile.isBlank()
                && invitionCode.isBlank()
    }

}
