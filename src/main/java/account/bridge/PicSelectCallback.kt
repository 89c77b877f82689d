package account.bridge

/**
 * 相册选取图片回调
 */
interface PicSelectCallback {
  //选取图片成功回调
  fun onPicSelected(picPath: String?)
  //失败回调
  fun onPicFailed(errorMsg: String?)
}
