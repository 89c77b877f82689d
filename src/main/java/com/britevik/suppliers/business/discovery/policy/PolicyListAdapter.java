/*
 * List adapter for policy rows that keeps its own list: setPolicies clears and refills it, and
 * addPolicies appends to it. Each row shows the title, the category name with a background chosen
 * by category id, and the formatted update time.
 */
package com.britevik.suppliers.business.discovery.policy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.discovery.Policy;
import com.britevik.suppliers.util.DensityUtil;

import java.util.ArrayList;

public class PolicyListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and created on the first setPolicies; callers' lists are copied in with
     * addAll, so later changes to them do not show here.
     */
    private ArrayList<Policy> policies;
    private final Context context;

    public PolicyListAdapter(Context context, ArrayList<Policy> policies) {
        this.context = context;
        // A null list throws here, because setPolicies calls addAll on it.
        this.setPolicies(policies);
    }

    public void addPolicies(ArrayList<Policy> policies) {
        // The list already exists after construction; this branch only covers the case where it is
        // still missing.
        if (this.policies == null) {
            this.setPolicies(policies);
        } else {
            this.policies.addAll(policies);
        }
    }

    @Override
    public Policy getItem(int position) {
        return policies.get(position);
    }

    public void setPolicies(ArrayList<Policy> policies) {
        if (this.policies == null) {
            this.policies = new ArrayList<>();
        } else {
            this.policies.clear();
        }
        this.policies.addAll(policies);
    }

    @Override
    public int getCount() {
        return policies.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated and its three text views are cached in a holder tag only when no
        // recycled row is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.Ef, null);
            ViewHolder2 holder = new ViewHolder2();
            holder.titleView = (TextView) convertView.findViewById(R.id.Qf0);
            holder.catView = (TextView) convertView.findViewById(R.id.fd);
            holder.dateView = (TextView) convertView.findViewById(R.id.Af0);
            convertView.setTag(holder);
        }

        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        Policy policy = getItem(position);
        holder.titleView.setText(policy.policyTitle);
        holder.catView.setText(policy.catName);
        // Category id "119" gets its own background; every other id, including null, gets the
        // default background.
        if ("119".equals(policy.catId)) {
            holder.catView.setBackgroundResource(R.drawable.C6);
        } else {
            holder.catView.setBackgroundResource(R.drawable.G4);
        }
        holder.dateView.setText(DensityUtil.formatDate(policy.updateTime));

        return convertView;
    }

    class ViewHolder2 {
        TextView titleView;
        TextView catView;
        TextView dateView;
    }
}
