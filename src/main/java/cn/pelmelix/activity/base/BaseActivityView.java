package cn.pelmelix.activity.base;

import android.content.Context;
import android.view.View;

/**
 * <p><b>Package:</b> cn.pelmelix.activity.base </p>
 * <p><b>Classname:</b> BaseActivityView </p>
 * <p><b>Description:</b> Activity 页面处理工具接口封装</p>
 */

public interface BaseActivityView {

    /**
     * 页面组件初始化
     *
     * @param context     activity Context对象
     * @param contentView contentView
     */
    void initView(Context context, View contentView);

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    int getLayoutId();

    /**
     * 导航栏设置
     */
    void initTitleBar();

    /**
     * 设置事件监听器
     */
    void initListener();

    /**
     * 数据初始化
     */
    void initData();


}
