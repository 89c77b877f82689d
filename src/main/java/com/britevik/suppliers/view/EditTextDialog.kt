/*
 * Shows a dialog for editing a text value: it inflates a layout with a title and an edit field
 * prefilled with the old value, optionally caps its length, and wraps it in a CommonDialog. On
 * confirm, the trimmed text and the dialog go to the caller's callback. The two shorter entry
 * points forward to showEditDialogWithCancel. Each validate helper is a separate check a confirm
 * callback can use: it shows a toast and returns false when the value is rejected.
 */
package com.britevik.suppliers.view

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.util.ValidateUtils
import com.britevik.widget.dialog.BaseDialog
import com.britevik.widget.dialog.CommonDialog

object EditTextDialog {

    /**
     *  显示编辑Dialog
     *
     *  @param context 上下文
     *  @param tittle 标题
     *  @param oldValue 原来值
     *  @param maxLength 最大输入长度
     */
    @JvmStatic
    fun showEditDialog(context: Context, tittle: String, oldValue: String, maxLength: Int, confirmAction: (String, BaseDialog) -> Unit) {
        // No cancel callback is passed, so cancelAction stays null and setCancelVisible receives
        // false.
        showEditDialogWithCancel(context, tittle, oldValue, maxLength, confirmAction)
    }

    /**
     *  显示编辑Dialog，可选取消操作回调
     *
     *  @param context 上下文
     *  @param tittle 标题
     *  @param oldValue 原来值
     *  @param maxLength 最大输入长度，0 表示不限制
     *  @param confirmAction 确认回调
     *  @param cancelAction 取消回调，可选
     */
    @JvmStatic
    @JvmOverloads
    fun showEditDialogWithCancel(
        context: Context,
        tittle: String,
        oldValue: String,
        maxLength: Int = 0,
        confirmAction: (String, BaseDialog) -> Unit,
        cancelAction: (() -> Unit)? = null
    ) {
        // Inflated with a null parent, so the root has no layout params until they are set after
        // the dialog is built.
        val view = LayoutInflater.from(context).inflate(R.layout.b5, null)

        val title = view.findViewById<TextView>(R.id.Hy0)
        val edt = view.findViewById<EditText>(R.id.rb)

        title.text = tittle
        edt.setText(oldValue)
        // Puts the cursor after the prefilled text, for example after the fifth character for
        // "Hello".
        edt.setSelection(oldValue.length)

        // Zero or a negative value leaves the length unlimited; a value of 20 blocks typing past
        // 20 characters. Assigning filters replaces any filters the layout set.
        if (maxLength > 0) {
            edt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }

        // 声明 dialog 变量，用于在回调中引用
        var dialog: BaseDialog? = null

        // The variable is declared first because the positive listener closure reads it; by the
        // time a click runs that listener the assignment has finished, so the !! holds.
        dialog = CommonDialog(context)
            .setTitleColor(ContextCompat.getColor(context, R.color.H0))
            .setPositiveText(R.string.Z40)
            .setNegativeText(R.string.Ag)
            .setCancelVisible(cancelAction != null)
            .setNegativeListener { cancelAction?.invoke() }
            .setPositiveListener {
                // The field is read at click time, so the result is what the user typed, not
                // oldValue.
                confirmEdit(confirmAction, edt, dialog!!)
            }
            .apply {
                // The back key and touches outside cannot dismiss the dialog, so the user leaves
                // it through its buttons.
                setCancelable(false)
                setCustomView(view)
            }

        // The view was inflated with no parent, so it has no layout params of its own; these give
        // it the full width when the dialog adds it.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.showDialog()
    }

    @JvmStatic
    fun showEditDialogUnlimited(
        context: Context, tittle: String, oldValue: String,
        confirmAction: (String, BaseDialog) -> Unit
    ) {
        // Same as showEditDialog, with no length cap and no cancel callback.
        showEditDialogWithCancel(context, tittle, oldValue, maxLength = 0, confirmAction)
    }

    private fun confirmEdit(
        confirmAction: (String, BaseDialog) -> Unit,
        edt: EditText, dialog: BaseDialog
    ) {
        // Leading and trailing whitespace is dropped before the callback, so "  Acme  " becomes
        // "Acme" and an all-space entry arrives as an empty string.
        val str = edt.text.trim().toString()
        confirmAction.invoke(str, dialog)
    }

    fun validateName(context: Context, value: String): Boolean {
        if (!ValidateUtils.isValidFormat(value)) {
            ToastUtils.showShortRes(context, R.string.Fo)
            return false
        }
        return true
    }

    fun validateRequiredField(context: Context, value: String): Boolean {
        return when {
            // The blank check runs first, so empty input gets its own message instead of the
            // format message.
            value.isBlank() -> {
                ToastUtils.showShortRes(context, R.string.Go)
                false
            }
            !ValidateUtils.isValidFormat(value) -> {
                ToastUtils.showShortRes(context, R.string.Ho)
                false
            }
            else -> true
        }
    }

    /**
     * Same check as validateName, with a different message resource.
     */
    fun validateFormat(context: Context, value: String): Boolean {
        if (!ValidateUtils.isValidFormat(value)) {
            ToastUtils.showShortRes(context, R.string.Io)
            return false
        }
        return true
    }
}
