/*
 * RecyclerView adapter for the audience list, showing each user's name, an audio-state icon and,
 * for users who are annotating, a colored border. Border colors come from ARColorManager using the
 * per-user index in isMarUserIds. Partial updates pass an Integer payload that redraws only the
 * audio icon, or the whole row when the payload is -1.
 */
package com.zennoza.library_room.ar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.remoteuser.RemoteUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 观众适配
 */
public class RtcAudienceRecycleAdapter extends RecyclerView.Adapter<AudienceViewHodler> {
    private Context mContext;
    private List<RoomUserInfoBean> beanList = new ArrayList<>();
    /**
     * Maps a user id to a color index for users whose annotations are selected; only users present
     * here get a border.
     */
    private Map<String, Integer> isMarUserIds = new HashMap<>();
    /**
     * Read once in the constructor; it selects which disabled-audio icon is used.
     */
    private boolean isSupplier=false;
    private String selfUserId="";

    public RtcAudienceRecycleAdapter(Context context, List<RoomUserInfoBean> list, String uid) {
        this.mContext = context;
        // Keeps the caller's list reference, so changes the caller makes to that list show up at
        // the next bind.
        this.beanList = list;
        this.isSupplier= RemoteUserManager.getInstance().isSupplier();
        this.selfUserId=uid;
    }

    public Map<String, Integer> copyMap(Map<String, Integer> map) {
        Map<String, Integer> temMap = new HashMap<>();
        Map<String, Integer> dataMap = map;
        for (Map.Entry<String, Integer> entry : dataMap.entrySet()) {
            temMap.put(entry.getKey(), entry.getValue());
        }
        return temMap;
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    //根据uID获取 列表位置position
    public int getPosByUserId(String userId) {
        for (int i = 0; i < beanList.size(); ++i) {
            RoomUserInfoBean infoBean = beanList.get(i);
            if (infoBean != null && infoBean.getMicUserid().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据列表索引  设置数据源
     */
    public void setDataByPos(int poss, RoomUserInfoBean newBean) {
        beanList.set(poss, newBean);
    }

    public void setIsMarUserId(Map<String, Integer> map) {
        // Clears the old map before replacing it, so anyone still holding the earlier map also
        // sees it emptied.
        this.isMarUserIds.clear();
        this.isMarUserIds = copyMap(map);
    }

    public void setResultData(List<RoomUserInfoBean> list) {
        this.beanList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AudienceViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tm_room_ar_audience_item, parent, false);
        AudienceViewHodler hodler = new AudienceViewHodler(view);
        return hodler;
    }

    @Override
    public void onBindViewHolder(@NonNull AudienceViewHodler holder, int position) {
        RoomUserInfoBean item = beanList.get(position);
        if (item == null) {
            return;
        }

        //显示用户名
        holder.mAudienceName.setText(item.getUserName());
        /**
         * 正在标注的用户   设置边框色
         */
        if (isMarUserIds.containsKey(item.getMicUserid())) {//ar标注 选中边框
            // Unboxes the stored Integer; index 3, for example, gives yellow (255,240,0), drawn as
            // a 4px stroke at alpha 80.
            int rIndex = isMarUserIds.get(item.getMicUserid());
            ArColorBean colorBean = ARColorManager.getInstance().getColorBeanByIndex(rIndex);
            // mutate() gives this row its own drawable state, so changing the stroke does not
            // recolor other rows that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) holder.item_lin.getBackground().mutate();
            drawable.setStroke(4, Color.argb(80, colorBean.getR(), colorBean.getG(), colorBean.getB()));
            holder.item_lin.setBackground(drawable);
        } else {
            GradientDrawable drawable = (GradientDrawable) holder.item_lin.getBackground().mutate();
            // A zero-width transparent stroke removes a border left by an earlier bind of this
            // recycled holder.
            drawable.setStroke(0, Color.TRANSPARENT);
            holder.item_lin.setBackground(drawable);
        }

        if (item.isEnableAudio()) {
            holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_enable);
        } else {
            if(isSupplier){
                holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_disable_supplier);
            }else{
                holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_disable);
            }

        }

    }

    /**
     * 部分刷新
     */
    @Override
    public void onBindViewHolder(@NonNull AudienceViewHodler holder, int position, @NonNull List<Object> payloads) {
        if (holder == null) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int type = (int) payloads.get(0);

            switch (type) {
                case 0:
                    //音频关闭
                    if(isSupplier){
                        holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_disable_supplier);
                    }else{
                        holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_disable);
                    }

                    break;
                case 1:
                    //音频开启
                    holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_enable);
                    break;
                case 2:
                    //正在说话
                    holder.audioIv.setImageResource(R.drawable.tm_room_remote_audio_speaker);
                    break;
                case -1:
                    //整项刷新
                    onBindViewHolder(holder, position);
                    break;
            }

        }
    }

}
