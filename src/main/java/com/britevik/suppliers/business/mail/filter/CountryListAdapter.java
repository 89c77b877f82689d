/*
 * Supplies the rows of a country list: each row shows a country's flag image, its countryNameCn
 * text and a check mark. The check mark is visible only on the row whose country equals the
 * current selection. The constructor stores the caller's list rather than a copy, so the caller
 * owns it. setSelectedCountry only stores the new value, so the host must refresh the list (for
 * example with notifyDataSetChanged) before the check marks move.
 */
package com.britevik.suppliers.business.mail.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.message.filter.MessageCountry;

import java.util.ArrayList;

class CountryListAdapter extends BaseAdapter {

    private ArrayList<MessageCountry> countries;
    private MessageCountry selectedCountry;

    public CountryListAdapter(ArrayList<MessageCountry> countries, MessageCountry selectedCountry) {
        this.countries = countries;
        this.selectedCountry = selectedCountry;
    }

    public void setSelectedCountry(MessageCountry selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public MessageCountry getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list is reordered or items
        // are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only when no recycled row is given. Recycled rows
        // reuse the ViewHolder2 stored in their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.H3, null);

            ViewHolder2 viewHolder2 = new ViewHolder2();

            viewHolder2.flagView = (FutureNationalFlagView) convertView.findViewById(R.id.id);
            viewHolder2.nameView = (TextView) convertView.findViewById(R.id.md);
            viewHolder2.checkView = (ImageView) convertView.findViewById(R.id.Z70);
            convertView.setTag(viewHolder2);
        }

        ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();

        MessageCountry item = getItem(position);

        ImageLoader2.loadImageUrlWithOptions(item.countryPicUrl, viewHolder2.flagView, ImageLoader2.optionsWithPlaceholder(R.drawable.Ei));
        viewHolder2.nameView.setText(item.countryNameCn);
        // Selection is decided by equals, so it depends on how MessageCountry defines equality. A
        // null selection hides every check mark.
        viewHolder2.checkView.setVisibility(item.equals(selectedCountry) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Holds the three child views of one row so that getView can rebind them without searching the
     * layout again.
     */
    class ViewHolder2 {
        public FutureNationalFlagView flagView;
        public TextView nameView;
        public ImageView checkView;
    }
}
