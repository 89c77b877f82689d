/*
 * Abstract base for editable text views driven by a bean of settings. At construction it creates
 * the default bean, lets the subclass fill it from XML attributes, then applies it to the view.
 */
package com.britevik.widget.editview.view

import android.content.Context
import android.text.method.KeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.britevik.widget.common.base.CustomView
import com.britevik.widget.editview.bean.EditViewBean

abstract class MICBaseEditView<T : EditViewBean> @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatEditText(context, attrs, defStyle), CustomView<T> {

    protected var mHasFocus = false

    protected var isFirstLoad = true

    protected var mCustomEditViewBean = getInitialCustomViewBean()

    /**
     * Captured before any subclass clears keyListener, so focus and touch handlers can restore
     * editing later.
     */
    protected val mInitialKeyListener: KeyListener? = keyListener

    init {
        initAttrs(attrs)
        applyCustomViewBean(getCustomViewBean())
    }
}
