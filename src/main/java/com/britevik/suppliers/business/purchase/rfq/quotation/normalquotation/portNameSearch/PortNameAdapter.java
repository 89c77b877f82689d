/*
 * Lists the departure ports found by a search, showing each name with the first case-insensitive
 * occurrence of the keyword drawn in a highlight colour. A divider appears under every row except
 * the last. setPorts is the only way to change the data, and it stores the keyword and the ports
 * together, so the highlight always matches the keyword of the latest result set.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.portNameSearch;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.DeparturePortContentPort;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索得到的启运地适配器。
 */
public class PortNameAdapter extends BaseAdapter {
    /**
     * Used for resources (the highlight colour) and to create the inflater.
     */
    private Activity activity;

    /**
     * Created once in the constructor and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * 启运地
     */
    private List<DeparturePortContentPort> ports;

    /**
     * Starts empty and is replaced together with the ports on each setPorts call.
     */
    private String keyword = "";

    static class ViewHolder2 {
        /**
         * 启运地
         */
        TextView portName;
        /**
         * 分割线
         */
        View divider;
    }

    public PortNameAdapter(Activity activity) {
        this.activity = activity;
        this.ports = new ArrayList<>();
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * 在TextView里显示启运地
     *
     * @param txtShow 显示的TextView
     * @param result  TextView显示的文字
     */
    private void bindPortName(TextView txtShow, String result, String keyword) {
        // Sets the highlighted spannable, not plain text, so the colour span reaches the TextView.
        txtShow.setText(highlightMatch(result, keyword));
    }

    /**
     * 将匹配的部分字体标成高亮颜色
     *
     * @param content 整个字符串
     * @return 标记后的字符串
     */
    private Spannable highlightMatch(String content, String keyword) {
        // Empty or null content yields an empty spannable and skips the keyword search.
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        // 大小写都进行匹配
        String contentLowerCase = content.toLowerCase();
        // Both strings are lowercased so matching ignores case, while the span is laid on the
        // original-case text. Example: content "Shanghai" and keyword "HAI" give index 5, so
        // characters 5 to 8 are coloured.
        String keywordLowerCase = keyword.toLowerCase();
        int color = activity.getResources().getColor(R.color.F0);
        SpannableString span = new SpannableString(content);
        int index = contentLowerCase.indexOf(keywordLowerCase, 0);
        // Only the first match is coloured. With no match the text is returned without a span.
        if (index > -1) {
            span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Replaces the whole list, copying elements rather than keeping the caller's list, then
     * redraws.
     */
    public void setPorts(List<DeparturePortContentPort> ports, String keyword) {
        this.keyword = keyword;
        this.ports.clear();
        this.ports.addAll(ports);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ports.size();
    }

    @Override
    public Object getItem(int position) {
        return ports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View retView;
        // Inflates and tags a holder only for a new row; a recycled view brings its holder in its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            retView = inflater.inflate(R.layout.jd, null);
            holder.portName = (TextView) retView.findViewById(R.id.Hz);
            holder.divider = retView.findViewById(R.id.Gz);
            retView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            retView = convertView;
        }
        bindPortName(holder.portName, ports.get(position).getPortName(), keyword);
        // 分割线
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return retView;
    }
}
