/*
 * Backs a ViewPager of full-screen chat photos built from ShowPhotoBean entries. instantiateItem
 * inflates a page, reads the bean's message id, paths, file id, type and GIF flag, and calls
 * loadImage. loadImage delegates to ChatImageLoader with a new LoadCallback, which may call
 * loadImage again and sets up the long press. Per-page zoom state lives in zoomedItems, keyed by
 * position: a double tap toggles it and destroyItem clears it. A single tap finishes the hosting
 * ShowPhotoActivity, and tapping the hint text reloads after a short delay.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ShowPhotoActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatEventListener;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import commonutil.StringUtils2;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPhotoAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ShowPhotoBean> photos = new ArrayList<>();
    private RequestManager glide;
    //记录所有缩放项目
    private Map<String, Boolean> zoomedItems = new HashMap<>();

    public ShowPhotoAdapter(Context context, RequestManager glide, List<ShowPhotoBean> photos, ChatEventListener listener) {
        this.context = context;
        // A null list becomes empty so getCount returns 0 instead of throwing.
        this.photos = photos == null ? new ArrayList<ShowPhotoBean>() : photos;
        this.glide = glide;
        this.listener = listener;

        inflater = LayoutInflater.from(this.context);
    }

    private void markZoomed(int position) {

        // Position 2 is stored as the key "2", matching the lookups in isZoomed and unmarkZoomed.
        zoomedItems.put(position + "", true);
    }

    /**
     * Package-private because LoadCallback and LongClickListener call it directly; it must be
     * non-null by the time a load succeeds or a page is long-pressed.
     */
    ChatEventListener listener;

    final void loadImage(final int position, final String msgId, final String localPath, final String fileId, final int fileType, final boolean isGif, final TextView hintView, final PhotoView photoView, final PhotoViewAttacher attacher) {
        // Each call creates a new LoadCallback holding the same views and attacher, so reloads
        // from onResult, onRetry or the hint tap all reuse this page's widgets.
        ChatImageLoader.getInstance().loadServerImage(glide, msgId, localPath, fileId, fileType, hintView, photoView, new LoadCallback(this, hintView, position, localPath, fileId, fileType, isGif, photoView, attacher, msgId));
    }

    private void unmarkZoomed(int position) {
        // Removes the key equal to this position's string; if there is none, nothing changes.
        Iterator<String> keys = zoomedItems.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals(position + "")) {
                keys.remove();
                zoomedItems.remove(key);
            }
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing here means a page rebuilt at the same position starts unzoomed.
        unmarkZoomed(position);
        View view = (View) object;
        container.removeView(view);
        // Cancels any Glide request tied to the removed page view.
        glide.clear(view);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and re-create every page, so zoom marks are dropped
        // and every image is loaded again.
        return POSITION_NONE;
    }

    public boolean isZoomed(int position) {
        return zoomedItems.containsKey(position + "");
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.E7, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.Nb);
        final TextView hintView = (TextView) view.findViewById(R.id.OA);

        ShowPhotoBean bean = photos.get(position);
        final int fileType = bean.getFileFromatType();
        final String msgId = bean.getSeverMsgId();
        final String localPath = bean.getLocalFilePath();
        final String fileId = bean.getFileId();
        // Looked up even when a local path exists; it is only consulted in the check below.
        final String cachePath = ChatImageLoader.getInstance().getCachePath(fileId);
        final boolean isGif = bean.getIsXiyizhanGif() != 0;
        // No local file and nothing cached yet: show download progress
        if (StringUtils2.isEmpty(localPath) && !new File(cachePath).exists()) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("0%");
        }
        // One attacher per page, shared by the double-tap handler and every LoadCallback created
        // for this page.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        loadImage(position, msgId, localPath, fileId, fileType, isGif, hintView, photoView, attacher);

        attacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Trace: the first double tap on page 1 animates to scale 2.0 and stores "1"; the
                // next one animates back to 1.0 and removes "1".
                if (isZoomed(position)) {
                    attacher.setScale(1.0f, true);
                    unmarkZoomed(position);
                } else {
                    attacher.setScale(2.0f, true);
                    markZoomed(position);
                }
                // Returns false, so the gesture is not marked as consumed.
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ((ShowPhotoActivity) context).finish();
                return false;
            }
        });

        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The text reset is posted to the view's UI thread because this runs
                            // on a new background thread.
                            hintView.post(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    NBSRunnableInstrumentation.preRunMethod(this);
                                    hintView.setText("0%");
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            });
                            // Waits 300 ms after queuing the reset; loadImage is then called from
                            // this background thread.
                            sleep(300);
                            loadImage(position, msgId, localPath, fileId, fileType, isGif, hintView, photoView, attacher);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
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

    public void setPhotos(List<ShowPhotoBean> photos) {
        // A null or empty list is ignored, so the current photos stay on screen.
        if (photos == null || photos.isEmpty()) {
            return;
        }
        this.photos = photos;

        notifyDataSetChanged();
    }


}
