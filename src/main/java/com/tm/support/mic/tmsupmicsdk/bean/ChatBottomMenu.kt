package com.tm.support.mic.tmsupmicsdk.bean

import com.tm.support.mic.tmsupmicsdk.R

/**
 * menuId holds an R.id value, so reordering entries changes ordinals but not menuId.
 */
enum class ChatBottomMenu(val menuId:Int) {
    TakePhoto(R.id.hw),//摄像机
    Picture(R.id.aw),//图片
    File(R.id.Zv),//掌上文件
    Trans(R.id.iw),//翻译机
    QuickMessage(R.id.bw),//快捷语
    AutoReply(R.id.Xv),
    RtcSetting(R.id.cw),
    TransferTo(R.id.jw),//转移
    SendProduct(R.id.fw),//商品
    SendInquiry(R.id.dw),//询单
    SendOrder(R.id.ew),//订单
    CreateOrder(R.id.Yv)//创建订单
}
