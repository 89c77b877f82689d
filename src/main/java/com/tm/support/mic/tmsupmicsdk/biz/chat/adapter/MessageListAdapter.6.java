package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import callback.ChatAdapterCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean;
import com.tm.support.mic.tmsupmicsdk.inteface.StrangerInfoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.UserSessionManager;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatTrackUtils;
import com.tm.support.mic.tmsupmicsdk.utils.UrlProxyUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageCardUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatInfoLoader;
import com.tm.support.mic.tmsupmicsdk.utils.message.ImageMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.VideoMessageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.TimeFormatUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.RoundedCornersTransform;

import common.StringUtils;
import greendao.gen.Friend;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import json.JsonConverter;

/**
 * @ClassName MessageListAdapter
 * @Description 消息列表适配器
 */
@NBSInstrumented
public class MessageListAdapter extends BaseAdapter implements Observer, ChatAdapterCallback {
    /**
     * Owner id for the friend table lookup in handleStrangerInfo.
     */
    private String mCurUserId = "";
    /**
     * Chat users keyed by domainUserId. Entries come from the local friend table or the remote
     * query, and a later entry for the same id replaces the earlier one.
     */
    public HashMap<String, ChatUserInfoBean> mChatUserMap = new HashMap<String, ChatUserInfoBean>();
    private final Context mContext;
    /**
     * When this is null, image views get neither a position tag nor a click listener.
     */
    private View.OnClickListener mClickListener;

