/*
 * Supplies one zoomable PhotoView for each imageList entry to a ViewPager. instantiateItem chooses
 * a loader from the entry's type and the flags: local file or URL, GIF or still image, with or
 * without cookies. It also attaches a long-press handler that reports the position to an optional
 * ImageLongClickListener. Because the page object is the view itself, isViewFromObject compares by
 * identity and destroyItem removes that view; no state is saved.
 */
package com.britevik.suppliers.business.ask;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.viewpager.widget.PagerAdapter;

import com.prirator.frame.common.util.Logger2;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.util.DensityUtil;
import uk.co.senab.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImageBrowserAdapter extends PagerAdapter {

    /**
     * ImageBrowserActivity passes an anonymous implementation only when saving is enabled.
     */
    interface ImageLongClickListener {
        void onImageLongClick(int position);
    }

    private Context context;
    private ArrayList<String> imageList;
    private boolean withCookie;

    private boolean isFile = false;
    /**
     * Passed unchanged to DensityUtil.loadImage for URL loads without cookies.
     */
    private String isShowImage;

    private ArrayList<String> types;//图片格式


    public ImageBrowserAdapter(Context context, ArrayList<String> imageList, String isShowImge, boolean isFile, boolean withCookie) {
        this.context = context;
        this.imageList = imageList;
        this.isShowImage = isShowImge;
        this.isFile = isFile;
        this.withCookie = withCookie;
    }


    private ImageLongClickListener longClickListener;

    public void setLongClickListener(ImageLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger2.debug("zoomimage", "destroyItem: position:" + position + ",object:" + object.toString());
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        Logger2.debug("ImageBrowserAdapter", "finishUpdate");
    }

    @Override
    public int getCount() {
        // imageList must be non-null here, because the guards in instantiateItem do not cover this
        // call.
        return imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        PhotoView photoView = new PhotoView(context);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String type = "";
        // A missing, short or empty type list gives an empty type, which takes the non-GIF path.
        // Locale.US lowers "GIF" to "gif" on any device locale.
        if (null != types && position < types.size() && !TextUtils.isEmpty(types.get(position))) {
            type = types.get(position).toLowerCase(Locale.US);
        }

        String url = "";
        // A missing or empty entry leaves url empty, and it is still passed to a loader;
        // surrounding spaces are trimmed.
        if (null != imageList && position < imageList.size() && !TextUtils.isEmpty(imageList.get(position))) {
            url = imageList.get(position).trim();
        }

        // An http or https URL loads as a URL even when isFile is set.
        if (isFile && !URLUtil.isNetworkUrl(url)) {
            if (type.equals("gif")) {
                ImageLoader2.loadGifFile(new File(url), photoView);
            } else {
                ImageLoader2.loadBitmapFile(new File(url), photoView);
            }
        } else {
            // On this branch GIFs always use loadGifUrl, and withCookie chooses between
            // ImageLoader2 and DensityUtil only for still images.
            if (type.equals("gif")) {
                ImageLoader2.loadGifUrl(url, photoView);
            } else {
                if (withCookie) {
                    ImageLoader2.loadImageUrl(url, photoView);
                } else {
                    //不带cookie请求
                    DensityUtil.loadImage(isShowImage, url, photoView);
                }

            }
        }
        container.addView(photoView);
        Logger2.debug("zoomimage", "instantiateItem: position:" + position + ",object:" + photoView.toString());
        // The position is captured when the view is created, so the callback reports the page this
        // view was built for.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v);
                if (null != longClickListener) {
                    longClickListener.onImageLongClick(position);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No state is saved, and restoreState ignores whatever it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {

        Logger2.debug("ImageBrowserAdapter", "startUpdate");
    }

}
