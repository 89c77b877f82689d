/*
 * BaseAdapter for the product list: each row shows a product's name and its image, loaded with a
 * placeholder. The adapter keeps its own copy of the products, which setProducts replaces before
 * it refreshes the ListView.
 */
package com.britevik.suppliers.business.mail.product.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct;

import java.util.ArrayList;

public class MailProductListAdapter extends BaseAdapter {
	/**
	 * Initialized at construction and never reassigned. setProducts only clears it and refills it.
	 */
	private ArrayList<MessageDetailProduct> products = new ArrayList<>();
	private Context context;
	/**
	 * Scratch holder for the row being bound. getView overwrites it on each call, so it carries no
	 * state between rows.
	 */
	private ViewHolder2 viewHolder;

	public MailProductListAdapter(Context context) {
		this.context = context;
	}


	/**
	 * Clears the list and then copies the given entries, so later changes to the caller's list do
	 * not reach the adapter until this is called again. Null leaves the list empty, for example a
	 * getCount of 0.
	 */
	public void setProducts(ArrayList<MessageDetailProduct> list){
		products.clear();
		if (list != null) {
			products.addAll(list);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return products == null ? 0 : products.size() ;
	}

	@Override
	public Object getItem(int position) {
		return products == null ? null : products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view, or the recycled view carries no
		// holder tag. Otherwise the tagged ViewHolder2 is reused, which avoids repeating the
		// findViewById calls.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mail_product, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.product_image);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.product_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		viewHolder.titleView.setText(products.get(position).productName);
		// The placeholder drawable is shown until the image URL loads.
		ImageLoader2.loadImage(context, products.get(position).productImageUrl, viewHolder.imageView, ImageLoader2.optionsWithPlaceholder(R.drawable.product_image_placeholder));

		return convertView;
	}
	static class ViewHolder2{
		ImageView imageView;
		TextView titleView;
	}
}
