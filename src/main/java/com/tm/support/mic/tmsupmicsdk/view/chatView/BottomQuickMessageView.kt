/*
 * Bottom bar that inflates its own layout and wires its add button to open the quick message
 * list's edit dialog.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.tm.support.mic.tmsupmicsdk.R

/**
 * 底部快捷消息栏，含添加快捷消息按钮
 */
class BottomQuickMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * These lazy lookups first run after the inflate in init, so they find the inflated children.
     */
    private val btnAddQuickMessage by lazy { findViewById<View?>(R.id.Wm) }
    private val quickMessageListView by lazy { findViewById<QuickMessageRecyclerView>(R.id.Vm) }


    /**
     * The empty click listener set at the end makes the bar clickable, so taps on it are consumed
     * instead of reaching views underneath.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.L5, this, true)

        btnAddQuickMessage?.setOnClickListener {
            quickMessageListView?.showEditDialog()
        }

        // 消费点击事件
        setOnClickListener {

        }


    }
}
