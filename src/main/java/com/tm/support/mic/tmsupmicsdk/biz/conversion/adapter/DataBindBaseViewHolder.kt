/*
 * A quick-adapter view holder that also binds its item view through data binding and exposes that
 * binding for convert to cast.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversion.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseViewHolder

class DataBindBaseViewHolder(view: View) : BaseViewHolder(view) {
    val binding : ViewDataBinding? = DataBindingUtil.bind(view)
}
