/*
 * Each method returns a list of layout params, one per video slot, where entry i places slot i
 * inside a RelativeLayout. Sizes come from the screen width and height passed in pixels, and the
 * float layout also converts fixed dp sizes through Utils.dip2px.
 */
package com.zennoza.library_room.trtc;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 视频格子的布局参数
 */
public class TRTCUtils {

    /** 单个画面铺满 */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid1Param(Context context, int screenWidth, int screenHeight) {
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Returns a list with one entry that fills the parent.
        list.add(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return list;
    }

    /** 2*1：上下各半，0 在上 */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid2Param(Context context, int screenWidth, int screenHeight) {
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Integer division drops the odd pixel, so a height of 1281 gives two slots of 640.
        int h = screenHeight / 2;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, h);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth, h);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        list.add(params1);
        list.add(params2);
        return list;
    }

    /** 2*2：左上、右上、左下、右下 */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int screenWidth, int screenHeight) {
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        int w = screenWidth / 2;
        int h = screenHeight / 2;
        // The row order sets the slot index: 0 top left, 1 top right, 2 bottom left, 3 bottom
        // right.
        int[][] rules = {
                {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP},
                {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP},
                {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM},
                {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM}};
        for (int[] rule : rules) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(rule[0]);
            params.addRule(rule[1]);
            list.add(params);
        }
        return list;
    }

    /** 0 铺满，其余为右侧自下而上的小窗 */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int screenWidth, int screenHeight) {
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        list.add(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These dp values become pixels at the device density; at density 2 the gap is 20, the
        // right inset 30, the bottom inset 100, and a window 240 by 360.
        int space = Utils.dip2px(context, 10.0F);
        int endX = Utils.dip2px(context, 15.0F);
        int bottomY = Utils.dip2px(context, 50.0F);
        int w = Utils.dip2px(context, 120.0F);
        int h = Utils.dip2px(context, 180.0F);
        // Adds three small windows, so the list has four entries in total.
        for (int i = 0; i < 3; ++i) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            // Places each small window so that its right edge sits endX from the right of the
            // screen.
            params.leftMargin = screenWidth - endX - w;
            // Stacks the windows upward from the bottom; at density 2, i=0 gives top H-480 and i=1
            // gives H-860, so each step is one window height plus one gap.
            params.topMargin = screenHeight - (space * (i + 1) + bottomY + i * h) - h;
            list.add(params);
        }
        return list;
    }
}
