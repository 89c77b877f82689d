/*
 * Shows room users as RecyclerView rows, each with a circular avatar, a name and a choose icon
 * that adds or removes the user's mic id in the shared mChooseList. setUserInfoList supplies the
 * rows, and setChooseList can swap in a list the caller owns, which the adapter then edits in
 * place. onBindViewHolder fills a row through bindData and installs the click handler. That
 * handler edits the list and sets the tapped icon; when the new size is 2, 3 or 4 it rebinds every
 * row so each icon matches the count. Users without isSupportAr get the unsupported icon, cannot
 * be toggled, and get a grey suffix after their name.
 */
package com.zennoza.library_room.trtc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import app.common.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RoomChooseUserListAdapter extends RecyclerView.Adapter<RoomChooseUserListAdapter.UserListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Mic user ids of the chosen rows. The field is public and setChooseList can replace it, so
     * outside code and the click handler work on the same list object. Through the click path it
     * can grow to four ids.
     */
    public List<String> mChooseList = new ArrayList<>();
    /**
     * Rows to show; null until setUserInfoList runs, and getItemCount reports 0 while it is null.
     */
    private List<RoomUserInfoBean> mUserInfoList;

    public RoomChooseUserListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Rebinds all rows so each choose icon is recomputed from the current list size, which a
     * change to the tapped row alone cannot do.
     */
    private void updateChooseStatus() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mUserInfoList == null ? 0 : mUserInfoList.size();
    }

    /**
     * Keeps the reference, not a copy, so later adds and removes from clicks change the caller's
     * list too. It does not refresh rows, so icons already on screen stay as they are until the
     * next bind.
     */
    public void setChooseList(List<String> chooseList) {
        this.mChooseList = chooseList;
    }

    public class UserListViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_head_iv;
        private TextView mUserNameTv;
        private ImageView mChooseIv;

        public UserListViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(@NonNull View itemView) {
            mUserNameTv = itemView.findViewById(R.id.tm_tv_choose_user_name);
            mChooseIv = itemView.findViewById(R.id.choose_iv);
            user_head_iv = itemView.findViewById(R.id.user_head_iv);
        }

        private void
        bindData(RoomUserInfoBean bean) {
            // A fresh token per bind marks the load this holder wants now. Rebinding a recycled
            // holder replaces the tag, so results from its earlier load are ignored.
            final Object loadToken = new Object();
            // Set before the null check, so even a row with no bean stops a pending avatar from
            // the previous row being shown.
            user_head_iv.setTag(R.id.user_head_iv, loadToken);
            if (bean == null) {
                return;
            }
            // The circle-cropped result is cached on disk as the transformed resource, and the
            // memory cache is bypassed.
            RequestOptions requestOptions = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true);
            // submit() loads into a future rather than into the ImageView, so the listener is what
            // puts the avatar on screen.
            Glide.with(mContext)
                    .load(bean.getHeadUrl())
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Work on the view is posted to the view's thread rather than run
                            // inside the Glide callback.
                            user_head_iv.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops the result if the holder was rebound after this
                                    // request started.
                                    if (user_head_iv.getTag(R.id.user_head_iv) != loadToken) {
                                        return;
                                    }
                                    // On failure the background is cleared and the default head
                                    // icon becomes the image.
                                    user_head_iv.setBackground(null);
                                    user_head_iv.setImageResource(R.drawable.tm_room_user_head_icon);
                                }
                            });
                            // Returning false leaves Glide's own handling of the request in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            user_head_iv.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (user_head_iv.getTag(R.id.user_head_iv) != loadToken) {
                                        return;
                                    }
                                    // On success the avatar becomes the background and the image
                                    // is cleared, the reverse of the failure case.
                                    user_head_iv.setImageDrawable(null);
                                    user_head_iv.setBackground(resource);
                                }
                            });
                            return false;
                        }

                    })
                    .submit();
            // For supported users the icon is "chosen" if their id is in the list. Otherwise it is
            // "unsupport" once the list holds exactly four ids, and "unchoose" below that. For
            // example, with three ids chosen an unchosen row shows unchoose; at four it shows
            // unsupport.
            if (bean.isSupportAr) {
                //支持标注
                if (mChooseList.contains(bean.getMicUserid())) {
                    //已选择
                    mChooseIv.setImageResource(R.drawable.tm_room_user_list_choose);
                } else if (mChooseList.size() == 4) {
                    mChooseIv.setImageResource(R.drawable.tm_room_user_list_unsupport);
                } else {
                    mChooseIv.setImageResource(R.drawable.tm_room_user_list_unchoose);
                }

            } else {
                // Users without support get the unsupport icon whatever the list holds.
                mChooseIv.setImageResource(R.drawable.tm_room_user_list_unsupport);
            }
            if (bean.isSupportAr) {
                mUserNameTv.setText(bean.getUserName());
            } else {
                // The suffix is 8 characters: a space, an opening parenthesis, five characters and
                // a closing parenthesis. Starting at length-7 covers only the parenthesised part
                // and leaves the space uncoloured. For example, "Ann" gives length 11 and a span
                // from 4 to 11.
                String userName = bean.getUserName() + " (\u4e0d\u652f\u6301\u6807\u6ce8)";
                setSpannableText(mUserNameTv, userName, userName.length() - 7, userName.length());
            }

        }
    }

    /**
     * 将指定区间的文字设为灰色
     *
     * @param textView
     * @param name
     * @param start
     * @param end
     */
    public void setSpannableText(TextView textView, String name, int start, int end) {
        // A ClickableSpan recolours the range to a light grey with no underline. Its click only
        // makes the tracking call.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.argb(255, 179, 179, 179));
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches to the span, and the transparent highlight hides the
        // press highlight it would otherwise draw.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }

    /**
     * Stores the list reference and rebinds all rows.
     */
    public void setUserInfoList(List<RoomUserInfoBean> list) {
        this.mUserInfoList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull UserListViewHolder holder, int position) {
        if (mUserInfoList == null) {
            return;
        }
        RoomUserInfoBean bean = mUserInfoList.get(position);
        holder.bindData(bean);

        // Reinstalled on every bind, so it always captures this row's bean and holder and never
        // one left over from a recycled row.
        holder.mChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null bean does nothing but the tracking call.
                if (bean == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //其中一路支持才让选
                if (bean != null && bean.isSupportAr) {
                    // Tapping an id that is already chosen removes it; otherwise it tries to add
                    // it.
                    if (mChooseList.contains(bean.getMicUserid())) {
                        //已选择,点击取消
                        mChooseList.remove(bean.getMicUserid());
                        holder.mChooseIv.setImageResource(R.drawable.tm_room_user_list_unchoose);
                    } else {
                        //判断当前选中人数
                        if (mChooseList.size() > 3) {
                            // Adding is refused once four ids are present, so adds only happen at
                            // sizes 0 to 3 and the list tops out at four.
                            ToastUtils.show(mContext, "\u6700\u591a\u53ef\u90093\u4f4d\u6210\u5458");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        mChooseList.add(bean.getMicUserid());
                        holder.mChooseIv.setImageResource(R.drawable.tm_room_user_list_choose);
                    }
                    // A full refresh runs when the new size is 2, 3 or 4. This covers the step
                    // from 3 to 4, after which other unchosen supported rows switch to the
                    // unsupport icon, and the step from 4 back to 3, which switches them back.
                    if (mChooseList.size() == 2 || mChooseList.size() == 3 || mChooseList.size() == 4) {
                        //刷新全部条目的选择状态
                        updateChooseStatus();
                    }
                }
                // The tracking call runs on every path out of the handler.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @NonNull
    @Override
    public UserListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new UserListViewHolder(mInflater.inflate(R.layout.tm_room_choose_user_list_item, parent, false));
    }
}
