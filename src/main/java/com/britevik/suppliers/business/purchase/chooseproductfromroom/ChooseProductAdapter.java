/*
 * Backs a list of ProductItem rows for a product picker whose layout and behaviour depend on
 * chooseType: "video" and "TMSendProduct" show a check image, and "selected" shows a tappable
 * image that reports the row position to OnSelectListener. Two collections are kept. productList
 * holds the rows shown. selectedProducts holds items chosen earlier, matched to rows by productId
 * through markSelected, which sets checkStatus on incoming items before they are added.
 * getSelectedProducts merges checked rows with selectedProducts without repeating ids, and only
 * removeProduct calls notifyDataSetChanged, so after other list changes the caller must refresh
 * the view.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.widget_common.module.chat.ProductItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.ui.util.ToastUtil;

public class ChooseProductAdapter extends BaseAdapter {

    /**
     * Rows shown by the list; an adapter-owned ArrayList filled by copying items from callers'
     * lists, so later changes to a caller's list are not seen here.
     */
    private List<ProductItem> productList = new ArrayList<>();
    /**
     * Items chosen before this adapter was built or through selectProduct; selectProduct skips
     * repeated productIds, while the constructor copies its input as given.
     */
    private ArrayList<ProductItem> selectedProducts = new ArrayList<>();
    private Context context;
    /**
     * Holder and item of the row last bound by getView; both are overwritten on every call, so
     * they only mean something inside it.
     */
    private ProductViewHolder holder;
    private ProductItem currentItem;
    private String chooseType;
    private OnSelectListener onSelectListener;
    /**
     * Selection limit used only by the TMSendProduct greying in getView; stays 0 with the
     * three-argument constructor.
     */
    private int maxCount=0;


    /**
     * Copies list without marking any items, since selectedProducts starts empty; maxCount stays
     * 0.
     */
    public ChooseProductAdapter(Context context, List<ProductItem> list, String chooseType) {
        this.context = context;
        this.chooseType = chooseType;
        this.productList.addAll(list);
    }


    /**
     * selectedProd is copied before markSelected runs, so rows whose productId matches an earlier
     * choice arrive with checkStatus true; reversing these steps would leave them unmarked. A null
     * or empty selectedProd leaves selectedProducts empty.
     */
    public ChooseProductAdapter(Context context, List<ProductItem> product, String chooseType, ArrayList<ProductItem> selectedProd, int max) {
        if(selectedProd!=null&& !selectedProd.isEmpty()){
            selectedProducts.addAll(selectedProd);
        }
        this.context = context;
        this.chooseType = chooseType;
        this.maxCount=max;
        markSelected(product);
        this.productList.addAll(product);
    }

    /**
     * Appends rows after marking them against selectedProducts.
     */
    public void appendProducts(List<ProductItem> products) {
        if (productList != null) {
            markSelected(products);
            productList.addAll(products);
        }
    }

    /**
     * Adds each item whose productId is not yet a row; the inner loop reads productList as it
     * grows, so ids repeated inside products are also added once. Example: rows [A, B] and
     * products [B, C, C] give [A, B, C]. markSelected is not applied here, so items keep the
     * checkStatus they arrive with.
     */
    public void addUniqueProducts(List<ProductItem> products) {
        if(productList != null){
            for (int i=0; i<products.size(); i++){
                boolean isExist = false;
                for (int j=0; j<productList.size(); j++){
                    if(products.get(i).productId.equals(productList.get(j).productId)){
                        isExist=true;
                        break;
                    }
                }
                if(!isExist){
                    productList.add(products.get(i));
                }
            }
        }
    }


    /**
     * Adds product unless an item with the same productId is already selected; the checkStatus of
     * rows is not touched.
     */
    public void selectProduct(ProductItem product) {
        if (selectedProducts != null) {
            for (int i = 0; i < selectedProducts.size(); i++) {
                if (selectedProducts.get(i).productId.equals(product.productId)) {
                    return;
                }
            }
            selectedProducts.add(product);
        }
    }
    /**
     * Empties selectedProducts only; rows already marked keep checkStatus true, so
     * getSelectedProducts still returns them.
     */
    public void clearSelected(){
        if (selectedProducts != null && !selectedProducts.isEmpty()) {
            selectedProducts.clear();
        }
    }

    /**
     * position must be within the row count, as List.get throws otherwise.
     */
    @Override
    public ProductItem getItem(int position) {
        if (productList != null) {
            return productList.get(position);
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; items added through it bypass markSelected.
     */
    public List<ProductItem> getProducts() {
        return productList;
    }

    @Override
    public int getCount() {
        if (productList != null) {
            return productList.size();
        }
        return 0;
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * Inflates qd only when no view is recycled and caches lookups in a ProductViewHolder stored
     * as the tag. Which optional views are looked up depends on chooseType, which is fixed for the
     * adapter, so a recycled view always carries the fields its type needs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qd, null);
            holder = new ProductViewHolder();
            if ("video".equals(chooseType)) {
                holder.statusImage = (ImageView) convertView.findViewById(R.id.Yz);
                holder.videoNameText = (TextView) convertView.findViewById(R.id.Xz);
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.videoNameText.setVisibility(View.GONE);
            }
            if ("selected".equals(chooseType)) {
                holder.selectImage = (ImageView) convertView.findViewById(R.id.bt);
                holder.selectImage.setVisibility(View.VISIBLE);
            }
            if ("TMSendProduct".equals(chooseType)) {
                holder.statusImage = (ImageView) convertView.findViewById(R.id.Yz);
                holder.videoNameText = (TextView) convertView.findViewById(R.id.Xz);
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.videoNameText.setVisibility(View.GONE);
            }
            holder.imageView = (ImageView) convertView.findViewById(R.id.Pz);
            holder.nameText = (TextView) convertView.findViewById(R.id.Sz);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.Tz);
            holder.starLevelText = (TextView) convertView.findViewById(R.id.Ax0);
            holder.userNameText = (TextView) convertView.findViewById(R.id.Rz);

            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        currentItem = getItem(position);

        if (currentItem != null) {
            holder.nameText.setText(currentItem.productName);
            holder.userNameText.setText(currentItem.userName);
            // The star level goes through ToastUtil twice: as a float for the bar and formatted
            // for the text.
            holder.ratingBar.setRating(ToastUtil.toFloatValue(currentItem.productStarLevel));
            holder.starLevelText.setText(ToastUtil.formatNumber(currentItem.productStarLevel));

            // Rows without an image URL get the z5 drawable; setting it here also replaces an
            // image left on a recycled view.
            if (TextUtils.isEmpty(currentItem.image)) {
                holder.imageView.setImageResource(R.drawable.z5);
            } else {
                ImageLoader2.loadImage(context, currentItem.image, holder.imageView);
            }

            // The check image follows checkStatus; the caption shows the related video name when a
            // video is connected, else the bv text when a gif is connected, and is hidden
            // otherwise.
            if ("video".equals(chooseType)) {//视频
                if (currentItem.checkStatus) {
                    holder.statusImage.setImageResource(R.drawable.Mh);//复选框
                } else {
                    holder.statusImage.setImageResource(R.drawable.bh);
                }

                if (currentItem.hasConnectVideo()) {
                    holder.videoNameText.setVisibility(View.VISIBLE);
                    holder.videoNameText.setText(context.getString(R.string.dv, currentItem.relateVideoName));
                } else if (currentItem.hasConnectGif()) {
                    holder.videoNameText.setVisibility(View.VISIBLE);
                    holder.videoNameText.setText(context.getString(R.string.bv));
                } else {
                    holder.videoNameText.setVisibility(View.GONE);
                }
            }

            if ("selected".equals(chooseType)) {
                // A new listener is set on each bind so the captured position matches the row now
                // shown in this recycled view.
                holder.selectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        if (onSelectListener != null) {
                            onSelectListener.onSelect(position);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            // The limit compares the size of selectedProducts with maxCount. Example: with
            // maxCount 3 and three selected items, unchecked rows drop to half opacity and are
            // disabled while checked rows stay enabled and opaque; below the limit every row is
            // reset, which matters because recycled views keep their previous state.
            if ("TMSendProduct".equals(chooseType)) {//TM发送产品
                if (currentItem.checkStatus) {
                    holder.statusImage.setImageResource(R.drawable.Mh);//复选框
                } else {
                    holder.statusImage.setImageResource(R.drawable.bh);
                }
                if(selectedProducts.size()>=maxCount){//已经选满了
                    if(currentItem.checkStatus){//如果选中则置亮
                        convertView.setEnabled(true);
                        convertView.setAlpha(1f);

                    }else{//不选中则置灰
                        convertView.setAlpha(0.5f);
                        convertView.setEnabled(false);
                    }
                }else{
                    convertView.setEnabled(true);
                    convertView.setAlpha(1f);
                }
            }
        }
        return convertView;
    }

    /**
     * Checked rows come first in list order, then earlier choices whose productId is not among
     * them. Example: rows A (checked) and B with selectedProducts A and C give [A, C]. A new list
     * is built on each call.
     */
    public ArrayList<ProductItem> getSelectedProducts() {
        ArrayList<ProductItem> checkedList = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).checkStatus) {
                checkedList.add(productList.get(i));
            }
        }
        if(selectedProducts!=null&& !selectedProducts.isEmpty()){
            for (int j=0; j<selectedProducts.size(); j++){
                boolean isExist = false;
                for (int i=0; i<checkedList.size(); i++){
                   if(selectedProducts.get(j).productId.equals(checkedList.get(i).productId)){
                       isExist=true;
                       break;
                   }
                }
                if(!isExist){//未重复选中才添加
                    checkedList.add(selectedProducts.get(j));
                }
            }
        }
        return checkedList;
    }

    /**
     * Builds the whole merged list just to count it, comparing every selected item with every
     * checked row.
     */
    public int getSelectedCount() {
        return getSelectedProducts().size();
    }

    /**
     * statusImage and videoNameText are filled only for video and TMSendProduct, selectImage only
     * for selected; the others stay null.
     */
    static class ProductViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public TextView userNameText;
        public TextView starLevelText;
        public RatingBar ratingBar;
        public ImageView statusImage;
        public TextView videoNameText;//relatedVideo
        public ImageView selectImage;
    }

    /**
     * Removes the row and refreshes the list; selectedProducts is left unchanged.
     */
    public void removeProduct(int position) {
        productList.remove(position);
        ChooseProductAdapter.this.notifyDataSetChanged();
    }

    /**
     * Removes the first selected item with this productId; the checkStatus of a matching row is
     * not cleared here.
     */
    public void deselectProduct(String productId) {
        if (selectedProducts != null && !selectedProducts.isEmpty()) {
            for (int i = 0; i < selectedProducts.size(); i++) {
                if (selectedProducts.get(i).productId.equals(productId)) {
                    selectedProducts.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Replaces all rows, marking the new items first; the view is not refreshed here.
     */
    public void setProducts(List<ProductItem> products) {
        productList.clear();
        markSelected(products);
        productList.addAll(products);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    /**
     * Sets checkStatus true on each item of prod whose productId matches a selected item, changing
     * the passed items themselves. It never sets false, so items already checked stay checked, and
     * it does nothing when selectedProducts is empty.
     */
    public void markSelected(List<ProductItem> prod) {
        if (selectedProducts != null && !selectedProducts.isEmpty()) {
            for (int i = 0; i < prod.size(); i++) {
                for (int j = 0; j < selectedProducts.size(); j++) {
                    if (prod.get(i).productId.equals(selectedProducts.get(j).productId)) {
                        prod.get(i).checkStatus = true;
                    }
                }
            }
        }
    }

    /**
     * Receives the adapter position of the tapped select image in the "selected" mode.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

}
