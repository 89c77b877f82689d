/*
 * Supplies the quotation list to an AdapterView and a shared subject binder for the row adapters
 * that extend it. The caller's list is kept by reference. addItems and replaceItems change that
 * list in place and do not call notifyDataSetChanged, so the caller must do so. getCount and
 * getItem tolerate a null list, but the two mutators need a non-null one.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.QuotationDetail;
import com.britevik.suppliers.widget_common.util.WidgetUtils;

import java.util.List;

public class BaseQuotationAdapter extends BaseAdapter {
    protected List<QuotationDetail> items;
    protected Activity activity;
    /**
     * Row being bound. Each subclass getView sets it through getItem before calling bindSubject,
     * which reads it.
     */
    protected QuotationDetail current;

    public BaseQuotationAdapter(Activity context,List<QuotationDetail> items) {
        this.activity = context;
        this.items = items;
    }

    public void addItems(List<QuotationDetail> items) {
        this.items.addAll(items);
    }

    public void replaceItems(List<QuotationDetail> items){
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public QuotationDetail getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    void bindSubject(TextView textView) {
        if (current.hasSelectTag()) {
            textView.setText(WidgetUtils.createViewTextSpan(activity,R.layout.Ag,current.rfqSubject));
        } else {
            textView.setText(current.rfqSubject);
        }
    }
}
