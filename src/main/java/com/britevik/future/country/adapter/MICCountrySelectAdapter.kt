/*
 * Shows a selectable country list with an optional popular-country block, an all-countries title
 * and, when the side bar is on, letter headers mixed in among the countries. resetData builds one
 * backing list in a fixed order: popular title, popular countries, all-country title, then the
 * countries sorted by pinyin together with their letter headers. convert styles each row by its
 * item type from the shared MICCountryLayoutBean. Selection is held as the isSelected flag on the
 * items themselves, so clicks, selectCountries, syncSelectionByPinyin and applySelectLimit all
 * change those flags and then refresh the whole list. Callers read the result with
 * getSelectedCountries and hear about clicks through the listener passed to setSelectionListener.
 */
package com.britevik.future.country.adapter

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
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.utils.ButtonStyleDefaults
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.country.R
import com.britevik.future.country.model.IMICPinYin
import com.britevik.future.country.model.MICAllCountryTitleBean
import com.britevik.future.country.model.MICCountryBean
import com.britevik.future.country.model.MICCountryLayoutBean
import com.britevik.future.country.model.MICLetterEntity
import com.britevik.future.country.model.MICPopularCountryBean
import com.britevik.future.country.model.MICPopularCountryTitleBean
import listener.OnCountryClickListener
import java.util.Locale

/**
 * countryLayout is read again on every bind, so changes to it show on the next refresh. mData is
 * the list the base adapter displays, and resetData rebuilds it in place.
 */
