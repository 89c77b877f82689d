/*
 * Holds per-user common configuration that a Moshi-generated adapter builds from JSON and that
 * Android components pass to each other as a Parcelable. Helper methods turn nullable flags and
 * the nested MXConfig into plain booleans, treating null as false. The parcel constructor and
 * writeToParcel must handle the fields in exactly the same order, so adding a field means changing
 * both.
 */
package com.britevik.suppliers.widget_common.module.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonConfig(
    var diamondMemberLimit: Int = 50,
    var goldenMemberLimit: Int = 20,
    var fie: FieConfig? = null,
    var policyVersion: Int = -1,
    var anniversary: Anniversary? = null,
    var showLicence: String? = null,
    var lgToken: String? = null,
    // "1" grants the SNS permission
    var snsFlag: String? = null,
    var comInfoFullFlag: Boolean? = false,
    var comInfoFullPopUpFlag: Boolean? = false,
    var freeMemberNeedConfirm: Boolean? = false,
    var comInfoFullPopUpTimes: String? = null,
    var mx: MXConfig?=null,
    var file: InquiryFileConfig? = null,
    var lan: MutableList<TranslateLan>? = ArrayList()
) : Parcelable {

    fun hasSnsPermission():Boolean{
        // Only the exact string "1" grants permission, so null, "0" and any other text return
        // false.
        return snsFlag == "1"
    }

    fun hasFmPermission(): Boolean{
        // Both flags must be exactly true, so a null mx or a null flag gives false.
        return mx?.serviceValid==true&&mx?.binded==true
    }
    /**
     * Archive Detail
     */
    fun fmEnableArchiveDetail():Boolean{
        // Needs viewCustomer and newPlatform on top of the binding and service check.
        return mx?.viewCustomer==true&&hasFmPermission()&&mx?.newPlatform==true
    }

    /**
     * Background Information
     */
    fun fmEnableBackgroundInfo():Boolean{
        return mx?.useFind==true&&hasFmPermission()
    }
    /**
     * Whether email can be used for sending
     */
    fun fmEnableUseEmailForSend():Boolean{
        return mx?.viewCustomer==true&&hasFmPermission()
    }
    /**
     * Whether a positive selection limit is configured
     */
    fun hasMaxSelectLimit():Boolean{
        // Elvis binds tighter than the comparison, so this reads (batchSize ?: 0) > 0. A null mx
        // gives 0 > 0, which is false.
        return mx?.batchSize?:0>0
    }

    /**
     * Maximum selection count
     * Default is 100
     */
    fun getMaxSelectLimit():Int{
        // Returns 100 when mx or batchSize is null, even though hasMaxSelectLimit is false then. A
        // configured 0 is returned as 0.
        return mx?.batchSize?:100
    }

    /**
     * is new platform
     */
    fun isNewPlatform():Boolean{
        return mx?.newPlatform == true
    }

    fun showComInfoNotComplementDialog(): Boolean {
        return comInfoFullPopUpFlag == true
    }

    /**
     * is company info complement
     */
    fun isCompanyInfoComplement(): Boolean {
        return comInfoFullFlag == true
    }

    fun showFreeUserComplementDialog(): Boolean {
        return freeMemberNeedConfirm == true
    }

    /**
     * Reads in the same order writeToParcel writes. The flags come back as true only for 1, so a
     * null flag returns as false, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(FieConfig::class.java.classLoader),
        parcel.readInt(),
        parcel.readParcelable(Anniversary::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readParcelable(MXConfig::class.java.classLoader),
        parcel.readParcelable(InquiryFileConfig::class.java.classLoader),
        ArrayList<TranslateLan>().apply {
            // A null lan reads back as an empty list, not null.
            parcel.readTypedList(this, TranslateLan.CREATOR) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(diamondMemberLimit)
        parcel.writeInt(goldenMemberLimit)
        parcel.writeParcelable(fie, flags)
        parcel.writeInt(policyVersion)
        parcel.writeParcelable(anniversary, flags)
        parcel.writeString(showLicence)
        parcel.writeString(lgToken)
        parcel.writeString(snsFlag)
        // Null and false both become 0.
        parcel.writeInt(if (comInfoFullFlag == true) 1 else 0)
        parcel.writeInt(if (comInfoFullPopUpFlag == true) 1 else 0)
        parcel.writeInt(if (freeMemberNeedConfirm == true) 1 else 0)
        parcel.writeString(comInfoFullPopUpTimes)
        parcel.writeParcelable(mx, flags)
        parcel.writeParcelable(file, flags)
        parcel.writeTypedList(lan)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework looks up this companion, named CREATOR, to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CommonConfig> {
        override fun createFromParcel(parcel: Parcel): CommonConfig {
            return CommonConfig(parcel)
        }

        override fun newArray(size: Int): Array<CommonConfig?> {
            return arrayOfNulls(size)
        }
    }

}
