/*
 * A RecyclerView whose setImageLoader adds a scroll listener. The listener pauses the given image
 * loader while the list is dragged or flung, as the two flags choose, and resumes it once
 * scrolling goes idle.
 */
package cn.pelmelix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A list that pauses its image loader while it scrolls (or flings) and resumes it when it stops. */
public class TMAutoLoadRecyclerView extends RecyclerView {

    public TMAutoLoadRecyclerView(Context context) {
        super(context);
    }

    public TMAutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMAutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageLoader(final ImageLoader imageLoader, final boolean pauseOnScroll, final boolean pauseOnFling) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    imageLoader.resume();
                } else if (newState == SCROLL_STATE_DRAGGING ? pauseOnScroll : pauseOnFling) {
                    imageLoader.pause();
                }
            }
        });
    }
}
