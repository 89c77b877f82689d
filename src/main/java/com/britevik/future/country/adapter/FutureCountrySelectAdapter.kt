/*
 * Renders a selectable country list made of five row kinds: popular title, popular countries,
 * letter headers, an all-countries title or tip, and regular countries, all styled from
 * mCountryLayoutBean. setCountries rebuilds mData from the regular countries, optionally adds
 * generated letter headers and sorts with comparePinyin, then prepends the popular and title rows
 * and applies the initial selection. A row click changes isSelected on the beans in mData, runs
 * limitSelection to enable or disable the unselected rows, and reports getSelectedCountries to the
 * listener. Selection and enabled state live on the beans themselves, so each change ends with
 * notifyDataSetChanged to redraw them.
 */
package com.britevik.future.country.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.common.model.FutureLanguageType
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.country.R
import com.britevik.future.country.model.FutureAllCountryTitleBean
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.model.FutureCountryLayoutBean
import com.britevik.future.country.model.FutureLetterEntity
import com.britevik.future.country.model.FuturePopularCountryBean
import com.britevik.future.country.model.FuturePopularCountryTitleBean
import com.britevik.future.country.model.IFuturePinYin
import listener.OnCountryClickListener

/**
 * 自定义UI
 * 国家列表加载
 * 有图片或纯文字展示
 * 单选 or 多选
 */
