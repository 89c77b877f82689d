/*
 * Shows one chat image inside a RecyclerView item, using one of two views depending on its size.
 * Tall or wide images that pass the long-image test go to a SubsamplingScaleImageView: an RxJava
 * chain fetches the preview file and then the full file through Glide, setting each in turn. All
 * other images go to a PhotoView that Glide loads directly, with the preview used as a thumbnail
 * when the media type is 0. The pending chain is kept in a Disposable and cancelled at the start
 * of each bind, so a recycled holder does not receive an earlier item's image.
 */
package com.zennoza.library_room.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.github.chrisbanes.photoview.PhotoView;
import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.ImageInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 图片聊天布局
 */
public class RoomChatMediaImageHolder extends RecyclerView.ViewHolder {

    //长图长宽比例
    public static final int LONG_IMAGE_RATIO = 4;
    //长图最小长边
    public static final int LONG_IMAGE_MIN_SIDE = 2048;
    /**
     * Applied to whichever view is shown, and only when non-null; a null listener leaves any
     * handler set by an earlier bind in place.
     */
    private View.OnLongClickListener mLongClickListener;
    private View.OnClickListener mClickListener;
    PhotoView photoView;
    SubsamplingScaleImageView scaleImageView;
    private Context mContext;
    /**
     * Holds the running long-image load. It is disposed and cleared before every bind so a slow
     * download for a previous bean cannot call setImage on this reused view.
     */
    private Disposable mDisposable;
    /**
     * Created lazily on the first bind that takes the PhotoView branch, then kept for the holder's
     * lifetime.
     */
    private PhotoViewAttacher mAttacher;

    public RoomChatMediaImageHolder(@NonNull View itemView,
                                    Context context,
                                    View.OnLongClickListener longClickListener,
                                    View.OnClickListener clickListener) {
        super(itemView);
        this.mContext = context;
        this.mLongClickListener = longClickListener;
        this.mClickListener = clickListener;
        photoView = itemView.findViewById(R.id.img_photo_view);
        scaleImageView = itemView.findViewById(R.id.ss_scale_image);
    }

    /**
     * Picks the display path from the bean's width, height and media type, swaps visibility
     * between the two image views, wires the click listeners, then starts the matching load.
     */
    public void bindMedia(int position, ImageInfoBean bean) {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // rate is the long side over the short side, rounded up. For 1000x3500, 3500/1000 = 3.5,
        // which rounds up to 4; 3500 >= 2048, so this is a long image. If one side is 0, the float
        // division gives Infinity, which casts to Integer.MAX_VALUE. If both sides are 0, it gives
        // NaN, which casts to 0.
        int longSide = Math.max(bean.getWidth(), bean.getHeight());
        int rate = (int) Math.ceil((float) longSide / Math.min(bean.getWidth(), bean.getHeight()));
        // All three conditions must hold; a media type other than 0 always takes the PhotoView
        // branch, whatever its size.
        if (rate >= LONG_IMAGE_RATIO && longSide >= LONG_IMAGE_MIN_SIDE && bean.getMediaType() == 0) {
            photoView.setVisibility(View.GONE);
            if (mLongClickListener != null) {
                scaleImageView.setOnLongClickListener(mLongClickListener);
            }
            if (mClickListener != null) {
                scaleImageView.setOnClickListener(mClickListener);
            }
            scaleImageView.setVisibility(View.VISIBLE);
            //设置双击缩放比例
            scaleImageView.setDoubleTapZoomScale(1);
            // Glide's submit().get() blocks until the file is on disk, so each download runs on
            // the io scheduler. Each setImage call switches back to the main thread. The preview
            // (showPath) is shown first, then replaced by the full file (downloadPath).
            mDisposable = Observable.just(bean)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<ImageInfoBean, File>() {
                        @Override
                        public File apply(@io.reactivex.annotations.NonNull ImageInfoBean bean) throws Exception {
                            return Glide.with(mContext)
                                    .asFile().load(bean.getShowPath())
                                    .submit().get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<File>() {
                             @Override
                             public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                                 ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
                                 // Wider-than-tall images start at scale 0, and all others at
                                 // scale 1. Both are centered on point (0,0) with orientation 0.
                                 scaleImageView.setImage(imageSource, new ImageViewState(bean.getWidth() > bean.getHeight() ? 0 : 1, new PointF(0, 0), 0));
                             }
                         }

                    )
                    .observeOn(Schedulers.io())
                    .map(new Function<File, File>() {
                        @Override
                        public File apply(@io.reactivex.annotations.NonNull File file) throws Exception {
                            // Runs only after the preview has been set, so the full file is
                            // fetched second.
                            File thumbFile = Glide.with(mContext)
                                    .asFile().load(bean.getDownloadPath())
                                    .submit().get();
                            return thumbFile;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                                         @Override
                                         public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                                             ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
                                             // Uses the same starting state as the preview, so
                                             // replacing the image does not change the initial
                                             // scale.
                                             scaleImageView.setImage(imageSource, new ImageViewState(bean.getWidth() > bean.getHeight() ? 0 : 1, new PointF(0, 0), 0));
                                         }
                                     }, new Consumer<Throwable>() {
                                         // A failure in either download ends the chain here
                                         // without any handling, so the view keeps whatever image
                                         // was last set.
                                         @Override
                                         public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                                         }
                                     }
                    );

        } else {
            // One attacher is built per holder and reused, and the click handlers go on it rather
            // than directly on the PhotoView.
            if (mAttacher == null) {
                mAttacher = new PhotoViewAttacher(photoView);
            }
            if (mLongClickListener != null) {
                mAttacher.setOnLongClickListener(mLongClickListener);
            }
            if (mClickListener != null) {
                mAttacher.setOnClickListener(mClickListener);
            }
            // Both views live in the same item, so one must be hidden; otherwise a recycled holder
            // could show a stale long image beneath the PhotoView.
            photoView.setVisibility(View.VISIBLE);
            scaleImageView.setVisibility(View.GONE);
            //加载大图
            if (bean.getMediaType() == 0) {
                // Loads the full image from downloadPath and shows the showPath request as a
                // thumbnail until it arrives. Both listener callbacks return false, so Glide still
                // applies the result or error to the PhotoView itself.
                Glide.with(photoView).load(bean.getDownloadPath())
                        .apply(new RequestOptions())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).thumbnail(
                        //先加载预览图 原大图加载完成后换掉预览图
                        Glide.with(mContext).load(bean.getShowPath()).apply(new RequestOptions()).dontAnimate()
                )
                        .into(photoView);
            } else {
                // Media types other than 0 load only showPath, with no thumbnail step.
                Glide.with(photoView).load(bean.getShowPath()).apply(options.LoadOptions.DEFAULT).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(photoView);
            }

        }
    }


}
