/*
 * Splits service items into pages of eight after dropping duplicates in first-seen order. addItem
 * and removeItem flatten the pages held in mData, edit that flat list and regroup it through
 * setServiceItems. Only that rebuild pads pages with empty cells; the constructor groups without
 * padding.
 */
package com.britevik.suppliers.business.service.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.common.collect.Lists
import com.britevik.suppliers.R
import com.britevik.suppliers.module.service.BaseMyServiceItemData
import com.britevik.suppliers.module.service.MyServiceEmptyData
import com.britevik.suppliers.module.service.MyServiceItemParentData

/**
 * Base adapter for displaying a list of
 * [MyServiceItemParentData] by grouping all the
 * derived class of [BaseMyServiceItemData] into
 * [MyServiceItemParentData] instances.
 *
 */
abstract class BaseMyServiceItemParentAdapter(datas: ArrayList<BaseMyServiceItemData>) :
    BaseQuickAdapter<MyServiceItemParentData, BaseViewHolder>(
        R.layout.b9,
        Lists.partition(LinkedHashSet(datas).toList(), 8)
            .map { group -> MyServiceItemParentData(ArrayList(group)) }
    ) {

    open fun addItem(item: BaseMyServiceItemData) {
        val tmpList: ArrayList<BaseMyServiceItemData> = ArrayList()
        mData.forEach {
            tmpList.addAll(it.itemGroup)
        }
        // item type 2 marks a placeholder cell
        tmpList.removeAll { it == item || it.itemType == 2 }
        // Any equal copy is removed before this append, so adding an item that is already present
        // moves it to the last position.
        tmpList.add(item)
        this.setServiceItems(tmpList)
    }

    open fun removeItem(item: BaseMyServiceItemData?) {
        val tmpList: ArrayList<BaseMyServiceItemData> = ArrayList()
        mData.forEach {
            tmpList.addAll(it.itemGroup)
        }
        // item type 2 marks a placeholder cell
        tmpList.removeAll { it == item || it.itemType == 2 }
        // A null item matches no entry, so the call then only strips the type-2 cells and regroups
        // the rest.
        this.setServiceItems(tmpList)
    }

    open fun setServiceItems(serviceItemDatas: List<BaseMyServiceItemData>) {
        setNewData(buildParentGroups(serviceItemDatas))
    }

    private fun buildParentGroups(itemDatas: List<BaseMyServiceItemData>): List<MyServiceItemParentData> {
        // Each page is copied into its own ArrayList because Lists.partition returns views of one
        // list, and the padding below adds to these lists.
        val parentDatas = ArrayList(
            Lists.partition(LinkedHashSet(itemDatas).toList(), 8)
                .map { group -> MyServiceItemParentData(ArrayList(group)) })

        // An empty list has no first page and returns unpadded, as does a first page under eight
        // cells; for example, 5 items yield one page of 5.
        if (parentDatas.getOrNull(0)?.itemGroup?.size != 8) {
            return parentDatas
        }

        // When the first page is full, pad partially filled pages with empty cells
        parentDatas.forEach {
            val itemCount = it.itemGroup.size
            // Example: 11 items give pages of 8 and 3, and the second page gets 5 empty cells to
            // reach 8.
            if (1 <= itemCount && itemCount < 8) {
                while (it.itemGroup.size < 8) {
                    it.itemGroup.add(MyServiceEmptyData())
                }
            }
        }

        return parentDatas
    }
}
