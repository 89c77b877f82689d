/*
 * Drives the broadcast list screen. It keeps a one-based page counter, requests pages of 20
 * through a requester, and turns each response into view calls. Every request shares one callback
 * created in the constructor, so its handlers read the current page to decide whether to replace
 * or append rows, show the empty page, or roll the counter back. Item clicks mark the row read and
 * open a mail, purchase or web screen, chosen by the item's push type.
 */
package com.britevik.suppliers.business.home.message.broadcastcenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.MailDetailActivity;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.WebViewType;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastContent;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastRsp;
import com.britevik.suppliers.module.push.MessageType;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;

import java.util.ArrayList;
import java.util.List;

public class BroadCastCenterActivityPresenterImpl implements BroadCastCenterPresenter {

    private Activity activity;

    private BroadCastCenterView view;

    private BroadCastRequester requester;
    /**
     * Created once by initCallback in the constructor, so it exists before any request passes it
     * on.
     */
    ResponseCallback<SupplierBroadCastRsp> callback;

    /**
     * The last page requested, starting at 1. requestPage changes it before sending, and the
     * handlers undo it when a later page fails or comes back empty.
     */
    private int page = 1;

    public BroadCastCenterActivityPresenterImpl(Activity activity, BroadCastCenterView view) {
        this.activity = activity;
        this.view = view;
        requester = new BroadCastRequester();
        initCallback();
    }

    @Override
    public void loadTitle() {
        view.setTitleText(R.string.UN);
    }

    @Override
    public void refreshData() {
        // Only a pull-down refresh stores the refresh time (the screen's last-updated label); the first load does not.
        DensityUtil.saveRefreshTime(activity, view.getTag());
        requestPage(true);
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }

    @Override
    public void loadMore() {
        requestPage(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked read for every push type, including types whose click opens nothing.
        SupplierBroadCastContent result = (SupplierBroadCastContent) parent.getItemAtPosition(position);
        this.view.markItemRead(position);
        switch (NotifyType.getValueByTag(result.getPushType())) {
            case Inquiry:
                Intent intent = new Intent(activity, MailDetailActivity.class);
                intent.putExtra(MessageConstantDefine.isPurchase.toString(), true);
                intent.putExtra(MessageConstantDefine.isAllowDelete.toString(), true);
                intent.putExtra(MessageConstantDefine.mailId.toString(), result.getMessageParameter());
                intent.putExtra(MessageConstantDefine.action.toString(), "0");
                intent.putExtra("isFromBroadcast", true);
                intent.putExtra("messageId", result.getMessageId());
                activity.startActivity(intent);
                break;
            case Purchase:
                // A non-empty Link_1 takes priority over the plain link. If both are empty the
                // screen still opens, with no fragment extra, carrying only the message id and the
                // broadcast flag.
                Intent purchaseIntent = new Intent(activity, PurchaseActivity.class);
                if (!TextUtils.isEmpty(result.getMessageLink_1())) {
                    purchaseIntent.putExtra("fragment", "rfqinfo");
                    purchaseIntent.putExtra("rfqid", result.getMessageParameter());
                    purchaseIntent.putExtra("quotationid", "");
                    purchaseIntent.putExtra("quoteSource", "0");
                    purchaseIntent.putExtra("isrecommend", "0");
                    purchaseIntent.putExtra("reqFrom", "2");
                } else if (!TextUtils.isEmpty(result.getMessageLink())) {
                    purchaseIntent.putExtra("fragment", "rfqneedquote");
                }
                purchaseIntent.putExtra("messageId", result.getMessageId());
                purchaseIntent.putExtra("isFromBroadcast", true);
                activity.startActivity(purchaseIntent);
                break;
            case Service:
                // Opens a web page only when the link maps to a web URL and a target parameter is
                // present; otherwise the click only marks the row read. The intent variable is the
                // one declared in the Inquiry case, which a shared switch body allows.
                if (MessageType.Companion.getValueByTag(result.getMessageLink()) == MessageType.WEB_URL
                        && !TextUtils.isEmpty(result.getMessageParameter())) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("targetUri", result.getMessageParameter());
                    intent.putExtra("targetType", WebViewType.getValue(WebViewType.Service));
                    intent.putExtra("isFromBroadcast", true);
                    intent.putExtra("messageId", result.getMessageId());
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadFirstPage() {
        // Only the first load shows the progress bar; a pull refresh relies on the pull indicator
        // instead.
        showLoading();
        requestPage(true);

    }

    void initCallback(){
        callback = new ResponseCallback<SupplierBroadCastRsp>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                handleFailure(errCode,errMsg);
            }

            @Override
            public void onMicSuccess(SupplierBroadCastRsp broadCastRsp) {
                handleResponse(broadCastRsp);
            }
        };
    }

    /**
     * Rows already on screen stay there and only a toast appears. The decrement undoes loadMore's
     * increment: after page 3 fails the counter is back at 2, so the next pull-up asks for 3
     * again. Page 1 is never decremented.
     */
    private void handleFailure(String errCode, String errMsg){
        DialogHelper.dismissLoadingDialog();
        if (view.getItemCount() == 0) {
            showEmpty();
        }
        if (page > 1) {
            page--;
        }
        view.finishRefresh();
        DialogHelper.showShortToast(errMsg);
    }

    /**
     * An empty first page shows the empty view. An empty later page toasts and rolls back, so an
     * empty page 4 leaves the counter at 3. Non-empty content is copied into a list of the
     * adapter's element type, which replaces the rows on page 1 and is passed with false
     * otherwise.
     */
    private void handleResponse(SupplierBroadCastRsp broadCastRsp){
        DialogHelper.dismissLoadingDialog();
        if (broadCastRsp.getContent() == null || broadCastRsp.getContent().isEmpty()) {
            if ("1".equals(String.valueOf(page))) {
                showEmpty();
            } else {
                DialogHelper.showShortToastResource(R.string.rN);
                page--;
            }
        } else {
            List<SupplierBroadCastMultiData> listData = new ArrayList<>();
            for (SupplierBroadCastContent item : broadCastRsp.getContent()) {
                listData.add(item);
            }
            showList();
            if ("1".equals(String.valueOf(page))) {
                view.updateData(true, listData);
            } else {
                view.updateData(false, listData);
            }
        }
        // Runs on both branches, so the pull indicator stops even when no rows were added.
        view.finishRefresh();

    }

    /**
     * Refresh resets to page 1 and load more increments first, so the counter already holds the
     * requested page when the callback runs. The last two arguments are the fixed page size and
     * read flag.
     */
    private void requestPage(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        requester.request(String.valueOf(page), "20", "0", callback);

    }

    private void showLoading() {
        view.setProgressVisibility(View.VISIBLE);
        view.setListVisibility(View.GONE);
        view.setEmptyVisibility(View.GONE);
    }

    /**
     * Each show method sets all three views, so only one of the progress bar, list and empty page
     * is visible.
     */
    private void showEmpty() {
        view.setListVisibility(View.GONE);
        view.setProgressVisibility(View.GONE);
        view.setEmptyVisibility(View.VISIBLE);
        view.setEmptyMode(SupplierPageEmptyView.PageMode.PageEmpty);
    }

    private void showList() {
        view.setListVisibility(View.VISIBLE);
        view.setProgressVisibility(View.GONE);
        view.setEmptyVisibility(View.GONE);
    }

}
