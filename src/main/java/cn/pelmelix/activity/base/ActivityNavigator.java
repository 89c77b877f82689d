/*
 * Declares helpers to open activities by class with a bundle, optionally for results, and to
 * restore saved state.
 */
package cn.pelmelix.activity.base;

import android.os.Bundle;

/**
 * 用于页面跳转通用工具函数
 */
public interface ActivityNavigator {

    void startActivity(Class<?> clazz, Bundle bundle);

    void startActivityForResult(Class<?> clazz, int requestCode, Bundle bundle);

    void restoreState(Bundle savedInstanceState);
}
