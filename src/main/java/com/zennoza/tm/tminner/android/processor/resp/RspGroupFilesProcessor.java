/*
 * Syncs a discussion group's file list. Each file in the reply becomes a GroupFileInfo for the
 * current user and group, marked upload-complete if the current user sent it and not-downloaded
 * otherwise. Stored files whose record id is not in the reply are deleted, and the reply's files
 * are upserted. A null or empty reply changes nothing. The parent's onMessage runs last when no
 * step throws.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.Pb2DbBean;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.GroupFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组文件
 */
public class RspGroupFilesProcessor extends AbstractMessageProcessor {

    private void dump2Db(String userId, String groupId, List<GroupFileInfo> fileInfos) {
        for (GroupFileInfo info : fileInfos) {
            groupFileInfoDb().addOrUpdate(userId, groupId, info);
        }
    }

    /**
     * Linear search by record id. recId must be non-null, and each stored file costs one pass over
     * the reply list.
     */
    private boolean isExit(String recId, List<GroupFileInfo> groupFileInfos) {
        for (int i = 0; i < groupFileInfos.size(); i++) {
            if (recId.equals(groupFileInfos.get(i).getRecId())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        Messages.GroupFilesRsp response = Messages.GroupFilesRsp.parseFrom(protocol.getBody());
        String groupId =  response.getGroupId();
        String userId = getUserId();
        List<Messages.GroupFileInfo> groupFIleInfoLists = response.getGroupFIleInfoList();
        List<GroupFileInfo> groupFileInfos = new ArrayList<>();
        GroupFileInfo fileInfo;

        //获取所有同步下来的文件
        List<GroupFileInfo> allFileInfo = DBHelper.getDefault().getGroupFilesService().getAllFileInfo(getUserId(), groupId);

        // With a null or empty list there are neither deletions nor upserts, so stored files stay
        // even when the server lists none.
        if(groupFIleInfoLists!=null && groupFIleInfoLists.size()>0) {

            for (Messages.GroupFileInfo info : groupFIleInfoLists) {
                fileInfo = new GroupFileInfo();
                fileInfo = Pb2DbBean.toGroupFileDb(info);
                fileInfo.setUserId(userId);
                fileInfo.setGroupId(groupId);

                // Status depends only on whether the sender id equals the current user id.
                if (fileInfo.getFromUserId().equals(userId)) {
                    fileInfo.setFileStatus(FileDowmloadCode.UPLOAD_COMPLETE.getCode() + "");
                } else {
                    fileInfo.setFileStatus(FileDowmloadCode.NOT_DOWNLOAD.getCode() + "");
                }
                groupFileInfos.add(fileInfo);
            }
            // Deletions run before the upserts and compare against the converted list, so files
            // present in both places are kept and then updated.
            if (allFileInfo!=null && allFileInfo.size()>0) {
                for (GroupFileInfo info: allFileInfo) {
                    boolean result = isExit(info.getRecId(),groupFileInfos);
                    if (!result) {
                        //删除服务端已不存在的文件
                        DBHelper.getDefault().getGroupFilesService().deleteOne(getUserId(), groupId, info.getRecId());
                    }
                }
            }
            dump2Db(userId, groupId, groupFileInfos);
        }
        // The parent handler runs after local storage has been updated.
        super.onMessage(protocol);
    }
}
