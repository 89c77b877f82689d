package com.zennoza.captcha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** A view that keeps its own view models; they are cleared when the view leaves the window. */
open class ViewModelStoreOwnerView : View, ViewModelStoreOwner {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val viewModelStore: ViewModelStore = ViewModelStore()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModelStore.clear()
    }
}
