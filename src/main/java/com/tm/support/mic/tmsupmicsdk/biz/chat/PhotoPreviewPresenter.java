/*
 * Prepares a full-size photo preview. loadPhotos reads the photo list and the tapped image's path
 * and message id from the launch Bundle, finds which entry to open first and hands both to the
 * view. photoList, currentIndex and currentImagePath keep that state as public fields.
 * revokeMessage saves a local media file through ChatImageLoader and reports the outcome with one
 * of two string resources.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat;

import android.os.Bundle;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;

import commonutil.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 预览大图
 */
public class PhotoPreviewPresenter extends BasePresenter<PhotoPreviewView> {
  public List<ShowPhotoBean> photoList = null;
  public int currentIndex = 0;
  public String currentImagePath = "";

  /**
   * 查找当前被预览的图片位置
   */
  public int findPhotoIndex(List<ShowPhotoBean> photos, String imagePath, String singleImageMsgId) {
    // replace removes every "_t", not only a trailing one, so for example "a_t_t.jpg" becomes
    // "a.jpg" before the comparison.
    if (imagePath.contains("_t")) {
      //去掉缩略图
      imagePath = imagePath.replace("_t", "");
    }
    for (int i = 0; i < photos.size(); i++) {
      ShowPhotoBean image = photos.get(i);
      String fileId = image.getFileId();
      String localPath = image.getLocalFilePath();
      String severMsgId = image.getSeverMsgId();

      // A non-empty message id decides the match alone, and paths are compared only when it is
      // absent.
      if (StringUtils2.isNotEmpty(singleImageMsgId)) {
        if (singleImageMsgId.contains(severMsgId)) {//给予服务端消息id进行比较
          return i;
        }
      } else {
        if (StringUtils2.isNotEmpty(localPath)) {
          if (localPath.contains(imagePath)) {
            return i;
          }
        }
        if (fileId.contains(imagePath)) {
          return i;
        }

      }
    }
    // With no match the first photo opens, so the caller cannot tell a miss from a real match at
    // index 0.
    return 0;
  }

  //加载图片
  public void loadPhotos(Bundle extras) {
    if (view == null) {
      return;
    }

    photoList = new ArrayList<>();
    if (extras != null) {
      // Replaces the empty list created above; with null extras that empty list stays and nothing
      // is shown.
      photoList = (List<ShowPhotoBean>) extras.getSerializable("imagePathLists");
      String singleImageMsgId = extras.getString("singleImageMsgId");
      if (photoList == null || photoList.isEmpty()) {
        view.showMessage(R.string.Ri);
        return;
      }
      try {
        currentImagePath = extras.getString("singleImagePath");
        // Any exception from the search, such as a null singleImagePath, opens the first photo
        // instead.
        currentIndex = findPhotoIndex(photoList, currentImagePath, singleImageMsgId);
      } catch (Exception e) {
        currentIndex = 0;
      }

      view.showPhotos(photoList, currentIndex);
    }
  }

  public void revokeMessage(String localPath, String fileName, int fileSize) {
    boolean saveSuccess = ChatImageLoader.getInstance().saveMediaFileWithPath(localPath, fileName, fileSize);

    if (saveSuccess) {
      view.showMessage(R.string.Qi);
    } else {
      view.showMessage(R.string.Si);
    }

  }

}
