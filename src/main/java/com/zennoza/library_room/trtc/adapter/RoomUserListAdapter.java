/*
 * Lists a room's remote users as RecyclerView rows. Each row has a circular avatar, a name with "
 * (Host)" added when the mic id equals the host id, and speaking and camera icons taken from the
 * RemoteUser. Rows are bound in full through bindData, or partly through a payload that only swaps
 * the speaking icon; a payload of -1 forces a full rebind. Tapping a row passes the user's mic id
 * to the RoomUserListener set by setListener. Whether the current user is a supplier is read once
 * at construction and decides whether the profile icon is shown.
 */
package com.zennoza.library_room.trtc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zennoza.library_room.remoteuser.RemoteUser;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import listener.RoomUserListener;

public class RoomUserListAdapter extends RecyclerView.Adapter<RoomUserListAdapter.UserListViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<RemoteUser> mUserInfoList;
    private String mUserId;
    private String mHostId;
    private RoomUserListener listener;
    private boolean isSupplier = false;//是否是供应商

    public RoomUserListAdapter(Context context, String userId, String hostID) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mHostId = hostID;
        this.mUserId = userId;
        // Read from the manager once; rows bound later use this cached value.
        isSupplier = RemoteUserManager.getInstance().isSupplier();
    }

    @Override
    public int getItemCount() {
        return mUserInfoList == null ? 0 : mUserInfoList.size();
    }

    /**
     * A linear scan that compares the mic id of each row's user info. Rows without info are
     * skipped, and -1 means no match. setUserInfoList must have been called first, because the
     * list is read without a null check.
     */
    public  int getPosByUserId(String userId) {
        for(int i = 0 ;i<mUserInfoList.size();i++){
            RoomUserInfoBean userBean = mUserInfoList.get(i).getUserInfo();
            if(userBean != null && userBean.getMicUserid().equals(userId)){
                return i;
            }
        }
        return -1;
    }

    public class UserListViewHolder extends RecyclerView.ViewHolder {
        private TextView mUserNameTv;
        private ImageView mSparkIv;
        private ImageView mVideoIv;
        private ImageView profile_iv;
        private ImageView user_head_iv;
        private LinearLayout item_lin;
        private RemoteUser mRoomUserConfig;
        /**
         * Counts binds of this holder. Each avatar request captures the value when it starts and
         * applies its result only if no later bind has happened since.
         */
        private int mAvatarLoadSeq;

        public UserListViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        private void initView(@NonNull View itemView) {
            mUserNameTv = itemView.findViewById(R.id.tm_tv_user_name);
            mSparkIv = itemView.findViewById(R.id.tm_iv_spark);
            mVideoIv = itemView.findViewById(R.id.tm_iv_video);
            user_head_iv = itemView.findViewById(R.id.user_head_iv);
            item_lin = itemView.findViewById(R.id.item_lin);
            profile_iv = itemView.findViewById(R.id.profile_iv);
        }

        private void bindData(RemoteUser roomUserConfig) {
            // A null user returns before the counter moves, so an avatar load from the previous
            // bind can still land on this row.
            if (roomUserConfig == null) {
                return;
            }
            mRoomUserConfig = roomUserConfig;
            // For example, the first bind gets seq 1 and a rebind gets seq 2; a late result from
            // request 1 sees 1 != 2 and is discarded.
            final int avatarSeq = ++mAvatarLoadSeq;
            RoomUserInfoBean bean = roomUserConfig.getUserInfo();
            // Without a bean, the icons and name keep the values from the holder's previous row,
            // and the row click is cleared.
            if (bean == null) {
                item_lin.setOnClickListener(null);
                return;
            }
            // Uses the same avatar pipeline as the choose list: circle crop, disk cache of the
            // transformed image, memory cache bypassed, and submit(), so only the listener draws
            // the result.
            RequestOptions requestOptions = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true);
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
                                    if (avatarSeq != mAvatarLoadSeq) {
                                        return;
                                    }
                                    // On failure the background is cleared and the default head
                                    // icon is shown as the image.
                                    user_head_iv.setBackground(null);
                                    user_head_iv.setImageResource(R.drawable.tm_room_user_head_icon);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            user_head_iv.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (avatarSeq != mAvatarLoadSeq) {
                                        return;
                                    }
                                    // On success the avatar is shown as the background and the
                                    // image is cleared.
                                    user_head_iv.setImageDrawable(null);
                                    user_head_iv.setBackground(resource);
                                }
                            });
                            return false;
                        }

                    })
                    .submit();
            //配置语音、视频状态
            mSparkIv.setImageResource(roomUserConfig.isSpeaking()? R.drawable.tm_room_user_speak : R.drawable.tm_room_user_unspeak);
            // The camera icon follows isCameraAvailable in the same way that the speaking icon
            // follows isSpeaking.
            mVideoIv.setImageResource(roomUserConfig.isCameraAvailable()?R.drawable.tm_room_user_video : R.drawable.tm_room_user_unvideo);
            // Both branches set the same name text and row click; they differ in whether
            // profile_iv is shown.
            if(isSupplier){//角色是供应商
                if(bean.getMicUserid().equals(mHostId)){
                    mUserNameTv.setText(bean.getUserName()+" (Host)");
                }else{
                    mUserNameTv.setText(bean.getUserName());
                }
                profile_iv.setVisibility(View.GONE);
                // A row tap forwards this bind's mic id. With no listener set, only the tracking
                // call runs. Each rebind replaces the handler.
                item_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onItemClick(bean.getMicUserid());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Giving the icons their own click listeners makes them clickable, so taps on them
                // are handled there and do not reach item_lin's row click.
                mSparkIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        System.out.println("");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mVideoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        System.out.println("");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else{//角色为非供应商
                if(bean.getMicUserid().equals(mHostId)){
                    mUserNameTv.setText(bean.getUserName()+" (Host)");
                }else{
                    mUserNameTv.setText(bean.getUserName());
                }
                // Non-suppliers see the profile icon, which the supplier branch hides.
                profile_iv.setVisibility(View.VISIBLE);
                item_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onItemClick(bean.getMicUserid());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mSparkIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mVideoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }
    }

    /**
     * The listener is read when a row is tapped, so setting it after rows are bound still takes
     * effect.
     */
    public void setListener(RoomUserListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list reference, not a copy, and rebinds every row.
     */
    public void setUserInfoList(List<RemoteUser> list) {
        this.mUserInfoList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new UserListViewHolder(mInflater.inflate(R.layout.tm_room_item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserListViewHolder holder, int position) {
        if (mUserInfoList == null) {
            return;
        }
        RemoteUser bean = mUserInfoList.get(position);
        holder.bindData(bean);
    }

    /**
     * @param payloads 局部刷新 更新语音状态，-1 时整条重新绑定
     */
    @Override
    public void onBindViewHolder(@NonNull UserListViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which is what RecyclerView passes when no
        // payload was given.
        if (holder == null) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Only the first payload is read. It must be an Integer, which is unboxed to pick the
        // speaking icon.
        int voiceStatus = (int) payloads.get(0);
        // Codes: 0 is unspeak, 1 is speak, 2 is speaking and -1 is a full rebind; any other value
        // leaves the row unchanged.
        if (voiceStatus == 0) {
            holder.mSparkIv.setImageResource(R.drawable.tm_room_user_unspeak);
        } else if (voiceStatus == 1) {
            holder.mSparkIv.setImageResource(R.drawable.tm_room_user_speak);
        } else if(voiceStatus == 2) {
            holder.mSparkIv.setImageResource(R.drawable.tm_room_user_speaking);
        }else if(voiceStatus == -1){
            onBindViewHolder(holder, position);
        }
    }

}
