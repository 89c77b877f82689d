/*
 * Shows one image in a media viewer row and chooses between two views. Very long pictures go to
 * the subsampling view: the ratio is rounded up and must be at least 4, the longer side at least
 * 2048, and the media type 0. An RxJava chain fills that view by fetching the show-path file and
 * then the download-path file in the background, setting each one on the main thread. All other
 * images go to the PhotoView through Glide, with a zoom attacher that is created once and reused.
 * boundMessage records the latest bound message so late results for an earlier one are dropped,
 * and load failures are posted as notices on BizRxBus.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.holder;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ChatMediaImageHolder extends RecyclerView.ViewHolder {

    /**
     * 长图的最小尺寸
     */
    public static final int LONG_IMAGE_MIN_SIZE = 2048;
    /**
     * 判定为长图的 宽，高比例
     */
    public static final int LONG_IMAGE_RATIO = 4;


    /**
     * Used by the blocking Glide file fetches in the long-image chain and by the thumbnail
     * request.
     */
    private Context context;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    PhotoView photoView;


    SubsamplingScaleImageView subsamplingImageView;

    /**
     * The latest message passed to bindImage; async callbacks compare against it by reference, so
     * a holder rebound to another message ignores results meant for the old one.
     */
    private ImageMessageBean boundMessage;

    /**
     * Listeners are set on it only when they are non-null, so a listener from an earlier bind
     * stays in place otherwise.
     */
    private PhotoViewAttacher attacher;

    public ChatMediaImageHolder(@NonNull View itemView, Context context,
                                View.OnLongClickListener longClickListener,
                                View.OnClickListener clickListener) {
        super(itemView);


        this.context = context;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;

        photoView = itemView.findViewById(R.id.Nb);
        subsamplingImageView = itemView.findViewById(R.id.vt);


    }


    public void bindImage(int position, ImageMessageBean message) {

        // With no SDK app context nothing is rebound and boundMessage keeps its old value, so a
        // chain still running for the previous message can still set its image.
        if (MTSDKCore.getDefault().getAppContext() == null) {
            return;
        }
        boundMessage = message;
        int bigValue = Math.max(message.getWidth(), message.getHeight());

        // Ceil rounds the ratio up: 1000x3200 gives ceil(3.2)=4, and with 3200 >= 2048 and media
        // type 0 it counts as long, while 1000x3000 gives 3 and takes the PhotoView path. A zero
        // smaller side makes the float division Infinity, cast to Integer.MAX_VALUE; zero on both
        // sides gives NaN, cast to 0.
        int longRatio = (int) Math.ceil(bigValue / (float) Math.min(message.getWidth(), message.getHeight()));

        if (longRatio >= LONG_IMAGE_RATIO && bigValue >= LONG_IMAGE_MIN_SIZE && message.getMediaType() == 0) {
            // Both views are shown or hidden on every bind because the holder may have shown the
            // other kind for a previous message.
            photoView.setVisibility(View.GONE);

            if (longClickListener != null) {
                subsamplingImageView.setOnLongClickListener(longClickListener);
            }

            if (clickListener != null) {
                subsamplingImageView.setOnClickListener(clickListener);
            }
            subsamplingImageView.setVisibility(View.VISIBLE);
            subsamplingImageView.setDoubleTapZoomScale(1.0f);
            // The chain has two stages: the show-path file is fetched on an io thread with a
            // blocking Glide submit().get() and set first, then the download-path file is fetched
            // and set over it, so an image appears before the second fetch finishes.
            Observable.just(message).subscribeOn(Schedulers.io())
                    .map(new Function<ImageMessageBean, File>() {
                        @Override
                        public File apply(@io.reactivex.annotations.NonNull ImageMessageBean imageMessageBean) throws Exception {
                            File file = Glide.with(context).asFile().load(imageMessageBean.getShowPath()).submit().get();
                            return file;
                        }
                    })

                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<File>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                            // If the holder was rebound meanwhile, this result is skipped, but the
                            // file still passes on and the chain goes on to fetch the download
                            // path.
                            if (boundMessage != message) {
                                return;
                            }
                            ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
                            // The state's first argument is 0 when width exceeds height and 1
                            // otherwise, square included, with center (0,0) and last argument 0.
                            subsamplingImageView.setImage(imageSource, new ImageViewState(message.getWidth() > message.getHeight() ? 0 : 1, new PointF(0, 0), 0));
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Function<File, File>() {
                        @Override
                        public File apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                            // The incoming file is ignored; this stage fetches
                            // message.getDownloadPath() instead.
                            return Glide.with(context).asFile().load(message.getDownloadPath()).submit().get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                            if (boundMessage != message) {
                                return;
                            }
                            ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
                            subsamplingImageView.setImage(imageSource, new ImageViewState(message.getWidth() > message.getHeight() ? 0 : 1, new PointF(0, 0), 0));

                        }
                    }, new Consumer<Throwable>() {
                        // An error in either fetch ends the chain here and is reported; if
                        // the first fetch fails, the second never runs.
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            BizRxBus.getDefault().post(
                                    new SentryNotice(3040, "ChatMediaImageHolder 图片打开失败，错误原因 2：url:" + message.getDownloadPath() + " ----error:" + throwable.getMessage(), "pic")
                            );
                        }
                    });

        } else {
            // Created on the first bind that takes the normal path and reused on every later one.
            if (attacher == null) {
                attacher = new PhotoViewAttacher(photoView);
            }

            if (longClickListener != null) {
                attacher.setOnLongClickListener(longClickListener);

            }

            if (clickListener != null) {
                // Adapts PhotoView's (view, x, y) tap to the plain click listener and drops the
                // coordinates.
                attacher.setOnViewTapListener((view, x, y) -> clickListener.onClick(view));
            }
            photoView.setVisibility(View.VISIBLE);
            subsamplingImageView.setVisibility(View.GONE);


            // Media type 0 loads the download path wrapped by buildGlideUrl, with the show path as
            // a centerInside thumbnail; other types load only the show path, unwrapped, with
            // ImageOptions.DEFAULT.
            if (message.getMediaType() == 0) {
                Glide.with(photoView)
                        .load(ChatImageLoader.getInstance().buildGlideUrl(message.getDownloadPath()))
                        .apply(new RequestOptions())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                BizRxBus.getDefault().post(
                                        new SentryNotice(3040, "ChatMediaImageHolder 图片打开失败，错误原因 1：url:" + message.getDownloadPath() + " ----error:" + e.getMessage(), "pic")
                                );
                                // Returning false leaves Glide's own failure handling of the
                                // target in place after the notice is posted.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the drawable on photoView as
                                // usual.
                                return false;
                            }
                        })
                        // 缩略图
                        .thumbnail(Glide.with(context).load(message.getShowPath()).apply(new RequestOptions()).centerInside())
                        .into(photoView);
            } else {
                Glide.with(photoView).load(message.getShowPath())
                        .apply(ImageOptions.DEFAULT)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                BizRxBus.getDefault().post(
                                        new SentryNotice(3040, "ChatMediaImageHolder 图片打开失败，错误原因 1：url:" + message.getDownloadPath() + " ----error:" + e.getMessage(), "pic")
                                );
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(photoView);
            }

        }


    }


}