class MICCountrySelectAdapter(
    var countryLayout: MICCountryLayoutBean,
    mData: List<IMICPinYin>
) : BaseMultiItemQuickAdapter<IMICPinYin, BaseViewHolder>(mData) {

    init {
        // Item types: 0 popular-country title, 1 popular country, 2 letter header, 3 all-country
        // title, 4 country. Types 0 and 3 share one layout and types 1 and 4 share another, so
        // convert must style them by type, not by layout.
        addItemType(
            0,
            R.layout.lib_widget_country_item_country_title
        )
        addItemType(
            1,
            R.layout.lib_widget_country_item
        )
        addItemType(2, R.layout.lib_widget_country_item_letter)
        addItemType(3, R.layout.lib_widget_country_item_country_title)
        addItemType(4, R.layout.lib_widget_country_item)
    }

    /**
     * Called after every row click with the current selection, whether or not selection icons are
     * shown.
     */
    private var selectionListener: OnCountryClickListener? = null

    /**
     * Reused across resets and cleared at the start of each. As a set, it holds one header per
     * initial letter only as far as MICLetterEntity equality merges equal letters.
     */
    private val letterEntities: HashSet<MICLetterEntity> = HashSet<MICLetterEntity>()
    /**
     * Bucket for countries whose pinyin starts with anything other than an ASCII letter.
     */
    private val defaultLetter: Char = '#'

    override fun convert(holder: BaseViewHolder?, item: IMICPinYin?) {
        if (holder == null || item == null) return
        when (item.itemType) {
            0 -> {
                val popularCountryTitle =
                    holder.itemView.findViewById<TextView>(R.id.tv_country_item_title)
                popularCountryTitle?.setTextColor(countryLayout.popularTitleColor)
                popularCountryTitle?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    countryLayout.popularTitleSize
                )
                val titleBg = countryLayout.popularTitleBg
                if (titleBg != null) {
                    popularCountryTitle?.background = titleBg
                }
                // The popular title always spans the full width and wraps its height. Only its
                // padding and margin come from the layout bean.
                applyLayoutParams(
                    popularCountryTitle!!,
                    MICLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                    countryLayout.popularTitlePadding,
                    countryLayout.popularTitleMargin
                )
                popularCountryTitle.text = countryLayout.popularTitleContent
            }

            1, 4 -> {
                // The cast follows the view type, which the multi-item adapter takes from
                // itemType. A type 1 row must therefore be a MICPopularCountryBean and a type 4
                // row a MICCountryBean, or the cast throws.
                val popularCountry = if (holder.itemViewType == 1) {
                    item as MICPopularCountryBean
                } else {
                    item as MICCountryBean
                }
                val countryFlag = holder.itemView.findViewById<ImageView>(R.id.iv_national_flag)
                val countryName = holder.itemView.findViewById<TextView>(R.id.tv_name)
                val selectedImage = holder.itemView.findViewById<ImageView>(R.id.iv_selected)
                val viewDivider = holder.itemView.findViewById<View>(R.id.view_divider)
                // Checked on every bind, so the selection icon is mirrored whenever the language
                // is Arabic.
                if (ButtonStyleDefaults.getLanguageType() == FutureLanguageType.AR) {
                    LayoutUtils.mirrorForRtl(selectedImage)
                }

                val countryBg = countryLayout.countryItemBg
                if (countryBg != null) {
                    holder.itemView.background = countryBg
                }
                countryFlag.visibility = View.VISIBLE
                applyLayoutParams(
                    countryFlag,
                    countryLayout.countryFlagLayoutParams,
                    countryLayout.countryFlagPadding,
                    countryLayout.countryFlagMargin
                )
                ImageLoader.loadImage(
                    popularCountry.flagUrl,
                    countryFlag
                )
                applyLayoutParams(
                    countryName,
                    countryLayout.countryNameLayoutParams,
                    countryLayout.countryNamePadding,
                    countryLayout.countryNameMargin
                )
                val params = countryName.layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    // Start margin used by ConstraintLayout when the flag is GONE. For example, a
                    // flag margin left of 16 and a name padding left of 4 give 12.
                    params.goneStartMargin =
                        countryLayout.countryFlagMargin.left - countryLayout.countryNamePadding.left
                }
                countryName.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    countryLayout.countryNameSize
                )
                // Disabled rows, including those disabled by the multi-select limit, use a fixed
                // grey instead of the configured name color.
                countryName.setTextColor(if (popularCountry.isEnable) countryLayout.countryNameColor else ContextCompat.getColor(mContext, R.color.lib_widget_common_color_cccccc))
                countryName.text = popularCountry.name
                applyLayoutParams(
                    selectedImage,
                    countryLayout.selectedIconLayoutParams,
                    countryLayout.selectedIconPadding,
                    countryLayout.selectedIconMargin
                )
                selectedImage.setImageDrawable(countryLayout.selectedIcon)
                // INVISIBLE rather than GONE, so the icon keeps its space and the name does not
                // shift when selection changes.
                if (countryLayout.isShowSelectedIcon && popularCountry.isSelected) {
                    selectedImage.visibility = View.VISIBLE
                } else {
                    selectedImage.visibility = View.INVISIBLE
                }

                val viewDividers: Array<Int> =
                    arrayOf(
                        1,
                        4
                    )
                // A divider is drawn only when the next row is also a country. The last country
                // before a title, a letter header or the end of the list has none.
                if (mData.getOrNull(holder.adapterPosition + 1)?.itemType in viewDividers) {
                    viewDivider.visibility = View.VISIBLE
                } else {
                    viewDivider.visibility = View.GONE
                }

                holder.itemView.isEnabled = popularCountry.isEnable

                // The flow is: update the flags, re-check the multi-select limit, then report the
                // selection. Every step refreshes the whole list.
                holder.itemView.setOnClickListener {
                    if (countryLayout.isShowSelectedIcon) {
                        if (countryLayout.isSingleSelect) {
                            // Single select clears every flag first. selectCountries then marks
                            // items by pinyin or value, and it only matches entries that are
                            // MICCountryBean.
                            selectCountries(
                                listOf(popularCountry)
                            )
                        } else {
                            // Multi select toggles this row and copies its new state to every
                            // country row with the same pinyin, so a country listed both as
                            // popular and in the full list stays in step.
                            popularCountry.isSelected = !popularCountry.isSelected
                            syncSelectionByPinyin(listOf(popularCountry))
                        }
                    }
                    applySelectLimit()
                    selectionListener?.onCountryChanged(getSelectedCountries())
                }
            }

            2 -> {
                val letterEntity = item as MICLetterEntity
                val initialBg = countryLayout.countryInitialBg
                if (initialBg != null) {
                    holder.itemView.background = initialBg
                }
                val inItialImage = holder.itemView.findViewById<TextView>(R.id.tv_primary_letter)
                inItialImage?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    countryLayout.countryInitialSize
                )
                inItialImage?.setTextColor(countryLayout.countryInitialColor)
                applyLayoutParams(
                    inItialImage!!,
                    MICLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                    countryLayout.countryInitialPadding,
                    countryLayout.countryInitialMargin
                )
                // Letter headers are always shown in upper case, whatever case the letter was
                // stored in.
                inItialImage.text = letterEntity.letter?.uppercase(Locale.getDefault())
            }

            3 -> {
                val allCountryTitle =
                    holder.itemView.findViewById<TextView>(R.id.tv_country_item_title)
                // The all-country title reuses the letter-header color, size, padding and margin,
                // not the popular-title settings.
                allCountryTitle?.setTextColor(countryLayout.countryInitialColor)
                allCountryTitle?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    countryLayout.countryInitialSize
                )
                applyLayoutParams(
                    allCountryTitle!!,
                    MICLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                    countryLayout.countryInitialPadding,
                    countryLayout.countryInitialMargin
                )
                allCountryTitle.text = countryLayout.countryTipContent
            }
        }
    }


    /**
     * Returns the index in mData of the first letter header whose pinyin equals letter, ignoring
     * case, or -1 if none exists. For example, "#" finds the symbol bucket header when the side
     * bar is on.
     */
    fun findLetterPosition(
        letter: String
    ): Int {
        mData.forEachIndexed { index, item ->
            if (letter.equals(item.pinyin, ignoreCase = true)) {
                if (item.itemType == 2) {
                    return index
                }
            }
        }

        return -1
    }

    /**
     * Popular entries are left out, so a country that appears in both blocks is reported once.
     */
    fun getSelectedCountries(): List<IMICPinYin> {
        return mData.filter { it.isSelected && it !is MICPopularCountryBean }
    }

    fun setSelectionListener(listener: OnCountryClickListener?) {
        selectionListener = listener
    }

    /**
     * Passes a copy because resetData clears mData before it reads its input. Old headers and
     * titles in the copy are dropped or rebuilt by type.
     */
    fun update() {
        resetData(mData.toMutableList())
    }

    private fun compareByPinyin(o1: IMICPinYin, o2: IMICPinYin): Int {
//        1. 首字母相同 比较第二个字⺟。（必定相同）
//        2. ⾸字母不同，⻓度相同。⾸字母正序排列。
//        3. ⾸字母不同，⻓度不同,⾸字母正序排列。
//        4. 与此同时为字母与数字,字⺟排在数字前⾯
//        5. 与此同时不为字母与数字，特殊符号排在字母后

        val pinyin1 = o1.pinyin?.lowercase(Locale.getDefault()) ?: ""
        val pinyin2 = o2.pinyin?.lowercase(Locale.getDefault()) ?: ""
        // A null pinyin counts as empty, so its first char is null and it sorts in the non-letter
        // group.
        val firstChar1 = pinyin1.getOrNull(0)
        val firstChar2 = pinyin2.getOrNull(0)

        return when {
            // 都是字母，正常按字典序比较
            isAlphabetic(firstChar1) && isAlphabetic(firstChar2) -> pinyin1.compareTo(pinyin2)

            // 字母排在非字母前
            isAlphabetic(firstChar1) && !isAlphabetic(firstChar2) -> -1

            // 非字母排在字母后
            !isAlphabetic(firstChar1) && isAlphabetic(firstChar2) -> 1

            // 两者都不是字母：'#' 字母标题排在其他非字母项之前
            firstChar1 == '#' && o1 is MICLetterEntity -> -1
            // The '#' header sorts first among non-letter items in either argument order, so it
            // heads the symbol bucket.
            firstChar2 == '#' && o2 is MICLetterEntity -> 1
            // 否则按原来的正序规则比较
            else -> pinyin1.compareTo(pinyin2)
        }
    }


    /**
     * Initializes the adapter with the provided country data.
     *
     * This method does the following:
     * 1. Resets the adapter's data.
     * 2. Extracts specific country items (title, popular countries, other countries) based on their item types.
     * 3. Adds the other countries to the adapter's data.
     * 4. If the adapter is set to use a sidebar, it adds letter entities to the data and sorts it.
     * 5. Prepares a list of initial data to display, which includes the title, popular countries, and all other countries titles.
     * 6. After preparing the initial data, it adds this list to the adapter.
     * 7. Selects countries based on the initialSelectedCountries list provided.
     *
     * @param data The country data to be used for initialization.
     */
    fun resetData(data: List<IMICPinYin>) {
        // data must not be mData itself, because clearing mData here would also empty the input.
        mData.clear()
        letterEntities.clear()
        // Input is split by item type. Existing letter headers (type 2) are discarded and built
        // again below.
        var titleCountry: IMICPinYin? = data.firstOrNull { it.itemType == 0 }
        val popularCountries =
            data.filter { it.itemType == 1 }
        var allCountryTitle: IMICPinYin? =
            data.firstOrNull { it.itemType == 3 }
        val otherCountries =
            data.filter { it.itemType == 4 }
        // With no type 4 countries, the list stays empty and any popular countries are not shown
        // either.
        if (otherCountries.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        mData.addAll(otherCountries)
        if (countryLayout.useSideBar) {
            otherCountries.forEach {
                val pinyin = it.pinyin
                if (!TextUtils.isEmpty(pinyin)) {
                    // pinyin is known to be non-empty here, so the first char is taken. Any char
                    // outside a–z or A–Z goes to '#'; for example, "épée" goes there.
                    val firstLetter =
                        pinyin?.getOrNull(0) ?: defaultLetter
                    letterEntities.add(
                        MICLetterEntity(
                            if (isAlphabetic(firstLetter)) firstLetter.toString()
                            else defaultLetter.toString()
                        )
                    )
                }
            }
            mData.addAll(letterEntities)
            // Comparison uses lowercased pinyin, so a header whose pinyin is its letter, such as
            // "a", sorts before "albania" because a prefix sorts first. Each header then lands
            // directly above its countries.
            mData.sortWith { o1, o2 ->
                compareByPinyin(o1, o2)
            }
        }
        // Leading rows are collected separately and inserted at index 0, so they stay above the
        // sorted countries and are never sorted.
        val initialData = mutableListOf<IMICPinYin>()
        if (countryLayout.isShowPopularCountries && popularCountries.isNotEmpty()) {
            // A title row is created only when title text is configured. Otherwise the popular
            // countries are shown without a title.
            if (titleCountry == null && !countryLayout.popularTitleContent.isNullOrEmpty()) {
                titleCountry = MICPopularCountryTitleBean()
            }
            if (titleCountry == null) {
                initialData.addAll(popularCountries)
            } else {
                initialData.add(titleCountry)
                initialData.addAll(popularCountries)
            }
        }
        // The all-country title is added even when the popular block is hidden.
        if (allCountryTitle == null && !countryLayout.countryTipContent.isNullOrEmpty()) {
            allCountryTitle = MICAllCountryTitleBean()
        }
        if (allCountryTitle != null) {
            initialData.add(allCountryTitle)
        }
        mData.addAll(0, initialData)
        // Selection from the layout bean is applied on every reset, so earlier selections made by
        // clicks are replaced.
        selectCountries(
            countryLayout.initialSelectedCountries ?: emptyList<IMICPinYin>()
        )
    }

    fun selectCountries(country: List<IMICPinYin>) {
        clearSelection()
        // An item matches when both it and the requested entry are MICCountryBean and either their
        // pinyin or their value is equal.
        val selectedCountryItems = mData.filter { item ->
            country.any { selected ->
                item is MICCountryBean && selected is MICCountryBean &&
                        (item.pinyin == selected.pinyin || item.value == selected.value)
            }
        }
        selectedCountryItems.forEach { it.isSelected = true }
        notifyDataSetChanged()
    }

    fun applySelectLimit() {
        if (countryLayout.isSingleSelect) return
        // A null or non-positive limit means no limit, and no enable flags are changed.
        if ((countryLayout.multiSelectLimit ?: 0) > 0) {
            val selectedSize = getSelectedCountries().size
            if (selectedSize >= countryLayout.multiSelectLimit!!) {
                // For example, with a limit of 3 and 3 selected, every unselected item is
                // disabled. Dropping back to 2 selected enables them all again.
                data.filter { it.isSelected.not() }.forEach { it.isEnable = false }
            } else {
                data.filter { it.isSelected.not() }.forEach { it.isEnable = true }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Clears the selection state of all selectable countries in the adapter's data.
     */
    private fun clearSelection() {
        // Resets both popular and full-list entries, so no stale selection stays on either block.
        mData?.filter {
            (it is MICCountryBean && it.isSelected) || (it is MICPopularCountryBean && it.isSelected)
        }?.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * Synchronizes the selection state of items in the adapter's data based on matching pinyins.
     */
    private fun syncSelectionByPinyin(list: List<IMICPinYin>) {
        val allCountries =
            mData.filter { it.itemType == 1 || it.itemType == 4 }
        val matchingItems = allCountries.filter { item ->
            list.any { it.pinyin == item.pinyin }
        }
        matchingItems.forEach {
            // All matches take the state of the first entry in list. With an empty list nothing
            // matches, so nothing changes.
            it.isSelected = list.firstOrNull()?.isSelected ?: it.isSelected
        }
        notifyDataSetChanged()
    }

    private fun applyLayoutParams(
        view: View,
        layoutParams: MICLayoutParams?,
        padding: MICPadding?,
        margin: MICMargin?
    ) {
        val params = view.layoutParams
        if (padding != null) {
            // Relative padding maps left to start and right to end, so the padding mirrors in
            // right-to-left layouts.
            view.setPaddingRelative(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom
            )
        }
        // The view's existing layout params object is changed in place. A width or height that is
        // neither WRAP_CONTENT, MATCH_PARENT nor non-negative leaves the current value as it is.
        layoutParams?.let {
            if (it.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (it.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (it.width >= 0) {
                params.width = it.width
            }

            if (it.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (it.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else if (it.height >= 0) {
                params.height = it.height
            }
        }

        // Margins are applied only when the parent's params support margins; otherwise they are
        // ignored.
        if (margin != null && params is ViewGroup.MarginLayoutParams) {
            LayoutUtils.applyMargin(params, margin)
        }
    }

    private fun isAlphabetic(letter: Char?): Boolean {
        // Only ASCII letters count, so accented and non-Latin letters are treated as symbols for
        // grouping and sorting.
        return letter != null && (letter in 'a'..'z' || letter in 'A'..'Z')
    }


}