class FutureCountrySelectAdapter(var mCountryLayoutBean: FutureCountryLayoutBean, mData: List<IFuturePinYin>) :
    BaseMultiItemQuickAdapter<IFuturePinYin, BaseViewHolder>(mData) {

    /**
     * Runs after every country row (types 1 and 4) is bound, with the row view and its bean, so
     * callers can restyle the row further.
     */
    private var bindCallback: ((View, FutureCountryBean) -> Unit)? = null

    private var onCountryClickListener: OnCountryClickListener? = null

    /**
     * Any pinyin whose first character is not an ASCII letter is filed under this header, and
     * comparePinyin uses it to place that header.
     */
    private val defaultLetter: Char = '#'
    /**
     * Cleared at the start of each setCountries. Being a set, it merges duplicates only as far as
     * FutureLetterEntity's equality allows.
     */
    private val sideBarLetters: HashSet<FutureLetterEntity> = hashSetOf()

    /**
     * Types 0 and 3 share one layout, as do types 1 and 4. convert relies on this, reading view r7
     * for both title kinds and the same flag, name and check views for both country kinds.
     */
    init {
        //注册 Item 对应的类型和布局
        addItemType(0, R.layout.Z)
        addItemType(1, R.layout.Y)
        addItemType(2, R.layout.a0)
        addItemType(3, R.layout.Z)
        addItemType(4, R.layout.Y)
    }



    /**
     * Dispatches on itemType and returns at once if either argument is null.
     */
    override fun convert(helper: BaseViewHolder?, item: IFuturePinYin?) {
        if (item == null || helper == null) return

        when (item.itemType) {
            0 -> {
                //常用国家标题
                val groupTile = helper.getView<TextView>(R.id.r7)
                groupTile?.setTextColor(mCountryLayoutBean.popularTitleColor)
                groupTile?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountryLayoutBean.popularTitleSize.toFloat())
                mCountryLayoutBean.popularTitleBg?.let { bg ->
                    groupTile?.background = bg
                }
                applyLayout(groupTile, FutureLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), mCountryLayoutBean.popularTitlePadding, mCountryLayoutBean.popularTitleMargin)
                groupTile?.text = mCountryLayoutBean.popularTitleContent
            }

            //热门国家
            1,
            //通用国家数据列表
            4 -> {
                //区分热门和普通
                val item0 = if (helper.itemViewType == 1) {
                    // The cast follows the holder's view type, so a type-1 row must hold a
                    // FuturePopularCountryBean and a type-4 row a FutureCountryBean.
                    item as FuturePopularCountryBean
                } else {
                    item as FutureCountryBean
                }
                val flag = helper.getView<ImageView>(R.id.C2) //国家icon
                val countryName = helper.getView<TextView>(R.id.E7) //国家名称
                val check = helper.getView<ImageView>(R.id.E2) //Icon

                //阿拉伯语时对选中图标进行处理
                if (GlobalConfig.language == FutureLanguageType.AR) {
                    // For Arabic the check icon is mirrored on every bind of the row.
                    LayoutUtils.flipHorizontally(check)
                }
                // The background is only replaced when one is configured, so a recycled row
                // otherwise keeps whatever it had.
                mCountryLayoutBean.countryItemBg?.let { bg ->
                    helper.itemView.background = bg
                }

                // 国旗设置
                if (mCountryLayoutBean.showFlag) {
                    flag.visibility = View.VISIBLE
                    applyLayout(flag,
                                mCountryLayoutBean.countryFlagLayoutParams,
                                mCountryLayoutBean.countryFlagPadding,
                                mCountryLayoutBean.countryFlagMargin)
                    // The flag is loaded only when flags are shown. Otherwise it is GONE, which
                    // makes the name's goneStartMargin below take effect.
                    ImageLoader.loadImage(item0.flagUrl, flag)
                } else {
                    flag.visibility = View.GONE
                }

                // 国家名称设置
                applyLayout(countryName,
                            mCountryLayoutBean.countryNameLayoutParams,
                            mCountryLayoutBean.countryNamePadding,
                            mCountryLayoutBean.countryNameMargin)

                //设置 goneStartMargin 以保证flag和name之间的间距
                val params = countryName.layoutParams
                // ConstraintLayout uses goneStartMargin when the view the name's start is tied to
                // is GONE. With a flag left margin of 16 and a name left padding of 4 it is 12, so
                // the text still begins 16 px in, where the flag would have begun.
                if (params is ConstraintLayout.LayoutParams) {
                    params.goneStartMargin =
                        mCountryLayoutBean.countryFlagMargin.left - mCountryLayoutBean.countryNamePadding.left
                }

                countryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountryLayoutBean.countryNameSize.toFloat())
                // isEnable is switched by limitSelection, and disabled rows are drawn in the fixed
                // colour i2.
                countryName.setTextColor(if (item0.isEnable) {
                    mCountryLayoutBean.countryNameColor
                } else {
                    ContextCompat.getColor(mContext, R.color.i2)
                })
                countryName.text = item0.name

                //国家选择
                applyLayout(check, null, mCountryLayoutBean.selectedIconPadding, mCountryLayoutBean.selectedIconMargin)
                check.setImageDrawable(mCountryLayoutBean.selectedIcon)

                // The check is made INVISIBLE rather than GONE, so it keeps its space and the
                // name's width does not change when selection toggles.
                if (mCountryLayoutBean.isShowSelectedIcon && item0.isSelected) {
                    check.visibility = View.VISIBLE
                    countryName.setTypeface(null, Typeface.BOLD)
                } else {
                    check.visibility = View.INVISIBLE
                    countryName.setTypeface(null, Typeface.NORMAL)
                }
                // A disabled view does not dispatch its click listener, so rows locked by
                // limitSelection ignore taps.
                helper.itemView.isEnabled = item0.isEnable
                bindCallback?.invoke(helper.itemView, item0)

                // In single-select mode the tap replaces the whole selection; in multi-select mode
                // it toggles this bean. When selected icons are hidden, selection is left
                // unchanged, but the limit check and the listener still run.
                helper.itemView.setOnClickListener {
                    if (mCountryLayoutBean.isShowSelectedIcon) {
                        if (mCountryLayoutBean.isSingleSelect) {
                            selectCountries(listOf(item0))
                        } else {
                            item0.isSelected = !item0.isSelected
                            // Copies the new state onto every country row with the same pinyin, so
                            // a country listed both as popular and in the full list stays in step.
                            syncSelectedState(listOf(item0))
                        }
                    }
                    limitSelection()
                    onCountryClickListener?.onCountryClick(getSelectedCountries())
                }
            }

            // 侧边栏字母
            2 -> {
                // Headers show their letter uppercased, so an 'a' header and an 'A' header would
                // both read "A".
                val res = item as FutureLetterEntity
                mCountryLayoutBean.countryInitialBg?.let { bg ->
                    helper.itemView.background = bg
                }
                val letterTv = helper.getView<TextView>(R.id.F7)
                letterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountryLayoutBean.countryInitialSize.toFloat())
                letterTv.setTextColor(mCountryLayoutBean.countryInitialColor)
                applyLayout(letterTv,
                            FutureLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                            mCountryLayoutBean.countryInitialPadding,
                            mCountryLayoutBean.countryInitialMargin)
                letterTv.text = res.letter?.uppercase()
            }

            // 提示
            3 -> {
                // The tip reuses the r7 view of the layout it shares with type 0, and borrows the
                // letter headers' size, colour, padding and margin.
                val tipTv = helper.getView<TextView>(R.id.r7)
                tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCountryLayoutBean.countryInitialSize.toFloat())
                tipTv.setTextColor(mCountryLayoutBean.countryInitialColor)
                applyLayout(tipTv,
                            FutureLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                            mCountryLayoutBean.countryInitialPadding,
                            mCountryLayoutBean.countryInitialMargin)
                tipTv.text = mCountryLayoutBean.countryTipContent
            }
        }
    }

    /**
     * Mutates the view's current LayoutParams in place, and any null argument leaves that aspect
     * untouched. Padding is set as start and end, so left and right swap in RTL layouts.
     */
    private fun applyLayout(view: View, customLayoutParams: FutureLayoutParams?, padding: FuturePadding?, margin: FutureMargin?) {
        val layoutParams = view.layoutParams

        // 对View应用padding
        padding?.let {
            view.setPaddingRelative(it.left, it.top, it.right, it.bottom)
        }

        // 应用自定义宽高
        customLayoutParams?.let {
            // WRAP_CONTENT and MATCH_PARENT pass through and zero or more is taken as pixels. Any
            // other negative value is ignored, so a width of -5 keeps the current width; height
            // follows the same rule.
            if (it.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (it.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (it.width >= 0) {
                layoutParams.width = it.width
            }
            if (it.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (it.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (it.height >= 0) {
                layoutParams.height = it.height
            }
        }

        // 设置margin
        margin?.let {
            // Margins are applied only when the parent's params support them; otherwise they are
            // silently skipped.
            val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
            marginParams?.let { params ->
                LayoutUtils.applyMarginsFromModel(params, it)
            }
        }
    }

    /**
     * 根据传入数据设置选中状态，更新
     */
    fun selectCountries(country: List<IFuturePinYin>) {
        // Clears everything first, then selects each entry that is a FutureCountryBean matching
        // any given FutureCountryBean by pinyin or by value. Entries of other classes, on either
        // side, never match.
        clearSelection()
        val desData = mData.filter { bean ->
            country.any {
                bean is FutureCountryBean && it is FutureCountryBean &&
                    (bean.pinyin == it.pinyin || bean.value == it.value)
            }
        }
        desData.forEach { it.isSelected = true }
        notifyDataSetChanged()
    }

    /**
     * Resets isSelected on both popular and regular beans, then refreshes the list.
     */
    private fun clearSelection() {
        mData?.let { data ->
            val selectedPopular = data.filter { (it is FutureCountryBean && it.isSelected) || (it is FuturePopularCountryBean && it.isSelected) }
            selectedPopular.forEach { popular ->
                when (popular) {
                    is FuturePopularCountryBean -> popular.isSelected = false
                    is FutureCountryBean -> popular.isSelected = false
                }
            }
        }
        notifyDataSetChanged()
    }

    private fun syncSelectedState(countryName: List<IFuturePinYin>) {
        // Only country rows (types 1 and 4) take part.
        val res = mData.filter { it.itemType in arrayOf(1, 4) }
        val desData = res.filter { bean ->
            countryName.any { it.pinyin == bean.pinyin }
        }
        // Every matched row takes the state of the first given entry, so callers pass a single
        // bean.
        desData.forEach { bean ->
            countryName.firstOrNull()?.let { bean.isSelected = it.isSelected }
        }
        notifyDataSetChanged()
    }

    /**
     * Input rows are sorted out by itemType, and any type-2 letter rows in the input are dropped
     * because headers are regenerated. If there are no type-4 countries, the list stays empty even
     * when popular countries exist.
     */
    fun setCountries(entities: List<IFuturePinYin>) {
        mData.clear()
        sideBarLetters.clear()

        //先解析数据
        //常用国家
        val popularTitleBean = entities.find { it.itemType == 0 }
        val popularCountries = entities.filter { it.itemType == 1 }
        //其他国家
        val allCountryTitleBean = entities.find { it.itemType == 3 }
        val allCountries = entities.filter { it.itemType == 4 }

        if (allCountries.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        mData.addAll(allCountries)

        //对国家进行拼音分组、拼音排序
        //根据国家拼音加入拼音索引
        if (mCountryLayoutBean.useSideBar) {
            // Each non-empty pinyin contributes its first character, kept in its original case.
            // For "aodaliya", "Zhongguo" and "1abc" the headers are "a", "Z" and "#".
            val pinyins: List<String?> = allCountries.map { it.pinyin }
            pinyins.forEach {
                if (!TextUtils.isEmpty(it)) {
                    var letter = it?.getOrNull(0)
                    if (!isEnglishLetter(letter)) {
                        letter = defaultLetter
                    }
                    this.sideBarLetters.add(FutureLetterEntity(letter.toString()))
                }
            }
            mData.addAll(sideBarLetters)
            // The headers are sorted in among the countries only when the side bar is on;
            // otherwise countries keep their input order.
            mData.sortWith { o1, o2 -> o1.comparePinyin(o2) }
        }
        val finalDataList = mutableListOf<IFuturePinYin>()
        // If the input has no popular title but title text is configured, a new title bean is
        // generated. A popular title given in the input is always kept.
        if (mCountryLayoutBean.isShowPopularCountries && popularCountries.isNotEmpty()) {
            if (popularTitleBean == null && !mCountryLayoutBean.popularTitleContent.isNullOrEmpty()) {
                finalDataList.add(FuturePopularCountryTitleBean())
            }
            if (popularTitleBean == null) {
                finalDataList.addAll(popularCountries)
            } else {
                finalDataList.add(popularTitleBean)
                finalDataList.addAll(popularCountries)
            }


        }
        // Non-English languages always get a freshly made all-countries row. English uses the
        // input's type-3 row only when one was passed.
        if (GlobalConfig.language != FutureLanguageType.EN) {
            finalDataList.add(FutureAllCountryTitleBean())
        } else {
            if (allCountryTitleBean != null) {
                finalDataList.add(allCountryTitleBean)
            }
        }
        // These rows are inserted after sorting, so titles and popular countries stay above the
        // sorted block.
        mData.addAll(0, finalDataList)
        // This drops any selection the incoming beans carried and applies only the configured
        // initial selection.
        selectCountries(mCountryLayoutBean.initialSelectedCountries ?: listOf())
    }

    /**
     * 限制可选择的数量
     */
    fun limitSelection() {
        // Only applies in multi-select mode; a null or non-positive limit means no limit. With a
        // limit of 3, once 3 rows are selected every unselected entry is disabled, and below 3
        // they are enabled again. Selected entries keep their flag.
        if (!mCountryLayoutBean.isSingleSelect) {
            val limit = mCountryLayoutBean.multiSelectLimit ?: 0
            if (limit > 0) {
                val selectCount = getSelectedCountries().size
                if (selectCount >= limit) {
                    data.forEach {
                        if (!it.isSelected) {
                            it.isEnable = false
                        }
                    }
                } else {
                    data.forEach {
                        if (!it.isSelected) {
                            it.isEnable = true
                        }
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 重新加载数据
     */
    fun update() {
        // Rebuilds from a copy of the current rows, which regenerates the headers and resets the
        // selection to initialSelectedCountries.
        setCountries(ArrayList(mData))
    }

    /**
     * 获取 letter items 出现的位置
     */
    fun positionOfLetter(letter: String): Int {
        // Returns the first letter-header row whose pinyin equals the letter, ignoring case, or -1
        // if there is none.
        mData.forEachIndexed { index, pinYin ->
            if (letter.equals(pinYin.pinyin, true) && pinYin.itemType == 2) {
                return index
            }
        }
        return -1
    }

    /**
     * 获取选中的国家
     */
    fun getSelectedCountries(): List<IFuturePinYin> {
        // Popular beans are left out, so a country selected in both places is counted once,
        // through its regular row.
        return this.mData.filter { it.isSelected && it !is FuturePopularCountryBean }
    }

    fun setBindCallback(function: (View, FutureCountryBean) -> Unit) {
        this.bindCallback = function
    }

    fun setOnCountryClickListener(onCountryClickListener: OnCountryClickListener?) {
        this.onCountryClickListener = onCountryClickListener
    }

    /**
     * Compares lowercased pinyin, with a null pinyin treated as "". Letter-led entries sort before
     * all others. Among non-letter entries, a letter header whose pinyin starts with '#' comes
     * first, so "#" sorts before "1abc".
     */
    private fun IFuturePinYin.comparePinyin(other: IFuturePinYin): Int {
        val pinyin1 = pinyin?.lowercase() ?: ""
        val pinyin2 = other.pinyin?.lowercase() ?: ""
        val char1 = pinyin1.getOrNull(0)
        val char2 = pinyin2.getOrNull(0)

        return when {
            // 如果两个都是英文字母，按照字母表顺序排序
            isEnglishLetter(char1) && isEnglishLetter(char2) -> pinyin1.compareTo(pinyin2)

            // 如果第一个是英文字母而第二个不是，将第一个排在前面
            isEnglishLetter(char1) && !isEnglishLetter(char2) -> -1

            // 如果第一个不是英文字母而第二个是，将第二个排在前面
            !isEnglishLetter(char1) && isEnglishLetter(char2) -> 1

            // # 索引排在其他非字母项之前
            char1 == defaultLetter && this is FutureLetterEntity -> -1

            // The mirror case: the other entry is the '#' header, so this one sorts after it.
            char2 == defaultLetter && other is FutureLetterEntity -> 1

            // 如果两个字符都不是英文字母，按照默认的字符串比较排序
            else -> pinyin1.compareTo(pinyin2)
        }
    }

    private fun isEnglishLetter(char: Char?): Boolean {
        // Only ASCII letters count, and null is false, so a pinyin starting with 'é' goes under
        // '#'.
        return char in 'a'..'z' || char in 'A'..'Z'
    }

}
