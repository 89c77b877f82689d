/*
 * Binds each AB test config to a row showing its code, its page and a single-choice list of
 * versions "a" to "d". When a version is picked, it is written back into the row's item, the item
 * is serialized to JSON with Moshi, and the JSON is passed to DevToolsManager. The title view is
 * shared by every row. Each bind sets its visibility from the local-data flag, and any pick makes
 * it visible.
 */
package com.britevik.devtools.abconfig

import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.R
import com.britevik.devtools.model.ABTestConfig
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.checkview.model.FutureCheckViewGroupItemBean
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter
import com.britevik.future.checkview.view.checkview.FutureCheckListView

class AbConfigAdapter(
        var datas: List<ABTestConfig>,
        var title: View
) : BaseQuickAdapter<ABTestConfig, BaseViewHolder>(R.layout.item_ab_config, datas) {

    override fun convert(helper: BaseViewHolder, item: ABTestConfig) {
        // Every row bind writes to the same title view, so the last bound row decides its
        // visibility until something else changes it.
        title.visibility = if (DevToolsManager.getAbDataUseLocal() == true) View.VISIBLE else View.GONE
        helper.setText(R.id.tv_ab_code, "AB实验code：${item.abtestCode}")
                .setText(R.id.tv_ab_page, "AB实验页面：${item.appPage}")
        // The check list is set up again on every bind, because recycled rows may hold another
        // item's options and listener.
        helper.getView<FutureCheckListView>(R.id.ab_check_list)?.apply {
            setContentOrientation(0)
            setIsMultiChoose(false)
            setItemLayoutId(R.layout.item_ab_check)
            setDrawableGravity(Gravity.END)
            // Selected and normal text use the same color, so the choice shows only through the
            // circle drawable.
            customViewBean.apply {
                selectBean.itemSelectedTextColor = context.resources.getColor(R.color.colorRef205)
                selectBean.itemNormalTextColor = context.resources.getColor(R.color.colorRef205)
            }.run(this::applyBean)
            setData(listOf<FutureCheckViewGroupItemBean>(
                    FutureCheckViewGroupItemBean().apply {
                        content = "a"
                        // The match ignores case, so a version of "A" selects option "a". If the
                        // version matches none of the four options, no option starts out selected.
                        selected = item.readableVersion.equals(content, true)
                    },
                    FutureCheckViewGroupItemBean().apply {
                        content = "b"
                        selected = item.readableVersion.equals(content, true)
                    },
                    FutureCheckViewGroupItemBean().apply {
                        content = "c"
                        selected = item.readableVersion.equals(content, true)
                    },
                    FutureCheckViewGroupItemBean().apply {
                        content = "d"
                        selected = item.readableVersion.equals(content, true)
                    }
            ), object : FutureBaseChooseAdapter.CheckedChangeListener {
                override fun onCheckedChanged(isChecked: Boolean, adapter: FutureBaseChooseAdapter<*, *>, position: Int) {
                    // The cast holds because setData was given FutureCheckViewGroupItemBean
                    // entries.
                    val bean = (adapter.data[position] as FutureCheckViewGroupItemBean)
                    // This changes the list's own item in place, so a rebind of this row shows the
                    // new version without reloading the data.
                    item.readableVersion = bean.content
                    // If Moshi returns null, an empty string is dispatched instead of skipping the
                    // call.
                    DevToolsManager.dispatchConfigJson(FMFHttpClientConvertHelper.toJsonWithMoshi(ABTestConfig::class.java, item)
                            ?: "")
                    // The title is shown at once rather than waiting for the next bind to read the
                    // local-data flag.
                    title.visibility = View.VISIBLE
                }
            }, FutureCheckDrawableType.SINGLE_CHECK_CIRCLE)
        }
    }

}
