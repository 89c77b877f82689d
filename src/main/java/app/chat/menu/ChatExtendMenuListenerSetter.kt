/*
 * Lets whatever holds the chat extend menu take an item-click listener from outside.
 */
package app.chat.menu

import com.tm.support.mic.tmsupmicsdk.extendMenu.view.ChatExtendMenu

/**
 * ChatMenu 扩展元素监听器的接口类
 */
interface ChatExtendMenuListenerSetter {

    fun setChatExtendMenuItemClickListener(listener: ChatExtendMenu.MenuItemListener)
}
