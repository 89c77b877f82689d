/*
 * Loads the quotation passed in the fragment's arguments, fills in display names for its price
 * packing and minimum-order units, and hands it to the view; it also starts the edit and
 * image-browser screens. start() must run first, because it caches the host activity and the
 * detail that edit, openImage and refresh use. The detail object is shared with the view and
 * changed in place.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.manager.PurchaseUnitsCache;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;

public class ReviewPresenterImpl implements ReviewPresenter {
    private ReviewView view;
    private Activity activity;
    private Fragment fragment;
    private NormalQuotationDetail detail;
    private final String flagYes = "1";
    private final String flagOn = "1";

    /**
     * The view also serves as the Fragment whose activity and arguments are read later, so only a
     * Fragment implementation of ReviewView can be passed.
     */
    public ReviewPresenterImpl(ReviewView view) {
        this.view = view;
        fragment = (Fragment) view;
    }

    @Override
    public void edit() {
        // Opens PurchaseActivity with the re-edit selector, the same detail and isAdd true; the
        // result comes back to the host activity under request code 1.
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "quotationnormalreedit");
        intent.putExtra("value", detail);
        intent.putExtra("isAdd", true);
        activity.startActivityForResult(intent, 1);
    }
    
    @Override
    public void start() {
        activity = fragment.getActivity();
        readArguments(fragment.getArguments());
        refresh();
    }

    /**
     * Finds display names for the quotation's packing and minimum-order codes by index in parallel
     * arrays. If the cache lacks any of its key arrays, resource arrays are used instead. In both
     * loops the matching index picks the name from pricePacketingCn, so a minimum-order code equal
     * to minOrderMatchValues[2] yields pricePacketingCn[2]. A code with no match falls back to the
     * raw code.
     */
    private void applyUnitTranslations(NormalQuotationDetail quotation) {
        String[] pricePacketingCn = PurchaseUnitsCache.getInstance().getPriceUnitCnKeys();
        String[] pricePacket = PurchaseUnitsCache.getInstance().getPriceUnitSinKeys();
        String[] minOrderType = PurchaseUnitsCache.getInstance().getPriceUnitPlusKeys();
        String[] pricePacketingCnValues = PurchaseUnitsCache.getInstance().getPriceUnitCnValues();

        // 翻译 选择多语言
        String[] pricePacketingSinValues = PurchaseUnitsCache.getInstance().getPriceUnitSinValues();
        String[] minOrderTypeValues = PurchaseUnitsCache.getInstance().getPriceUnitPlusValues();
        String[] packingMatchValues;
        String[] minOrderMatchValues;

        if (pricePacketingCn.length == 0 || pricePacket.length == 0 || minOrderType.length == 0) {
            pricePacketingCn = activity.getResources().getStringArray(R.array.w);
            packingMatchValues = activity.getResources().getStringArray(R.array.v);
            minOrderMatchValues = activity.getResources().getStringArray(R.array.j);
        } else {
            packingMatchValues = PurchaseUnitsCache.getInstance().translate(pricePacketingCnValues, pricePacket, pricePacketingSinValues);
            minOrderMatchValues = PurchaseUnitsCache.getInstance().translate(pricePacketingCnValues, minOrderType, minOrderTypeValues);
        }

        for (int i = 0; i < packingMatchValues.length; i++) {
            if (packingMatchValues[i].equals(quotation.prodPricePacking_pro)) {
                quotation.prodpricePacking_pro_zh = pricePacketingCn[i];
                break;
            }
        }
        for (int i = 0; i < minOrderMatchValues.length; i++) {
            if (minOrderMatchValues[i].equals(quotation.prodMinnumOrderType_pro)) {
                quotation.prodMinnumOrderType_pro_zh = pricePacketingCn[i];
                break;
            }
        }
        if (TextUtils.isEmpty(quotation.prodpricePacking_pro_zh)) {
            quotation.prodpricePacking_pro_zh = quotation.prodPricePacking_pro;
        }
        if (TextUtils.isEmpty(quotation.prodMinnumOrderType_pro_zh)) {
            quotation.prodMinnumOrderType_pro_zh = quotation.prodMinnumOrderType_pro;
        }
    }

    @Override
    public void openImage(int index) {
        // The index comes from the clicked thumbnail's position and must be below the attachment
        // count; nothing opens when there are no image attachments.
        if (detail.imageAttachs == null || detail.imageAttachs.isEmpty()) {
            return;
        }
        String imageUrl = detail.imageAttachs.get(index).picUrl;
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "imagebrowser");
        intent.putExtra("imUri", imageUrl);
        activity.startActivity(intent);
    }

    /**
     * Does nothing until a detail has been read; otherwise it fills in the unit names in place,
     * then shows the detail.
     */
    public void refresh() {
        if (detail == null) {
            return;
        }
        applyUnitTranslations(detail);
        view.showDetail(detail);
    }

    /**
     * A null bundle leaves any earlier detail in place.
     */
    public void readArguments(Bundle data) {
        if (data != null) {
            detail = data.getParcelable("value");
        }
    }
}
