/*
 * Renders industry report rows with a picture, title, formatted update time and browse count from
 * a list the adapter owns. The first page of results goes through replaceReports and later pages
 * through appendReports. Neither of them refreshes the view, so the caller calls
 * notifyDataSetChanged afterwards.
 */
package com.britevik.suppliers.business.discovery.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.discovery.IndustryReport;
import com.britevik.suppliers.util.DensityUtil;

import java.util.ArrayList;

/**
 * 行业报告数据列表
 *
 */
public class ReportListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<IndustryReport> reports;



    public ReportListAdapter(Context context, ArrayList<IndustryReport> reports) {
        this.context = context;
        replaceReports(reports);
    }

    /**
     * Before any list exists this falls back to replaceReports, which creates it; otherwise the
     * new page is added after the rows already held.
     */
    public void appendReports(ArrayList<IndustryReport> reports) {
        if (this.reports == null) {
            replaceReports(reports);
        } else {
            this.reports.addAll(reports);
        }
    }




    @Override
    public IndustryReport getItem(int position) {
        return reports.get(position);
    }


    /**
     * The backing list is created once and afterwards cleared and refilled, so the adapter keeps
     * its own list of the references and later changes to the caller's list do not reach the rows
     * until the next replace or append.
     */
    public void replaceReports(ArrayList<IndustryReport> reports) {
        if (this.reports == null) {
            this.reports = new ArrayList<IndustryReport>();
        } else {
            this.reports.clear();
        }

        this.reports.addAll(reports);

    }


    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tg, null);
            //初始化ViewHolder
            ReportViewHolder holder = new ReportViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.bq);
            holder.title = (TextView) convertView.findViewById(R.id.Qf0);
            holder.updateTime = (TextView) convertView.findViewById(R.id.Af0);
            holder.browseCount = (TextView) convertView.findViewById(R.id.fd);
            convertView.setTag(holder);
        }
        // The holder set in the tag when the row was inflated is reused for every later bind of
        // that view.
        ReportViewHolder holder = (ReportViewHolder) convertView.getTag();
        IndustryReport report = getItem(position);
        holder.title.setText(report.reportTitle);
        holder.updateTime.setText(DensityUtil.formatTime(report.updateTime));
        // The browse count is formatted into a string resource with browseTimes as its argument,
        // and the picture shows a placeholder drawable while it loads.
        holder.browseCount.setText(context.getString(R.string.n7, report.browseTimes));
        ImageLoader2.loadImageWithOptions(context, report.picUrl, holder.picture,
                ImageLoader2.optionsWithPlaceholder(R.drawable.G6));
        return convertView;
    }

    class ReportViewHolder {
        ImageView picture;
        TextView title;
        TextView updateTime;
        TextView browseCount;
    }
}
