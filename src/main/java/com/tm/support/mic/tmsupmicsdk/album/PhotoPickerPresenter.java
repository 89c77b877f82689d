/*
 * Enforces the picker's selection rules and relays EventBus events to PhotoPickerView. init must
 * run first, because the messages are built from the stored Context. checkCanSelect then refuses
 * picks past the limit or over 10 MiB, while the load event and the folder-select event redraw the
 * grid or switch its folder.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.content.Context;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.event.PhotoSelectEvent;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.Photo;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.event.AppEvent;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class PhotoPickerPresenter extends BasePresenter<PhotoPickerView> {
    private int maxCount = 1;
    private int originCount = 0;
    private Context context;
    public PhotoPickerPresenter() {
        super(true);
    }
    /**
     * Whole MiB plus leftover bytes amounts to "larger than exactly 10 MiB": 10,485,760 bytes
     * passes and one byte more is refused. A missing file has length 0 and passes.
     */
    private boolean isLargeFile(String filePath){
        File file = new File(filePath);
        long M = file.length()/(1024*1024);
        long K = file.length()%(1024*1024);
        if((M == 10L && K > 0) || (M > 10L)){
            return  true;
        }
        else {
            return false;
        }
    }
    private String getMaxCountMessage(int count){
        return String.format(Locale.getDefault(), context.getString(R.string.Ki), count);
    }
    public boolean checkCanSelect(Photo photo, boolean isSelect, int preSelectCount){
        // Only new picks are checked, and isSelect true returns true. Example: originCount 2,
        // preSelectCount 7 and maxCount 9 reach the limit, so the pick is refused.
        if(!isSelect){
            if(this.originCount + preSelectCount >= this.maxCount){
                if(view != null) {
                    view.showMessage(getMaxCountMessage(this.maxCount));
                }
                return false;
            }else if(isLargeFile(photo.getPath())) {
                if(view != null) {
                    view.showMessage(context.getString(R.string.Li));
                }
                return false;
            }
        }
        return true;
    }

    public void init(Context context, int maxCount, int originCount){
        this.context = context;
        this.maxCount = maxCount;
        this.originCount = originCount;
    }
    public int getMaxCount(){
        return this.maxCount;
    }
    @Override
    @Subscribe
    public void onEventMainThread(AppEvent event) {
        if(event == AppEvent.LOAD_PHOTO_DIRECTORIES_SUCCESS) {
            if(this.view != null){
                this.view.refreshGrid();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PhotoSelectEvent event) {
        // Switches the grid to the folder index the event carries.
        if(this.view != null){
            this.view.onPhotoSelectionChanged(event.getIndex());
        }
    }
}
