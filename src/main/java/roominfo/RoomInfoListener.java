/*
 * Results of room member profile lookups: all members, one member, or a failure for a user id.
 */
package roominfo;

import com.zennoza.library_room.bean.RoomUserInfoBean;

import java.util.List;

/**
 * 房间成员资料请求的结果
 */
public interface RoomInfoListener {
    void onGetAllUserInfo(List<RoomUserInfoBean> data);

    void onGetSingleUserInfo(RoomUserInfoBean model);

    void onReqFailNotify(String userId);
}
