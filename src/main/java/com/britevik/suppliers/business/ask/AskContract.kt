/*
 * Declares the contract between the ask screen and its helpers. AskHost exposes actions such as
 * switching question mode, click and photo-pick callbacks and forwarding activity results.
 * AskViews hands out the screen's activity, root view and input widgets.
 */
package com.britevik.suppliers.business.ask

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

interface AskContract {

    /**
     * The constants sit in a companion named KEYS, so callers can read them as
     * AskContract.QUESTION_EDIT or as AskContract.KEYS.QUESTION_EDIT.
     */
    companion object KEYS{
        const val QUESTION_EDIT = "question_edit"
        const val ANSWER_EDIT = "answer_edit"
    }
    /**
     * 提问页面对外提供的操作
     */
    interface AskHost {

        /** 切换提问模式 */
        fun setQuestionMode(isQuestion: Boolean)

        fun finishAsk()

        /** 获取点击回调 */
        fun getClickHandler(): (View) -> Unit

        /** 获取拍照/选图结果回调 */
        val photoPickHandler: PhotoPickHandler?

        /** 转发 onActivityResult 的结果 */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * 提问页面提供的视图引用
     */
    interface AskViews {

        val activity: Activity

        val rootView: View
        val questionInput: EditText
        val photoContainer: LinearLayout
        val answerInput: EditText
        val countText: TextView
        val publishView: TextView

        /** 显示成员列表 */
        fun showMembers(members: List<String>)

        fun resetForm()
    }

}
