/*
 * Menu item view with a label and an arrow whose arrow, background and text color follow its
 * selected state. The public resource fields are read only inside setSelected, so changes to them
 * appear on the next setSelected call. A background field of -1 falls back to a fixed color, and
 * an unset unselected arrow hides the arrow.
 */
package com.britevik.suppliers.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.britevik.suppliers.components.R

class SpecialMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the state returned by isSelected; setSelected stores it here without calling the View
     * implementation.
     */
    private var selected = false
    val mContentTv: TextView
    // -1 means no resource is set
    var mUnSelectedArrowResId = -1
    var mUnSelectedBgResId = -1
    var mSelectedBgResId = -1
    var mSelectedArrowResId = R.drawable.q3
    var mSelectedTextColorId = R.color.R6
    var mUnSelectedTextColorId = R.color.f7
    private val arrowView: ImageView

    init {
        // Default wrap-content params, used when a parent adds this view without params of its
        // own.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.e4, this)
        mContentTv = findViewById(R.id.G9)
        arrowView = findViewById(R.id.nd)
        // Runs after the fields above are initialized, so the defaults apply: arrow hidden,
        // background R.color.c8 and text R.color.f7.
        setSelected(false)
    }

    override fun isSelected(): Boolean {
        return selected
    }

    override fun setSelected(isSelected: Boolean) {
        this.selected = isSelected
        if (isSelected) {
            arrowView.setImageResource(mSelectedArrowResId)
            arrowView.visibility = VISIBLE
            // Ids are checked with > -1, so only non-negative ids are used.
            if (mSelectedBgResId > -1) {
                setBackgroundResource(mSelectedBgResId)
            } else {
                setBackgroundColor(ContextCompat.getColor(context, R.color.Y2))
            }
            // A text color field of -1 leaves the current color untouched.
            if (mSelectedTextColorId > -1) {
                mContentTv.setTextColor(ContextCompat.getColor(context, mSelectedTextColorId))
            }
        } else {
            if (mUnSelectedArrowResId > -1) {
                arrowView.setImageResource(mUnSelectedArrowResId)
                arrowView.visibility = VISIBLE
            } else {
                arrowView.visibility = GONE
            }
            if (mUnSelectedBgResId > -1) {
                setBackgroundResource(mUnSelectedBgResId)
            } else {
                setBackgroundColor(ContextCompat.getColor(context, R.color.c8))
            }
            if (mUnSelectedTextColorId > -1) {
                mContentTv.setTextColor(ContextCompat.getColor(context, mUnSelectedTextColorId))
            }
        }
    }

    fun setText(name: String?) {
        mContentTv.text = name
    }
}
