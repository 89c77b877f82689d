/*
 * Supplies one fragment page per status group, in the list's order, titled by that group's status
 * code. The list is the one the presenter keeps as pageGroups. A null list gives zero pages, and
 * an unknown or unparsable status gives an empty title.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationmanagement.purchasequotation.PurchaseQuotationFragment;
import com.britevik.suppliers.module.purchase.QuotationDetailListWithStatus;

import java.util.List;

/**
 * 管理所有报价的分页适配器
 */
public class PurchaseQuotationPageAdapter extends FragmentPagerAdapter{

    private List<QuotationDetailListWithStatus> statusGroups;/**< 按状态分组的报价 */
    /**
     * Used only to resolve title strings.
     */
    private Context context;

    public PurchaseQuotationPageAdapter(Context context, FragmentManager fm,List<QuotationDetailListWithStatus> groups) {
        super(fm);
        this.context = context;
        this.statusGroups = groups;

    }

    /**
     * 得到页面标题
     * @param status 报价状态
     */
    private String getStatusTitle(String status){

        String pageTitle;

        // A null or non-numeric status makes parseInt throw, which is caught and leaves 0. 0 then
        // falls to the default, so "abc" gets an empty title.
        int quotationStatus = 0;
        try {
            quotationStatus = Integer.parseInt(status);
        } catch (Exception e) {

        }
        switch (quotationStatus){
            case 1:
                pageTitle =  context.getString(R.string.P10);
                break;
            case 2:
                pageTitle = context.getString(R.string.O10);
                break;
            case 3:
                pageTitle = context.getString(R.string.Q10);
                break;
            case 4:
                pageTitle = context.getString(R.string.M10);
                break;
            case 5:
                pageTitle = context.getString(R.string.N10);
                break;
            case -1:
                pageTitle = context.getString(R.string.R10);
                break;
            default:
                pageTitle = "";
                break;
        }

        return pageTitle;
    }

    /**
     * @return 分组数
     */
    @Override
    public int getCount() {
        return statusGroups != null ? statusGroups.size() : 0;
    }

    /**
     * @param position 位置
     * @return 该状态分组的报价页面
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when no fragment exists yet for the position. The
        // page receives the group's status and its quotations.
        return PurchaseQuotationFragment.newInstance(statusGroups.get(position).quotationStatus, statusGroups.get(position).quotations);
    }

    /**
     * 得到页面标题
     * @param position 位置
     * @return {@link #getStatusTitle(String)}
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Through setupWithViewPager this becomes the tab text that initTabs copies into each
        // custom view.
        return getStatusTitle(statusGroups.get(position).quotationStatus);
    }
}
