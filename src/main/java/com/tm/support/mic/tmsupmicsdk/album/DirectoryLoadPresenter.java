/*
 * Passes the finished-loading event for the folder list on to its DirectoryView.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.event.AppEvent;

import org.greenrobot.eventbus.Subscribe;

public class DirectoryLoadPresenter extends BasePresenter<DirectoryView> {
    public DirectoryLoadPresenter(){
        super(true);
    }
    @Override
    @Subscribe
    public void onEventMainThread(AppEvent event) {
        // Only LOAD_PHOTO_DIRECTORIES_SUCCESS, which AlbumPresenter.setDirectories posts, reaches
        // the view; other events and a detached view are ignored.
        if(event == AppEvent.LOAD_PHOTO_DIRECTORIES_SUCCESS) {
            if(this.view != null){
                this.view.onDirectoriesLoaded();
            }
        }

    }

}