    /**
     * 加载图片消息
     */
    private void loadImage(ImageView image_bg, final ImageButton resend_ibtn,
                           final MessageInfo msgBean, final int position) {

        // No Glide load is started once the hosting activity is finishing.
        if (isActivityFinishing()) return;


        Point size = msgBean.getMediaSize();
        // The media size is scaled to a display size. The same value sets both the layout params
        // and the load size, so the bitmap is decoded at the size it is shown.
        Point viewSize = ImageSizeUtils.getDisplaySize(size.x, size.y);

        // This cast requires the image view to sit in a LinearLayout; the video loaders expect a
        // RelativeLayout instead.
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = viewSize.x;
        lp.height = viewSize.y;

        image_bg.setLayoutParams(lp);
        String imageMessageShowPath = ImageMessageUtils.getImageShowPath(msgBean);

        RequestOptions options = new RequestOptions()
                .k()
                .override(viewSize.x, viewSize.y)
                .frame(0L)
                .J0(new RoundedCornersTransform(10));

        // http(s) 地址先经 UrlProxyUtils 转换后再加载
        boolean fullUrl = URLUtil.isHttpsUrl(imageMessageShowPath) || URLUtil.isHttpUrl(imageMessageShowPath);
        // Only http and https addresses go through the proxy; local paths are loaded unchanged.
        String loadPath = fullUrl ? UrlProxyUtils.getInstance().getProxyUrl(imageMessageShowPath) : imageMessageShowPath;

        Glide.with(image_bg)
                .d(loadPath).i(new RequestOptions().I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Reporting sits in a try block so a tracking error cannot stop the resend
                        // button from showing.
                        try {
                            // Each step is checked for null before element 0 is read. Only that
                            // first element's message is reported.
                            if (e != null && e.e() != null && e.e().get(0) != null) {
                                Throwable throwable = (Throwable) e.e().get(0);
                                String profile = UserSessionManager.getInstance().getProfile();

                                String msg = throwable.getMessage();
                                ChatTrackUtils.trackLoadFailure(imageMessageShowPath, profile, "", msg);
                            }
                        } catch (Exception e2) {
                            // 上报失败不影响后续处理
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The computed size is set again once the image arrives, so the view ends
                        // at viewSize even if its params changed during the load.
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
                        lp.width = viewSize.x;
                        lp.height = viewSize.y;

                        image_bg.setLayoutParams(lp);
                        // The resend button is hidden only for send status 1; any other status
                        // keeps its current visibility.
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                }).i(options)
                .B1(Glide.with(image_bg).h(R.drawable.tm_pic_failed))
                .i1(image_bg);

        if (mClickListener != null) {
            // The row position is stored under tm_list_position so the shared click listener can
            // tell which message was tapped.
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * 加载FAQ视频消息
     */
    private void loadFaqVideoMsg(ImageView image_bg, TextView duration_tv, final ImageButton resend_ibtn,
                                 final MessageInfo msgBean, final int position) {

        // Returns before touching the view while the activity is finishing.
        if (isActivityFinishing()) return;

        final MessageMeta.FaqVideoInfo videoInfo = ChatInfoLoader.getFaqVideoInfo(msgBean);
        // Without FAQ video info the view is left as it was.
        if (videoInfo == null) return;
        duration_tv.setText(TimeFormatUtils.formatDuration(videoInfo.getDuration()));

        Point size = ImageSizeUtils.getDisplaySize(videoInfo.getVideoPicWidth(), videoInfo.getVideoPicHeight());


        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        // The FAQ cover address is loaded as it is, without the proxy step used for image and
        // video messages.
        final String videoMessageShowPath = videoInfo.getPictureUrl();

        RequestOptions options = new RequestOptions()
                .k()
                .override(size.x, size.y)
                .frame(0L)
                .J0(new RoundedCornersTransform(10));
        Glide.with(image_bg)
                .load(videoMessageShowPath).
                        i(new RequestOptions().
                                I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // This reports the message of the exception itself, not of its first cause
                        // as loadImage does.
                        if (e != null) {
                            String profile = UserSessionManager.getInstance().getProfile();
                            String msg = e.getMessage();
                            ChatTrackUtils.trackLoadFailure(videoMessageShowPath, profile, "", msg);
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .i(options)
                .B1(Glide.with(image_bg).h(R.drawable.img_load_anim_new))
                .i1(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * 加载Ai视频消息
     */
    private void loadAiVideoMsg(ImageView image_bg, TextView duration_tv, final ImageButton resend_ibtn,
                                final MessageInfo msgBean, final int position) {

        if (isActivityFinishing()) return;

        final MessageMeta.FaqVideoInfo videoInfo = AiMessageUtils.getAiVideoInfo(msgBean);
        if (videoInfo == null) {
            return;
        }
        // AI videos have no duration here, so the text is cleared.
        duration_tv.setText("");

        Point size = ImageSizeUtils.getDisplaySize(videoInfo.getVideoPicWidth(), videoInfo.getVideoPicHeight());


        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        String pictureUrl = videoInfo.getCoverUrl();
        Log.i("videoMessageShowPath 1", pictureUrl);
        // The cover host is rewritten before the second log line, so the two logs show the address
        // before and after.
        if (pictureUrl.contains("im.site-one.example")){
            pictureUrl = pictureUrl.replace("im.site-one.example","im.site-two.example");
        }
        Log.i("videoMessageShowPath 2", pictureUrl);
        RequestOptions options = new RequestOptions()
                .k()
                .override(size.x, size.y)
                .frame(0L)
                .J0(new RoundedCornersTransform(10));
        Glide.with(image_bg)
                .h(R.drawable.ai_video_image)
                .i(new RequestOptions().I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .i(options)
                .B1(Glide.with(image_bg).h(R.drawable.img_load_anim_new))
                .i1(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }


    /**
     * 加载AI图片消息
     */
    private void loadAiImage(ImageView image_bg, final ImageButton resend_ibtn,
                             final MessageInfo msgBean, final int position) {
        if (isActivityFinishing()) return;

        MessageMeta.AiImage aiImage = AiMessageUtils.getAiImage(msgBean);
        if (aiImage == null) {
            return;
        }
        // AI images carry no size here, so the box comes from 0×0. Every AI image gets the same
        // display size.
        Point size = ImageSizeUtils.getDisplaySize(0, 0);

        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        final String imageMessageShowPath = aiImage.getPictureUrl();


        RequestOptions options = new RequestOptions()
                .k()
                .override(size.x, size.y)
                .frame(0L)
                .J0(new RoundedCornersTransform(10));

        Glide.with(image_bg)
                .load(imageMessageShowPath)
                .i(new RequestOptions().I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String profile = UserSessionManager.getInstance().getProfile();
                            String msg = e.getMessage();
                            ChatTrackUtils.trackLoadFailure(imageMessageShowPath, profile, "", msg);
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) image_bg.getLayoutParams();
                        lp.width = size.x;
                        lp.height = size.y;
                        image_bg.setLayoutParams(lp);
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .i(options)
                .B1(Glide.with(image_bg).h(R.drawable.tm_pic_failed))
                .i1(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * 加载视频消息，封面取消息中的第一个多媒体描述
     */
    private void loadVideoMsg(ImageView image_bg, TextView duration_tv, final ImageButton resend_ibtn,
                              final MessageInfo msgBean, final int position) {

        if (isActivityFinishing()) return;

        MessageMeta.CustomMeta customMeta = JsonConverter.fromJson(msgBean.getMsgMeta(), MessageMeta.class).getCustomMeta();
        MessageMeta.MultiMediaDescriptor descriptor = null;
        // Only the first multimedia entry is used. With none, the method returns before the view
        // is resized or loaded.
        if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
            descriptor = (MessageMeta.MultiMediaDescriptor) customMeta.getMultiMedias().get(0);
        }
        if (descriptor == null) {
            return;
        }
        duration_tv.setText(TimeFormatUtils.getVideoDuration(msgBean));

        // Layout size and the load size use the same value, so the cover is decoded at the size it
        // is shown.
        Point size = ImageSizeUtils.getDisplaySize(descriptor.getWidth(), descriptor.getHeight());


        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) image_bg.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;

        image_bg.setLayoutParams(lp);
        // The cover path comes from VideoMessageUtils, not from the descriptor; the descriptor
        // only gives the size.
        final String videoMessageShowPath = VideoMessageUtils.getVideoShowPath(msgBean);

        RequestOptions options = new RequestOptions()
                .k()
                .override(size.x, size.y)
                .frame(0L)
                .J0(new RoundedCornersTransform(10));

        // http(s) 地址先经 UrlProxyUtils 转换后再加载
        boolean fullUrl = URLUtil.isHttpsUrl(videoMessageShowPath) || URLUtil.isHttpUrl(videoMessageShowPath);
        String loadPath = fullUrl ? UrlProxyUtils.getInstance().getProxyUrl(videoMessageShowPath) : videoMessageShowPath;

        Glide.with(image_bg)
                .d(loadPath)
                .i(new RequestOptions().I0(15000))
                .k1(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String profile = UserSessionManager.getInstance().getProfile();
                            String msg = e.getMessage();
                            ChatTrackUtils.trackLoadFailure(videoMessageShowPath, profile, "", msg);
                        }
                        resend_ibtn.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (msgBean.getSendStatus() == 1) resend_ibtn.setVisibility(View.GONE);
                        return false;
                    }
                })
                .i(options)
                .B1(Glide.with(image_bg).h(R.drawable.img_load_anim_new))
                .i1(image_bg);

        if (mClickListener != null) {
            image_bg.setTag(R.id.tm_list_position, position);
            image_bg.setOnClickListener(mClickListener);
        }
    }

    /**
     * Updates a card view according to its type. Nothing happens when no activity is found or it
     * is finishing. Types not listed here are ignored.
     */
    private void handleCardView(View cardView, MsgCardType svrMsgType, String svrMsgId, String paramsJson) {
        Activity activity = MessageCardUtils.getActivity(mContext);
        if (StringUtils.isNull(activity)) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (svrMsgType == MsgCardType.InquiryCard) {
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            boolean isReusable = MessageCardUtils.parseReusable(paramsJson);
            boolean staCode = MessageCardUtils.parseStaCode(paramsJson);
            boolean subStaCode = MessageCardUtils.parseSubStaCode(paramsJson);
            int bnList = MessageCardUtils.parseBnList(paramsJson);
            // An inquiry card takes reuse, status, sub-status and button count from paramsJson and
            // applies them to the single card.
            this.updateSingleCustomiseView(svrMsgId, cardView, isReusable, staCode, subStaCode, bnList);
        }
        //商品卡片、订单链接
        else if (svrMsgType == MsgCardType.ProductCard || svrMsgType == MsgCardType.OrderLink) {
            this.updateSingleLinkCardView(svrMsgId, cardView);
        }
        //恢复原文本内容
        else if (svrMsgType == MsgCardType.CustomTextCard) {
            this.restoreCustomTextView(svrMsgId);
        }
        //抽取结果
        else if (svrMsgType == MsgCardType.ExtractionResult) {
            String rst = MessageCardUtils.parseExtractionResult(paramsJson);
            View extractionResultView = cardView;
            // Only "6" and the failure codes "1", "3" and "5" are saved. Those failure codes swap
            // the card for the view from getFailResult. Any other result is neither saved nor
            // swapped, but the card is still passed on as given.
            if (rst.equals("6")) {
                MessageCardUtils.saveExtractionResult(svrMsgId, rst);
            } else if (rst.equals("1") || rst.equals("3") || rst.equals("5")) {
                extractionResultView = getFailResult(Integer.valueOf(rst));
                MessageCardUtils.saveExtractionResult(svrMsgId, rst);
            }
            this.updateSingleExtractionResultView(svrMsgId, extractionResultView);
        }
        //订单卡片
        else if (svrMsgType == MsgCardType.OrderCard) {
            System.out.println("onAddOrUpdateCardView svrMsgId===" + svrMsgId + "=====\n");
            System.out.println("onAddOrUpdateCardView paramsJson===" + paramsJson + "=====\n");
            Boolean orderFlag = MessageCardUtils.parseOrderCardFlag(paramsJson);
            // The order card flag comes from paramsJson and is passed through as a boxed Boolean.
            this.updateSingleOrderView(svrMsgId, cardView, orderFlag);
        }
    }

    /**
     * 根据消息中的domainUserId更新聊天用户信息
     */
    private void handleStrangerInfo(String domainUserId, String svrMsgId) {
        // The local friend table is checked first; the remote query runs only when it has no entry
        // for this user.
        Friend fMsg = DBHelper.getDefault().getFriendDb().getFriendByDomainUserId(mCurUserId, domainUserId);

        if (fMsg == null) {
            MessageCardUtils.queryUserInfo(domainUserId, new StrangerInfoCallback() {
                @Override
                public void onSuccess(List<TmUserBean> result) {
                    // Each result is stored under its own domainUserId, not the id that was asked
                    // for. The extend view is refreshed once, after all results are in.
                    for (TmUserBean tmUser : result) {
                        ChatUserInfoBean chatUser = new ChatUserInfoBean(tmUser);
                        mChatUserMap.put(tmUser.getDomainUserId(), chatUser);
                    }
                    updateExtendView(svrMsgId, false);
                }

                // On failure nothing is cached and no view is refreshed, so the next call for this
                // user queries again.
                @Override
                public void onFailure(String errorCode, String errorMsg) {

                }
            });
        } else {
            FriendInfoVM infoVM = new FriendInfoVM(fMsg);
            ChatUserInfoBean chatUser = new ChatUserInfoBean(infoVM);
            // A local hit is stored under the requested domainUserId.
            mChatUserMap.put(domainUserId, chatUser);
            updateExtendView(svrMsgId, false);
        }
    }

    /**
     * Shows an access page notice for the buyer. Every other part of the row is hidden and only
     * chat_other_view is shown.
     */
    private void processAccessPageViewForBuyer(int position,
                                               final MessageInfo msgBean, final ViewHolder msgHolder) {
        msgHolder.recView.setVisibility(View.GONE);
        msgHolder.sendView.setVisibility(View.GONE);
        msgHolder.sysNotice_tv.setVisibility(View.GONE);
        msgHolder.chat_item.setVisibility(View.GONE);
        msgHolder.chat_other_view.setVisibility(View.VISIBLE);
        // A view already stored on the message is reused as it is.
        if (msgBean.getView() != null) {
            // Clear the container first so the views from an earlier message do not remain beside
            // this one.
            msgHolder.chat_other_view.removeAllViews();
            addFullView(msgHolder.chat_other_view, msgBean.getView());
        } else {
            View mainView = LayoutInflater.from(mContext).
                    inflate(R.layout.tm_access_page_layout_item_buyer, null);
            TextView detail_tv = (TextView) mainView.findViewById(R.id.access_page_detail_tv);
            MessageMeta meta = JsonConverter.fromJson(msgBean.getMsgMeta(), MessageMeta.class);
            if (meta != null && meta.isAccessPage()) {
                MessageMeta.ExtraAccessPageDescriptor accessPageBean = meta.getCustomMeta().getAccessPageDescriptor();
                final AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(accessPageBean);
                // Codes 3 and 4 act like the others except when access is missing. Here the detail
                // line is only hidden, while the other branch also fills in its text before hiding
                // it.
                if (accessPageBean.getEq() == 4 || accessPageBean.getEq() == 3) {
                    if (AccessPageUtils.hasAccessRight(accessPageBean)) {
                        // A type 2 page with no inquiry id never shows the detail line, even when
                        // the buyer has access.
                        if (accessPageBean.getType() == 2 && StringUtils.isEmpty(accessPageBean.getInquiryId())) {
                            detail_tv.setVisibility(View.GONE);
                        } else {
                            detail_tv.setVisibility(View.VISIBLE);
                            setSpannableTextForBuyer(detail_tv, accessPageInfo);
                        }
                    } else {
                        detail_tv.setVisibility(View.GONE);
                    }
                } else {
                    if (AccessPageUtils.hasAccessRight(accessPageBean)) {
                        if (accessPageBean.getType() == 2 && StringUtils.isEmpty(accessPageBean.getInquiryId())) {
                            detail_tv.setVisibility(View.GONE);
                        } else {
                            detail_tv.setVisibility(View.VISIBLE);
                            setSpannableTextForBuyer(detail_tv, accessPageInfo);
                        }
                    } else {
                        detail_tv.setVisibility(View.GONE);
                        setSpannableTextForBuyer(detail_tv, accessPageInfo);
                    }
                }
            }
            // The built view is stored on the message even when the meta is missing or is not an
            // access page. Later binds then reuse that view instead of parsing and inflating
            // again.
            msgBean.setView(mainView);
            msgHolder.chat_other_view.removeAllViews();
            addFullView(msgHolder.chat_other_view, msgBean.getView());
        }
    }

}
