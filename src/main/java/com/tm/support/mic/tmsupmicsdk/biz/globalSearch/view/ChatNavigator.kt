/*
 * Opens the chat screen for a user through an intent that carries the user id, a chat type of 0
 * and, when a valid locate target is given, that target plus a flag. A null context or a null or
 * empty user id makes the call do nothing.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchLocateArgs
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ChatNavigator {
    private const val FLAG = "flag"

    @JvmStatic
    @JvmOverloads
    fun openChatAt(
        context: Context?,
        userId: String?,
        locate: GlobalSearchLocateArgs? = null
    ) {
        if (context == null || userId.isNullOrEmpty()) {
            return
        }
        val bundle =
            Bundle().apply {
                putString("chat_id_key", userId)
                putInt("chat_type_key", 0)
                // A null or invalid locate leaves out both the target and the flag, so the chat
                // opens without a locate target.
                if (locate?.isValid() == true) {
                    putSerializable("global_search_locate", locate)
                    putString(FLAG, "isFromGlobalSearchActivity")
                }
            }
        val intent = Intent(context, ChatListActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }
}
