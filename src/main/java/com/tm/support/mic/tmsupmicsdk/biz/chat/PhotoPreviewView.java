/*
 * View side of the photo preview, which shows the photo list from a starting index, toggles its
 * toolbar and shows messages given as string resource ids.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat;

import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.tm.support.mic.tmsupmicsdk.biz.BaseView;

import java.util.List;

public interface PhotoPreviewView extends BaseView {

  void setPhotoToolbarVisible(boolean visibility);

  void showPhotos(List<ShowPhotoBean> lists, int currentIndex);

  void showMessage(int photoScan);
}
