/*
 * A ListView adapter for search results, where each row shows an icon, a name and a company name.
 * Every case-insensitive occurrence of the current keyword in the name and company is coloured.
 * updateData swaps both the list and the keyword and notifies the list. setResults swaps only the
 * list and does not notify. Rows keep their child views in a ViewHolder2 stored as the view tag.
 */
package com.tm.support.mic.tmsupmicsdk.biz.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfo;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;

import commonutil.StringUtils2;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<SearchResultInfo> results;

    /**
     * Empty by default, so highlight returns plain text until updateData supplies a keyword.
     */
    private String keyword = "";

    public List<SearchResultInfo> getResults() {
        return results;
    }

    public List<SearchResultInfo> getResultItems() {
        return results;
    }

    public void updateData(List<SearchResultInfo> results, String keyword) {
        this.results = results;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifyDataSetChanged, so the ListView redraws only when something
     * else triggers it.
     */
    public void setResults(List<SearchResultInfo> results) {
        this.results = results;

    }

    public SearchResultAdapter(Context context, List<SearchResultInfo> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.C6, parent, false);
            holder = new ViewHolder2();
            holder.nameView = (TextView) convertView.findViewById(R.id.uc);
            holder.icon = (ImageView) convertView.findViewById(R.id.qc);
            holder.companyView = (TextView) convertView.findViewById(R.id.mc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        SearchResultInfo result = results.get(position);
        // An invalid result blanks the icon and both texts, so a recycled row does not keep the
        // previous result's data.
        if (StringUtils2.isValid(result)) {
            ChatImageLoader.displayImage(context, result.getIconUrl(), holder.icon);
            holder.nameView.setText(highlight(result.getName()));
            holder.companyView.setText(highlight(result.getCompanyName()));
        } else {
            holder.icon.setImageDrawable(null);
            holder.nameView.setText("");
            holder.companyView.setText("");
        }
        return convertView;
    }

    /**
     * Matches on lowercased copies of the text and keyword, but puts the spans on the original
     * text so its casing is kept. For example, keyword "a" with text "Abc" finds index 0 and
     * colours characters 0 to 1. Then start becomes 1, no further match exists, and the loop ends.
     */
    private Spannable highlight(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        String lowerText = text.toLowerCase();
        int index;
        String keyword = this.keyword.toLowerCase();
        int start = 0;
        Spannable result = new SpannableString(text);
        // 空关键字无可高亮内容
        if (keyword.isEmpty()) {
            return result;
        }
        // start grows by the keyword length on every pass, so the loop runs at most text length
        // divided by keyword length times.
        while (start < lowerText.length()) {
            index = lowerText.indexOf(keyword, start);
            if (index < 0) {
                break;
            }
            // A new span is created for each match, because setting one span object again would
            // move it rather than add another.
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.Hh));
            result.setSpan(span, index, index + this.keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start += keyword.length();
        }
        return result;
    }

    /**
     * Caches a row's three child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder2 {
        TextView nameView;
        ImageView icon;
        TextView companyView;
    }
}
