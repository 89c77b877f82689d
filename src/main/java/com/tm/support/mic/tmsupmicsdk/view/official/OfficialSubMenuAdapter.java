/*
 * Backs the sub-menu popup list, where each row shows one sub-menu's name. A recycled row keeps a
 * holder in its tag, so its TextView is looked up only once.
 */
package com.tm.support.mic.tmsupmicsdk.view.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;

import greendao.gen.OfficialAccountSubMenu;

import java.util.List;

public class OfficialSubMenuAdapter extends BaseAdapter {
    private Context context;
    private List<OfficialAccountSubMenu> subMenus;

    public OfficialSubMenuAdapter(Context context, List<OfficialAccountSubMenu> subMenus) {
        this.context = context;
        this.subMenus = subMenus;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return subMenus == null ? 0 : subMenus.size();
    }


    public List<OfficialAccountSubMenu> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<OfficialAccountSubMenu> subMenus) {
        this.subMenus = subMenus;
    }

    @Override
    public Object getItem(int i) {
        return subMenus.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row's first use inflates it and stores a holder in its tag. Recycled rows read the
        // holder back instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.M7, null);
            viewHolder.nameText = convertView.findViewById(R.id.nu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfficialSubMenuAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(subMenus.get(i).getMenuName());
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
