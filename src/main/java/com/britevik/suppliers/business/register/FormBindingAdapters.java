/*
 * Android data-binding adapters style form input fields from an error string and a focus flag.
 * They pick a field background, show and colour an error label, switch password masking and show a
 * view only while focused. isErrorMessage is the test the first two adapters share: an exact match
 * against three string resources. A string that matches counts as no error for the background, yet
 * the label gives it its own colour.
 */
package com.britevik.suppliers.business.register;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.britevik.suppliers.R;

import java.util.ArrayList;

public class FormBindingAdapters {

    /**
     * Both attributes must be bound in the layout for this adapter to run. Empty, null or listed
     * text gives the normal background, V3 when focused and W3 otherwise; any other text gives X3.
     */
    @BindingAdapter(value = {"editErr","focus"},requireAll = true)
    public static void setEditErrBackground(View view, String err, boolean isFocus){
        if(TextUtils.isEmpty(err) || isErrorMessage(view.getContext(),err)){
            if(isFocus){
                view.setBackgroundResource(R.drawable.V3);
            }else{
                view.setBackgroundResource(R.drawable.W3);
            }
        }else{
            view.setBackgroundResource(R.drawable.X3);
        }

    }

    @BindingAdapter("emptyErr")
    public static void setEmptyErrStyle(TextView textView, String err){
        if(TextUtils.isEmpty(err)){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
        }
        Context context = textView.getContext();
        // This runs even when the label is hidden, so the colour is already set when text appears.
        // Null text is not in the list and gets Z3.
        if(isErrorMessage(context,err)){
            textView.setTextColor(context.getResources().getColor(R.color.X2));
        }else{
            textView.setTextColor(context.getResources().getColor(R.color.Z3));
        }
    }

    @BindingAdapter("passwordVisible")
    public static void setPasswordVisible(EditText editText,boolean visible){
        if(visible){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // After the input type changes, a focused field that holds text gets its cursor placed
        // after the last character.
        if (editText.hasFocus() && editText.length() > 0) {
            editText.setSelection(editText.length());
        }
    }

    public static boolean isErrorMessage(Context context,String msg){
        // The list is rebuilt from resources on each call, so the match follows the current
        // resource configuration. The comparison is exact and case-sensitive.
        ArrayList<String> errorList = new ArrayList<>();
        errorList.add(context.getString(R.string.Uo));
        errorList.add(context.getString(R.string.IU));
        errorList.add(context.getString(R.string.uz));
        if(errorList.contains(msg)){
            return true;
        }else{
            return false;
        }
    }

    @BindingAdapter(value = {"visibleForStr","focus"},requireAll = true)
    public static void setVisibleForStr(View view, String strErr, boolean isFocus){
        if(!TextUtils.isEmpty(strErr) && isFocus){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

}
