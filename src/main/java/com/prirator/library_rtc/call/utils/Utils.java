/*
 * Layout and image helpers for the call screens. dip2px turns dp into pixels and supplies the
 * geometry for the methods that build RelativeLayout.LayoutParams lists. Those lists are either a
 * full-screen entry followed by small floating windows, or equal tiles for a 2x2 or 3x3 grid. The
 * image loaders use Glide: one tints a background with a translucent colour layer through
 * changeColor, the other loads a circular avatar with a fallback drawable.
 */
package com.prirator.library_rtc.call.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prirator.library_rtc.R;

import java.util.ArrayList;

public class Utils {

    /**
     * Stacks a colour layer over the drawable. Alpha 200 of 255 makes the colour about 78% opaque,
     * so the image shows through dimmed.
     */
    private static void changeColor(ImageView img, Drawable drawable, int color) {
        ColorDrawable cd = new ColorDrawable(color);
        int alpha = 200;
        cd.setAlpha(alpha);
        Drawable[] arrayDrawable = new Drawable[]{drawable,cd};
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        img.setImageDrawable(layerDrawable);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns seven entries. Index 0 fills the parent, 1 to 3 are 120x180 dp windows stacked
     * upward along the right edge, and 4 to 6 are the same along the left edge.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int screenWidth, int screenHeight) {
        ArrayList list = new ArrayList();
        RelativeLayout.LayoutParams bigParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.add(bigParam);
        int space = dip2px(context,10.0F);
        int endX = dip2px(context,15.0F);
        int bottomY = dip2px(context,50.0F);
        int w = dip2px(context, 120.0F);
        int h = dip2px(context, 180.0F);
        int i;
        for (i = 0; i < 3; ++i) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            // Right edge inset by endX: at density 2 on a 1080 px wide screen, 1080 - 30 - 240 =
            // 810.
            params.leftMargin = screenWidth - endX - w;//left
            // Each slot sits space + h above the previous one. At density 2 (space 20, bottomY
            // 100, h 360) on a 1920 px screen, i=0 gives 1920 - 120 - 360 = 1440, i=1 gives 1060
            // and i=2 gives 680.
            params.topMargin = screenHeight - (space * (i + 1) + bottomY + i * h) - h;
            //top
            list.add(params);
        }
        for (i = 0; i < 3; ++i) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            // The left column mirrors the right one, with the same endX inset and the same top
            // margins.
            params.leftMargin = endX;//left
            params.topMargin = screenHeight - (space * (i + 1) + bottomY + i * h) - h;//top
            list.add(params);
        }
        return list;
    }

    /**
     * 4面板参数
     * @param context
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int screenWidth, int screenHeight){
        int space = dip2px(context,10.0F);
        int bottomY = dip2px(context,50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Only the outer margins are subtracted, so the two columns meet in the middle. At 1080 px
        // and density 2 the width is (1080 - 40) / 2 = 520, so the left tile ends at 20 + 520 =
        // 540, exactly where the right one starts.
        int surfaceViewW = (screenWidth - 2 * space ) / 2;
        // bottomY is kept free below the grid. At 1920 px height, (1920 - 40 - 100) / 2 = 890, so
        // the top row ends at 910 and the bottom row, with bottom margin 120, starts at 1920 - 120
        // - 890 = 910.
        int surfaceViewH = (screenHeight - 2 * space - bottomY) / 2;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.topMargin = space;
        params1.leftMargin = space;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.topMargin = space;
        params2.rightMargin = space;

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.bottomMargin = space + bottomY;
        params3.leftMargin = space;

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.bottomMargin = space + bottomY;
        params4.rightMargin = space;

        // List order is top-left, top-right, bottom-left, bottom-right.
        list.add(params1);
        list.add(params2);
        list.add(params3);
        list.add(params4);

        return list;

    }

    /**
     * 九面板参数
     * @param context
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context,int screenWidth, int screenHeight){
        int space = dip2px(context,10.0F);
        int bottomY = dip2px(context,50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Thirds with only the outer margins removed, so tiles touch. At 1080 px and density 2
        // each is 1040 / 3 = 346 px wide, and the pixels lost to integer division show up as small
        // gaps.
        int surfaceViewW = (screenWidth - 2 * space ) / 3;
        int surfaceViewH = (screenHeight - 2 * space - bottomY) / 3;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.topMargin = space;
        params1.leftMargin = space;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.topMargin = space;

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params3.topMargin = space;
        params3.rightMargin = space;

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params4.leftMargin = space;
        // The middle row is placed from the top at space plus one tile height, directly under the
        // top row.
        params4.topMargin = space + surfaceViewH;


        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        // There is no vertical rule here, so RelativeLayout places it from the top, and its
        // topMargin puts it in the middle row like params4 and params6.
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.topMargin = space + surfaceViewH;

        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params6.rightMargin = space;
        params6.topMargin = space + surfaceViewH;


        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params7.leftMargin = space;
        // The bottom row is anchored to the parent bottom rather than placed at space plus two
        // tiles. Because the heights are integer-divided, these two positions can differ by up to
        // two pixels.
        params7.bottomMargin = space + bottomY;


        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params8.bottomMargin = space + bottomY;

        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(surfaceViewW, surfaceViewH);
        params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params9.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params9.rightMargin = space;
        params9.bottomMargin = space + bottomY;


        // Added in row-major order: left to right, then top to bottom.
        list.add(params1);
        list.add(params2);
        list.add(params3);
        list.add(params4);
        list.add(params5);
        list.add(params6);
        list.add(params7);
        list.add(params8);
        list.add(params9);

        return list;
    }

    /**
     * Two entries: a full-parent layout at index 0, and one 120x180 dp window at the top right,
     * inset endX from the right edge and space from the top.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initSingleFloatParamList(Context context, int screenWidth, int screenHeight) {
        ArrayList list = new ArrayList();
        RelativeLayout.LayoutParams bigParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.add(bigParam);
        int space = dip2px(context,10.0F);
        int endX = dip2px(context,15.0F);
        int bottomY = dip2px(context,50.0F);
        int w = dip2px(context, 120.0F);
        int h = dip2px(context, 180.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = screenWidth - endX - w;//left
        params.topMargin = space;
        list.add(params);
        return list;
    }


    public static void loadBgImage(final Context context, String url, final ImageView img) {
        RequestOptions options = new RequestOptions();
        // The memory cache stays enabled, and Glide picks the disk caching strategy per source.
        options.skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // A custom target is used instead of the ImageView, so both outcomes go through
        // changeColor and get the same tinted overlay.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the k5 drawable stands in for the image, still tinted with
                        // colour a6.
                        Utils.changeColor(img, context.getResources().getDrawable(R.drawable.k5), context.getResources().getColor(R.color.a6));
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Utils.changeColor(img, resource, context.getResources().getColor(R.color.a6));
                    }
                });
    }

    //加载朋友头像
    public static void loadFriendHeadImg(Context context, String url, ImageView imgView) {
        RequestOptions options = new RequestOptions();
        // k5 is shown while loading and again if the load fails.
        options.placeholder(R.drawable.k5) // 占位符
                .centerCrop()
                .error(R.drawable.k5); // 错误图
        // The image is loaded as a Bitmap, and a second options object adds circleCrop for a round
        // avatar.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .apply(new RequestOptions().circleCrop())
                .into(imgView);
    }

}
