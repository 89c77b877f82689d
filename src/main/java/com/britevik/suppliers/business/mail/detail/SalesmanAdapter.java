/*
 * Supplies rows for a list of salesmen. Each row shows the name, a check icon when the salesman's
 * isAllocationed flag is "1", and an operator marker when their operatorId equals the one given at
 * construction. setAllocated marks one position as allocated and clears every other, and
 * getAllocatedSalesman returns the first salesman whose flag is "1", or null when none is.
 * setSalesmen swaps the whole list and refreshes the rows.
 */
package com.britevik.suppliers.business.mail.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.MessageSalesman;

import java.util.ArrayList;

public class SalesmanAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MessageSalesman> salesmen;
    /**
     * Reassigned on every getView call and used only within that call.
     */
    private ViewHolder2 holder;

    /**
     * An empty or null value means no row shows the operator marker.
     */
    private String operatorId;

    public SalesmanAdapter(ArrayList<MessageSalesman> salesmen, Context context, String operatorId) {
        this.salesmen = salesmen;
        this.context = context;
        this.operatorId = operatorId;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; other methods index salesmen directly.
        return salesmen == null ? 0 : salesmen.size();
    }

    @Override
    public MessageSalesman getItem(int i) {
        return salesmen.get(i);
    }

    /**
     * Expects a non-null list. If setAllocated was used, at most one flag is "1", so the first
     * match is the only one.
     */
    public MessageSalesman getAllocatedSalesman(){
        MessageSalesman messageSalesman = null;
        for(MessageSalesman salesman: salesmen){
            if ("1".equals(salesman.isAllocationed)) {
                messageSalesman = salesman;
                break;
            }
        }
        return messageSalesman;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with no parent, so layout parameters from the row's root are not applied;
            // the holder is then stored in the tag for reuse.
            view = LayoutInflater.from(context).inflate(R.layout.gd, null);
            holder = new ViewHolder2();
            holder.nameView = view.findViewById(R.id.fK);
            holder.operatorView = view.findViewById(R.id.eK);
            holder.checkIcon = view.findViewById(R.id.dK);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        if ("1".equals(salesmen.get(i).isAllocationed)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space, so names stay aligned across rows.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        if(!TextUtils.isEmpty(operatorId) && operatorId.equals(salesmen.get(i).operatorId)){
            holder.operatorView.setVisibility(View.VISIBLE);
        }else{
            holder.operatorView.setVisibility(View.INVISIBLE);
        }
        holder.nameView.setMaxWidth(DensityUtil.dp2px(100));
        holder.nameView.setText(salesmen.get(i).userName);

        return view;
    }

    public void setSalesmen(ArrayList<MessageSalesman> salesmen) {
        this.salesmen = salesmen;
        notifyDataSetChanged();
    }

    static class ViewHolder2 {
        TextView nameView;
        TextView operatorView;
        ImageView checkIcon;
    }

    /**
     * Rewrites every flag, so exactly one row ends up as "1" when position is in range. A position
     * that is out of range leaves every row at "0". For example, with three rows and position 1,
     * the flags become "0", "1", "0".
     */
    public void setAllocated(int position) {
        for (int h = 0; h < salesmen.size(); h++) {
            MessageSalesman customer = salesmen.get(h);
            if (h == position) {
                customer.isAllocationed = "1";
            } else {
                customer.isAllocationed = "0";
            }
        }
        notifyDataSetChanged();
    }


}
