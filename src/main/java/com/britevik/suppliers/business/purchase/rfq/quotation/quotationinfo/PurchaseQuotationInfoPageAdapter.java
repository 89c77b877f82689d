/*
 * Feeds a view pager with up to three review fragments, one per quotation detail, and supplies
 * their tab titles. setDetails replaces the list, raises itemIdOffset and notifies the pager.
 * Because getItemPosition returns POSITION_NONE and getItemId adds the offset to the position,
 * FragmentPagerAdapter treats every page as new and builds fresh fragments instead of reattaching
 * the ones tagged with old ids.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.review.NormalQuotationReviewFragment;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;

import java.util.ArrayList;

public class PurchaseQuotationInfoPageAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<NormalQuotationDetail> quotationDetails;
    private long itemIdOffset = 0L;

    public PurchaseQuotationInfoPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        quotationDetails = new ArrayList<>();
    }

    private String getTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.s10);
                break;
            case 1:
                title = context.getString(R.string.u10);
                break;
            case 2:
                title = context.getString(R.string.t10);
                break;
            default:
                break;
        }
        // The last page gets the v10 title when its detail has an empty prodName. For example,
        // with two details and an empty name at index 1, page 1 shows v10. With more than three
        // details this never applies, since only positions 0 to 2 exist.
        if (position == quotationDetails.size() - 1 && TextUtils.isEmpty(quotationDetails.get(position).prodName)) {
            return context.getString(R.string.v10);
        }
        return title;
    }

    public void updateItemIdOffset(int offset) {
        // getCount already sees the new list here. With offset 0, three details and argument 1,
        // the offset becomes 4, so page ids move from 0..2 to 4..6.
        itemIdOffset += getCount() + offset;
    }

    public void setDetails(ArrayList<NormalQuotationDetail> details) {
        this.quotationDetails.clear();
        this.quotationDetails.addAll(details);
        updateItemIdOffset(1);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (quotationDetails == null) {
            return 0;
        } else {
            // Details past the third get no page.
            if (quotationDetails.size()>3) {
                return 3;
            }
            return quotationDetails.size();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return NormalQuotationReviewFragment.newInstance(quotationDetails.get(position));
    }

    @Override
    public long getItemId(int position) {
        // give an ID different from position when position has been changed
        return itemIdOffset + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

}
