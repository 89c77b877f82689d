/*
 * Holds the display and behaviour settings for one form row: a name label, a value area, optional
 * error and help tips, and data for a choose list. Colour and text-size defaults are copied from
 * GlobalConfig once, when the bean is constructed. formViewType picks the row mode; viewType,
 * isChooseType and isTextType all read it, and chooseArrayId only applies in the choose mode. The
 * tip fields come in matching pairs: a flag that turns the tip on, plus its text, colour and
 * padding for the error and help variants, with tipTextSize and tipGravity used by both.
 */
package com.britevik.future.form.model

import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.Px

import com.britevik.future.common.model.FutureBaseViewBean
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.form.view.ChooseItemAdapter

/**
 * <p>Description   : FutureFormWidget控件需要的参数模型 <br/>
 */
class FutureFormViewBean : FutureBaseViewBean() {

    /**
     * FutureFormWidget的输入类型
     */
    var formViewType = FutureFormViewTypeEnum.TYPE_EDIT

    /**
     * 对应的外显文本
     */
    var nameText: String? = null

    /**
     * 对应的外显文本字体颜色
     */
    var nameTextColor = GlobalConfig.globalColor.initialMainTextColor

    /**
     * 对应的外显文本大小
     */
    var nameTextSize = GlobalConfig.globalText.initialMainTextSize.toInt()

    /**
     * 对应的外显文本的Padding
     */
    var namePadding = FuturePadding()

    /**
     * 对应的外显文本的最大行数
     */
    var nameMaxLines: Int? = null

    /**
     * 对应的外显文本的省略方式
     */
    var nameEllipsize: TextUtils.TruncateAt? = null

    /**
     * 设置内容区域对应的整体的布局的引力
     */
    var valueLayoutGravity:Int = Gravity.TOP

    /**
     * 内容区域是否是必填的
     */
    var isValueRequired = false

    /**
     * 内容区域是否选择展示星标
     */
    var isShowAsterisk = false

    /**
     * 对应的内容文本
     */
    var valueText: String? = null

    /**
     * 对应内容区域的hint文案
     */
    var valueHint: String? = null

    /**
     * 对应内容区域文本的字体颜色
     */
    var valueTextColor = GlobalConfig.globalColor.initialTitleColor

    /**
     * 对应内容区域文本的Hint字体颜色
     */
    var valueHintColor = GlobalConfig.globalColor.initialDisabledColor

    /**
     * 对应内容区域文本的字体大小
     */
    var valueTextSize = GlobalConfig.globalText.initialMainTextSize.toInt()

    /**
     * 对应内容区域的Gravity
     */
    var valueGravity: Int? = null

    /**
     * 对应内容区域文本的Ellipsize
     */
    var valueEllipsize: TextUtils.TruncateAt? = null

    /**
     * 对应内容区域的MaxLines
     */
    var valueMaxLines: Int? = null

    /**
     * 对应内容区域的MinLines
     */
    var valueMinLines: Int? = null

    /**
     * 获取对应内容区域的Lines
     */
    var valueLines: Int? = null

    /**
     * 获取对应内容区域的Padding
     */
    var valuePadding = FuturePadding()

    /**
     * 是否显示ErrorTip
     */
    var useErrorTip = false

    /**
     * 是否显示HelpTip
     */
    var useHelpTip = false

    /**
     * errorTipText
     */
    var errorTipText: String? = null

    /**
     * helpTipText
     */
    var helpTipText: String? = null

    /**
     * errorTip、helpTip的字体大小
     */
    var tipTextSize = GlobalConfig.globalText.initialLabelTextSize.toInt()

    /**
     * helpTip的Padding
     */
    var helpTipPadding = FuturePadding()

    /**
     * helpTip
     */
    @ColorInt
    var helpTipTextColor = GlobalConfig.globalColor.initialAuxiliaryTextColor

    /**
     * errorTip
     */
    @ColorInt
    var errorTipTextColor = GlobalConfig.globalColor.initialErrorColor

    /**
     * errorTip
     */
    var errorTipPadding = FuturePadding()

    /**
     * 用户定义布局
     */
    var customValueView: View? = null

    /**
     * FutureFormViewTypeEnum 为Choose类型时才有效
     */
    var chooseArrayId: Int? = null

    /**
     * 内容区域被点击的监听事件
     */
    var onValueClickListener: ((View) -> Unit)? = null

    /**
     * 由Choose弹框的内容形成的adapter
     */
    var formChooseArrayAdapter: ChooseItemAdapter? = null

    /**
     * FutureFormWidget的回调监听
     */
    var onChooseValueListener: ((String) -> Unit)? = null

    /**
     * Receives the whole chosen FutureFormChooseBean, which may be null, while
     * onChooseValueListener receives only a String. Either listener, both or neither may be set.
     */
    var onChooseBeanListener: ((FutureFormChooseBean?) -> Unit)? = null

    /**
     * 选中下标
     */
    var selection = 0

    /**
     * FutureFormWidget的选中后的回显结果
     */
    var mSelectData: FutureFormChooseBean? = null

    /**
     * 外显文本的宽度
     */
    @Px
    var nameWidth:Int? = null

    /**
     * 临时使用的Rect
     */
    val mTempRect = Rect()

    /**
     * Choose箭头的Margin
     */
    var chooseArrowMargin = FutureMargin()

    /**
     * tip区域的引力
     */
    var tipGravity = Gravity.NO_GRAVITY

    /**
     * 与formViewType相同
     */
    val viewType: FutureFormViewTypeEnum
        get() = formViewType

    /**
     * @return This FutureFormWidget TextType Is Choose type
     */
    fun isChooseType(): Boolean {
        // Returns true only for TYPE_TEXT_CHOOSE. TYPE_TEXT, TYPE_EDIT and TYPE_EXTERNAL_CUSTOMIZE
        // all give false.
        return formViewType == FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE
    }

    /**
     * Checks for the plain text mode alone.
     */
    fun isTextType(): Boolean {
        // The choose mode is a separate enum entry, so a TYPE_TEXT_CHOOSE row returns false here
        // and true from isChooseType. The two checks are never both true for the same bean.
        return formViewType == FutureFormViewTypeEnum.TYPE_TEXT
    }

    /**
     * @return 是否显示星标
     */
    fun showAsterisk(): Boolean {
        // Both flags must be set. For example, isShowAsterisk true with isValueRequired false
        // gives false, so a field that is not required never shows the star, whatever
        // isShowAsterisk says.
        return isValueRequired && isShowAsterisk
    }
}
