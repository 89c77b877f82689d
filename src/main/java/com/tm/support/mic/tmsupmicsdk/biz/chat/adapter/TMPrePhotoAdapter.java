/*
 * Backs a ViewPager that previews images from a list of URL strings. instantiateItem inflates a
 * page with a PhotoView and loads its URL through Glide bound to the context. A URL whose path
 * ends in .gif is loaded as an animated GIF; any other URL is loaded as a still image using the
 * shared options. A single tap finishes the host, which must be a TMPreFileImageShowActivity, and
 * double taps are left unhandled. destroyItem removes the page and clears its Glide request
 * through the injected RequestManager.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.TMPreFileImageShowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import commonutil.StringUtils2;

public class TMPrePhotoAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> urls = new ArrayList<>();
    private RequestManager glide;
    //记录所有缩放项目
    private Map<String, Boolean> zoomedItems = new HashMap<>();
    /**
     * Shown only for still images: a color placeholder while loading, fit-center scaling, low
     * priority, and a disk cache of the decoded resource.
     */
    private RequestOptions options = new RequestOptions()
            .placeholder(R.color.Gk)
            .fitCenter()
            .priority(Priority.LOW)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    public TMPrePhotoAdapter(Context context, RequestManager glide, List<String> urls) {
        this.context = context;
        // A null list becomes empty so getCount returns 0.
        this.urls = urls == null ? new ArrayList<String>() : urls;
        this.glide = glide;
        inflater = LayoutInflater.from(this.context);
    }

    private void unmarkZoomed(int position) {
        // Removes the entry keyed by this position's string, if one exists.
        Iterator<String> keys = zoomedItems.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals(position + "")) {
                keys.remove();
                zoomedItems.remove(key);
            }
        }
    }

    public void setUrls(List<String> urls) {
        // A null or empty list is ignored; otherwise every page is rebuilt, because
        // getItemPosition returns POSITION_NONE.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        this.urls = urls;

        notifyDataSetChanged();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        unmarkZoomed(position);
        View view = (View) object;
        container.removeView(view);
        // Cancels any Glide request tied to the page view before it is dropped.
        glide.clear(view);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and re-created on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.X6, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.Dl);


        String url = urls.get(position);
        // For a null or empty URL, no request is made and the PhotoView stays empty.
        if (StringUtils2.isNotEmpty(url)) {
            // GIF detection checks whether the URL path ends in ".gif", ignoring case.
            String path = Uri.parse(url).getPath();
            if (path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif")) {

                // GIF loads do not apply options, so they get no placeholder, fit-center or
                // priority setting.
                com.bumptech.glide.Glide.with(context)
                        .asGif()
                        .load(url)
                        .into(photoView);
            } else {
                com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(photoView);
            }
        }


        // Both double-tap callbacks return false without acting.
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ((TMPreFileImageShowActivity) context).finish();
                return false;
            }
        });
        // Index 0 inserts the page at the front of the container's child list.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key object returned by instantiateItem.
        return view == object;
    }


}
