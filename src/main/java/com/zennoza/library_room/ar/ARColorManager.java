/*
 * Process-wide singleton that owns a fixed palette of 19 annotation colors and a map from user id
 * to color index. Callers turn an index into a color with getColorBeanByIndex, which rebuilds the
 * palette if it is empty and wraps indices modulo 19. The selection map is replaced wholesale by
 * setSelectUserList, which stores a copy of the map it is given.
 */
package com.zennoza.library_room.ar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程 标注颜色管理类
 */
public class ARColorManager {
    /**
     * Created on first getInstance call; the synchronized block ensures concurrent first calls
     * share one instance.
     */
    private static ARColorManager mInstance = null;
    private List<ArColorBean> mList = new ArrayList<>();
    private Map<String, Integer> selectUserList = new HashMap<>();//被选中标注的用户列表,控制显示颜色

    public static ARColorManager getInstance() {
        synchronized (ARColorManager.class) {
            if (mInstance == null) {
                mInstance = new ARColorManager();
            }
            return mInstance;
        }
    }

    /**
     * 复制map
     */
    public Map<String, Integer> copyMap(Map<String, Integer> map) {
        Map<String, Integer> temMap = new HashMap<>();
        Map<String, Integer> dataMap = map;
        for (Map.Entry<String, Integer> entry : dataMap.entrySet()) {
            temMap.put(entry.getKey(), entry.getValue());
        }
        return temMap;
    }

    /**
     * 根据索引信息  获取颜色
     */
    public ArColorBean getColorBeanByIndex(int index) {
        try {
            if (mList.size() == 0) {
                mList = initArColorList();
            }
            if (mList.size() > 0) {
                return mList.get(index % 19);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArColorBean(255, 255, 255);
        }

        return new ArColorBean(255, 255, 255);
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Integer> getSelectUserList() {
        return selectUserList;
    }

    /**
     * 远程标注颜色配色
     */
    public List<ArColorBean> initArColorList() {
        List<ArColorBean> retList = new ArrayList<>();
        retList.add(new ArColorBean(255, 84, 0));//橙
        retList.add(new ArColorBean(33, 255, 54));//绿
        retList.add(new ArColorBean(46, 46, 254));//蓝
        retList.add(new ArColorBean(255, 240, 0));//黄
        retList.add(new ArColorBean(255, 0, 198));//玫红

        retList.add(new ArColorBean(169, 255, 33));//嫩绿
        retList.add(new ArColorBean(126, 0, 255));//紫
        retList.add(new ArColorBean(7, 210, 169));//青
        retList.add(new ArColorBean(85, 46, 254));//浅蓝
        retList.add(new ArColorBean(255, 11, 126));//玫红

        retList.add(new ArColorBean(162, 0, 198));//深紫
        retList.add(new ArColorBean(250, 132, 0));//橙
        retList.add(new ArColorBean(255, 182, 0));//深黄
        retList.add(new ArColorBean(11, 142, 242));//彩蓝
        retList.add(new ArColorBean(136, 0, 0));//红色

        retList.add(new ArColorBean(120, 59, 27));//巧克力色
        retList.add(new ArColorBean(72, 118, 0));//深绿
        retList.add(new ArColorBean(69, 0, 139));//深紫罗兰色
        retList.add(new ArColorBean(255, 255, 255));//白色
        return retList;
    }

    /**
     * 初始化列表
     */
    public void initData() {
        mList = initArColorList();
    }

    /**
     * 销毁  列表
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }

    }

    //设置选中的远程用户列表
    public void setSelectUserList(Map<String, Integer> map) {
        // Logs the incoming map's size before copying it; a null map throws here.
        System.out.println("setSelectUserList updateArOperationUser" + map.size());
        this.selectUserList = copyMap(map);
    }
}
