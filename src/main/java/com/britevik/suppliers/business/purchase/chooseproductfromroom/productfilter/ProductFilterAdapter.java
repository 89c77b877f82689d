/*
 * Shows product filters as an expandable list. Each group row is one ProductFilter and its child
 * rows are the entries of that filter's getList(). The adapter never changes the selection itself.
 * It reads the selectedNames array, whose slot i holds the chosen child name for group i. The
 * presenter writes to that same array object and then calls notifyDataSetChanged, so each redraw
 * shows the current picks. A group row shows the filter name, the name picked in it, and a check
 * box that follows whether the group is expanded.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom.productfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.ProductFilteItem;
import com.britevik.suppliers.module.purchase.ProductFilter;

import java.util.List;

public class ProductFilterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ProductFilter> groups;
    /**
     * Indexed by group position. It must have at least one slot per group, because both row
     * methods read selectedNames[groupPosition] directly.
     */
    private String[] selectedNames;
    /**
     * These four fields are scratch state: they hold only the holder, group and child of the row
     * bound last, and each get...View call overwrites them.
     */
    private ViewHolder2 groupHolder;
    private ViewHolder2 childHolder;
    private ProductFilter currentGroup;
    private ProductFilteItem currentChild;

    public ProductFilterAdapter(Context context, List<ProductFilter> groups, String[] selectedNames) {
        this.context = context;
        this.groups = groups;
        this.selectedNames = selectedNames;
    }

    /**
     * Caches the views of one inflated row in its tag, so recycled rows skip findViewById. Child
     * rows never set valueText, so it stays null there.
     */
    static class ViewHolder2 {
        public TextView nameText;
        public TextView valueText;
        public CheckBox checkBox;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot tell rows apart by id and
        // rebinds them by position.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sd, null);
            groupHolder = new ViewHolder2();
            groupHolder.nameText = convertView.findViewById(R.id.Nz);
            groupHolder.checkBox = convertView.findViewById(R.id.Mz);
            groupHolder.valueText = convertView.findViewById(R.id.Oz);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder2) convertView.getTag();
        }
        // getGroup returns null only when groups is null. In that case the texts are left as the
        // recycled row had them.
        currentGroup = getGroup(groupPosition);
        if (currentGroup != null) {
            groupHolder.nameText.setText(currentGroup.getName());
            // Shows the name picked in this group. The slot is null until something is picked, or
            // after a reset or a second click on the same child clears it.
            groupHolder.valueText.setText(selectedNames[groupPosition]);
        }
        // The check box reflects expansion, not selection. It is set on every bind because
        // recycled rows keep their old state.
        groupHolder.checkBox.setChecked(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rd, null);
            childHolder = new ViewHolder2();
            childHolder.nameText = convertView.findViewById(R.id.Lz);
            childHolder.checkBox = convertView.findViewById(R.id.Kz);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHolder2) convertView.getTag();
        }
        currentGroup = getGroup(groupPosition);
        currentChild = getChild(groupPosition, childPosition);
        if (currentChild != null) {
            childHolder.nameText.setText(currentChild.getName());
            // Both branches are needed because a recycled row may still be checked from another
            // position. Example: selectedNames = {"A", null}. Child "A" of group 0 is checked and
            // its other children are not. No child of group 1 is checked, since equals(null) is
            // false.
            if (currentChild.getName().equals(selectedNames[groupPosition])) {
                childHolder.checkBox.setChecked(true);
            } else {
                childHolder.checkBox.setChecked(false);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when no groups were given. Otherwise the count is the size of that group's
        // child list.
        return groups != null ? groups.get(groupPosition).getList().size() : 0;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public ProductFilteItem getChild(int groupPosition, int childPosition) {
        // Returns null only when groups is null. Callers check for null before binding the row.
        return groups != null ? groups.get(groupPosition).getList().get(childPosition) : null;
    }

    @Override
    public ProductFilter getGroup(int groupPosition) {
        return groups != null ? groups.get(groupPosition) : null;
    }

}
