/*
 * Stateless Kotlin extension helpers that forward to shared utilities. They cover layout inflater
 * lookup that accepts a null receiver, opening a file, GMT date conversion, dp and sp to pixel
 * conversion, typed reads of the app's meta-data bundle, a StrictMode wrapper for disk access, and
 * relative margins.
 */
package com.prirator.frame.common.util

import android.app.Activity
import android.content.Context
import android.os.StrictMode
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.britevik.suppliers.util.DensityUtil
import java.util.Date

/**
 * LayoutInflater: Activity
 */
fun Activity?.getLayoutInflater(): LayoutInflater? = this?.run {
    // A null receiver skips LayoutInflater.from and yields null instead of throwing.
    LayoutInflater.from(this)
}

/**
 * LayoutInflater: Context
 */
fun Context?.getLayoutInflater(): LayoutInflater? = this?.run {
    LayoutInflater.from(this)
}

/**
 * LayoutInflater: FragmentActivity
 */
fun FragmentActivity?.getLayoutInflater(): LayoutInflater? = this?.run {
    LayoutInflater.from(this)
}

fun String?.openFile(activity: Activity?, extend: String?): Boolean {
    // The receiver string is the file path; the MIME type is chosen from extend, not from the
    // path's own suffix.
    return FileOpener.openFile(activity,this,extend)
}

fun Date.toGMTString():String{
    return DateFormatter.formatGMT(this)
}

fun String.transformGMTtoDate():Date?{
    return DateFormatter.parseGMT(this)
}

fun Int.dp2Px():Int{
    // The Int and Float overloads differ only in the conversion to Float; the unit constant tells
    // DensityUtil whether to scale as dp or sp.
    return DensityUtil.toPx(this.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
}

fun Float.dp2Px():Int{
    return DensityUtil.toPx(this, TypedValue.COMPLEX_UNIT_DIP)
}

fun Int.sp2Px():Int{
    return DensityUtil.toPx(this.toFloat(), TypedValue.COMPLEX_UNIT_SP)
}

fun Float.sp2Px():Int{
    return DensityUtil.toPx(this, TypedValue.COMPLEX_UNIT_SP)
}

infix fun Context.getMetaDataString(metaDataName:String):String{
    // The single-argument forms are infix, as in context getMetaDataString "KEY". They fall back
    // to "", 0, false, 0f or 0.0 when the bundle is null or the key is absent.
    return AppUtils.getMetaData(this)?.getString(metaDataName) ?: ""
}

fun Context.getMetaDataString(metaDataName:String,defaultValue:String):String{
    // The two-argument forms return defaultValue both when the bundle is missing and when the key
    // is absent from it.
    return AppUtils.getMetaData(this)?.getString(metaDataName,defaultValue) ?: defaultValue
}

infix fun Context.getMetaDataInt(metaDataName:String):Int{
    return AppUtils.getMetaData(this)?.getInt(metaDataName) ?: 0
}

fun Context.getMetaDataInt(metaDataName:String,defaultValue:Int):Int{
    return AppUtils.getMetaData(this)?.getInt(metaDataName,defaultValue) ?: defaultValue
}

infix fun Context.getMetaDataBoolean(metaDataName:String):Boolean{
    return AppUtils.getMetaData(this)?.getBoolean(metaDataName) ?: false
}

fun Context.getMetaDataBoolean(metaDataName:String,defaultValue:Boolean):Boolean{
    return AppUtils.getMetaData(this)?.getBoolean(metaDataName,defaultValue) ?: defaultValue
}

infix fun Context.getMetaDataFloat(metaDataName:String):Float{
    return AppUtils.getMetaData(this)?.getFloat(metaDataName) ?: 0.0f
}

fun Context.getMetaDataFloat(metaDataName:String,defaultValue:Float):Float{
    return AppUtils.getMetaData(this)?.getFloat(metaDataName,defaultValue) ?: defaultValue
}


infix fun Context.getMetaDataDouble(metaDataName:String):Double{
    return AppUtils.getMetaData(this)?.getDouble(metaDataName) ?: 0.0
}

fun Context.getMetaDataDouble(metaDataName:String,defaultValue:Double):Double{
    return AppUtils.getMetaData(this)?.getDouble(metaDataName,defaultValue) ?: defaultValue
}

inline fun runWithDiskAccessAllowed(action: () -> Unit) {
    // The current policy is copied with disk reads and writes permitted. The finally block
    // restores the saved policy even if action throws or, since the function is inline, returns
    // non-locally. With no current policy, action runs unchanged.
    val old = StrictMode.getThreadPolicy()
    old?.let {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder(it).permitDiskReads().permitDiskWrites().build())
    }
    try {
        action()
    } finally {
        old?.let {
            StrictMode.setThreadPolicy(it)
        }
    }
}

fun ViewGroup.MarginLayoutParams?.setMargins(start: Int, top: Int, end: Int, bottom: Int) {
    this?.apply {
        setMarginStart(start)
        topMargin = top
        setMarginEnd(end)
        bottomMargin = bottom
    }
}
