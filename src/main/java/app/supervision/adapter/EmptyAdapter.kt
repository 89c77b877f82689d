package app.supervision.adapter

import android.view.ViewGroup

import com.britevik.suppliers.R
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.c_2

class EmptyAdapter : c_2<String>() {  // 默认类型自定义

    override fun l(item: String?): Int = 3

    override fun p(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder.create(parent, R.layout.kb)
        return holder
    }

    /**
     * Nothing to bind; the inflated layout is shown as it is.
     */
    override fun n(holder: ViewHolder, item: String) {

    }
}
